/*
 * Fills one ledger row from a TransactionLedger. It shows the reference line, the placed-on date
 * and the amount, and shows a done tick only when the entry carries a transaction id.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.models.LedgerEntry;
import tortalor.it.tortalor.order.models.TransactionLedger;
import tortalor.it.tortalor.utils.AppUtils;

public class TransactionDetailsLedgerViewHolder extends RecyclerView.ViewHolder {

	@BindView (R.id.v_lod_ref) MyTextView refTypeAndId;
	@BindView (R.id.v_lod_date) MyTextView date;
	@BindView (R.id.v_lod_amount) MyTextView total;
	@BindView (R.id.v_lod_img_done) ImageView doneTick;

	public TransactionDetailsLedgerViewHolder(final View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bind(final TransactionLedger transactionLedger, final int i, Context context) {
		// The adapter position is offset by one, so row i = 1 shows ledger entry 0. Row 0 would
		// ask for index -1.
		LedgerEntry ledgerEntry = transactionLedger.getLedger(i - 1);
		String refType = ledgerEntry.getReferenceType() + " #" + ledgerEntry.getReferenceId();

		// The tick's visibility is set both ways because a recycled row may still show the
		// previous entry's state.
		if (ledgerEntry.getTransactionId() != null) {
			doneTick.setVisibility(View.VISIBLE);
		} else {
			doneTick.setVisibility(View.GONE);
		}
		// Upper-cases only the first character; for example "order #12" becomes "Order #12". The "
		// #" separator guarantees the string is never empty, so substring(0, 1) cannot fail.
		refTypeAndId.setText(refType.substring(0, 1).toUpperCase() +
		                     refType.substring(1));

		date.setText("Placed on " +
		             AppUtils.getInstance().formatLongDate(ledgerEntry.getCreatedAt()));
		total.setText(ledgerEntry.getAmount());

	}

}
