/*
 * Shows a flat list of ListItem rows in which each item's getItemType picks the layout: 0 for a
 * transaction row bound from a ModelItem, 1 for a date row bound from a TextItem. A
 * SparseBooleanArray keyed by adapter position records which transaction rows are checked.
 * updateCheckedState and clearCheckedState change that array and redraw the row, and binding turns
 * the stored value into the row view's activated state.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.items.ListItem;
import tortalor.it.tortalor.order.items.ModelItem;
import tortalor.it.tortalor.order.items.TextItem;
import tortalor.it.tortalor.order.params.CheckedPosition;
import tortalor.it.tortalor.order.viewHolders.TransactionDataViewHolder;
import tortalor.it.tortalor.order.viewHolders.TransactionDateViewHolder;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ListItem> items;
    /**
     * Positions never put here read as false through get.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public TransactionListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0: {
                View transactionView = inflater.inflate(R.layout.view_transaction_single_row, parent, false);
                holder = new TransactionDataViewHolder(transactionView);

                break;
            }

            case 1: {
                View textView = inflater.inflate(R.layout.view_transactions_date_row, parent, false);
                holder = new TransactionDateViewHolder(textView);

                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                // Type 0 items must be ModelItem instances, or this cast throws
                // ClassCastException.
                ModelItem modelItem = (ModelItem) items.get(position);
                ((TransactionDataViewHolder) holder).bindTransaction(context, modelItem);
                // Set on every bind so a recycled row view does not keep the activated state of
                // the row it showed before.
                holder.itemView.setActivated(checkedStates.get(position));

                break;
            }

            case 1: {
                // Type 1 items must be TextItem instances.
                TextItem textItem = (TextItem) items.get(position);
                ((TransactionDateViewHolder) holder).bind(textItem);

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    public void updateCheckedState(CheckedPosition param) {
        // Records the state and refreshes the row.
        checkedStates.put(param.getPosition(), param.isChecked());
        notifyItemChanged(param.getPosition());
    }

    public void clearCheckedState(int position) {
        // A position of -1 is ignored, leaving every state unchanged.
        if (position == -1) return;

        // Puts false rather than deleting the key; get reads both the same way.
        checkedStates.put(position, false);
        notifyItemChanged(position);
    }
}
