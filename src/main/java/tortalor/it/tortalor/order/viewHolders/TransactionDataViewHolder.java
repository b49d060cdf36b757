/*
 * Shows one ledger entry in a transaction list: a description built from the reference type and
 * id, a signed amount coloured by debit or credit, the created date, and a done icon when a
 * transaction id exists. bindTransaction unwraps the LedgerEntry from the ModelItem. For entries
 * whose reference type is "transaction", it also makes the row open TransactionDetailsActivity
 * with the displayed description and the entry's deeplink.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.items.ModelItem;
import tortalor.it.tortalor.order.activities.TransactionDetailsActivity;
import tortalor.it.tortalor.order.models.LedgerEntry;
import tortalor.it.tortalor.utils.AppUtils;

public class TransactionDataViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.fat_layout_icon)
        AppCompatImageView typeIcon;
    @BindView(R.id.fat_layout_done_icon)
        ImageView doneIcon;
        @BindView(R.id.fat_layout_desc_text_view)
        MyTextView transactionDesc;
        @BindView(R.id.fat_layout_date)
        MyTextView date;
        @BindView(R.id.fat_layout_installment_type_text_view)
        ImageView expandIndicatorIcon;
    @BindView(R.id.expandingLayout)
        ExpandableLinearLayout expandableDetails;
        @BindView(R.id.fat_layout_amount_text_view)
        MyTextView transactionAmount;
    @BindView(R.id.row_root)
        RelativeLayout root;

    public TransactionDataViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindTransaction(final Context context, ModelItem model) {
        final LedgerEntry entry = model.getModel();

        // For example, type "order" and id 42 give "order #42", shown as "Order #42". The " #"
        // keeps the string at least two characters long, so the substring calls below stay in
        // range. A null type becomes "Null #42".
        String reason = entry.getReferenceType() + " #" + entry.getReferenceId();
        // The icon is shown for an entry with a transaction id and hidden for one without.
        if (entry.getTransactionId() != null) {
            doneIcon.setVisibility(View.VISIBLE);
        } else {
            doneIcon.setVisibility(View.GONE);
        }
        transactionDesc.setText(reason.substring(0, 1).toUpperCase() + reason.substring(1));

        // The comparison is exact and case-sensitive. Values other than "debit" and "credit" leave
        // the icon, amount text and colour as they were.
        if (entry.getStatus().equals("debit")) {
            typeIcon.setImageResource(R.drawable.ic_withdrawn_square_icon);
            transactionAmount.setText("- " + entry.getAmount());
            transactionAmount.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
        } else if (entry.getStatus().equals("credit")) {
            typeIcon.setImageResource(R.drawable.ic_invested_square_icon);
            transactionAmount.setText("+ " + entry.getAmount());
            transactionAmount.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
        }
        expandIndicatorIcon.setVisibility(View.VISIBLE);

        date.setText(AppUtils.getInstance().formatMediumDate(entry.getCreatedAt()));

        // A new listener is attached on each bind and captures this entry. Rows of any other
        // reference type, compared ignoring case, do nothing when tapped.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entry.getReferenceType() != null && entry.getReferenceType().equalsIgnoreCase("transaction")) {
                    Intent transactionDetails = new Intent(context, TransactionDetailsActivity.class);
                    // Passes the text shown on screen, such as "Order #42", rather than the raw
                    // reference id.
                    transactionDetails.putExtra("refId", transactionDesc.getText().toString());
                    transactionDetails.putExtra("url", entry.getDeeplink());
                    context.startActivity(transactionDetails);
                }
            }
        });
    }
}
