/*
 * Renders the header card of a transaction's details from a TransactionLedger. The transaction
 * status picks the icon, the sign and the colour of the amount. The title is passed in by the
 * caller, while the date, transaction id and payment method are read from ledger.getTransaction().
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.models.TransactionLedger;
import tortalor.it.tortalor.utils.AppUtils;

public class TransactionDetailsViewHolder extends RecyclerView.ViewHolder {

	@BindView (R.id.vtd_transaction_type_icon) AppCompatImageView typeIcon;
	@BindView (R.id.vtd_transaction_type) MyTextView ref;
	@BindView (R.id.vtd_transaction_date) MyTextView date;
	@BindView (R.id.vtd_transaction_amount) MyTextView amt;
	@BindView (R.id.vtd_transaction_id) MyTextView tId;
	@BindView (R.id.vtd_paid_via) MyTextView paidVia;

	public TransactionDetailsViewHolder(final View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bind(final TransactionLedger ledger, Context context, String title) {

		// The status string is compared exactly: "debit" shows "- " plus the amount in red,
		// "credit" shows "+ " plus the amount in green. Any other value leaves the icon, amount
		// text and colour as they were.
		if (ledger.getTransaction().getStatus().equals("debit")) {
			typeIcon.setImageResource(R.drawable.ic_withdrawn_square_icon);
			amt.setText("- " + ledger.getTransaction().getAmount());
			amt.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
		} else if (ledger.getTransaction().getStatus().equals("credit")) {
			typeIcon.setImageResource(R.drawable.ic_invested_square_icon);
			amt.setText("+ " + ledger.getTransaction().getAmount());
			amt.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
		}

		ref.setText(title);
		// Unlike the ledger rows, which use the long date format, this uses the medium format.
		date.setText(AppUtils.getInstance().formatMediumDate(ledger.getTransaction().getCreatedAt()));
		tId.setText(ledger.getTransaction().getTxnId());
		paidVia.setText(ledger.getTransaction().getPaidvia());
	}
}
