/*
 * Row holder for a single date heading in a transaction list. ButterKnife wires the date text view
 * once at construction, and bind copies a TextItem's text into it.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.items.TextItem;

public class TransactionDateViewHolder extends RecyclerView.ViewHolder {

	@BindView (R.id.vsdr_date) MyTextView date;

	public TransactionDateViewHolder(final View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bind(final TextItem item) {
		// The view is reused across rows, so every bind overwrites the previous row's text.
		date.setText(item.getText());
	}
}
