/*
 * Lays out one transaction as a RecyclerView with a details card at row 0, followed by one ledger
 * card for each entry in the transaction's ledgers. getItemViewType and onBindViewHolder both key
 * on position 0, so the holder created for a row always matches the cast used to bind it.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.models.TransactionLedger;
import tortalor.it.tortalor.order.viewHolders.TransactionDetailsLedgerViewHolder;
import tortalor.it.tortalor.order.viewHolders.TransactionDetailsViewHolder;

public class TransactionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: 0 for the single details row, 1 for every ledger row.
     */
    private final int detailsViewType = 0;
    private final int ledgerViewType = 1;

    private LayoutInflater inflater;
    private Context context;
    private TransactionLedger transaction;
    private String orderNumber;

    public TransactionDetailsAdapter(Context context, TransactionLedger transaction, String orderNumber) {
        this.context = context;
        this.orderNumber = orderNumber;
        this.transaction = transaction;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == detailsViewType) {
            View detailsView = inflater.inflate(R.layout.view_transaction_details, parent, false);
            holder = new TransactionDetailsViewHolder(detailsView);
        } else {
            View ledgerView = inflater.inflate(R.layout.view_ledger_order_details, parent, false);
            holder = new TransactionDetailsLedgerViewHolder(ledgerView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ledger holders get the raw adapter position, which starts at 1 because row 0 is the
        // details card.
        if (position == 0) {
            ((TransactionDetailsViewHolder) holder).bind(transaction, context, orderNumber);
        } else {
            ((TransactionDetailsLedgerViewHolder) holder).bind(transaction, position, context);
        }
    }

    @Override
    public int getItemCount() {
        // One row per ledger plus the details row: 3 ledgers give 4 rows, and no ledgers still
        // give 1.
        return transaction.getTransaction().getLedgers().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? detailsViewType : ledgerViewType;
    }
}
