/*
 * Feeds the bank-account list to RecyclerView rows and tracks which row is selected. It keeps the
 * caller's list reference, so removeAt, addBank and selectPosition change the caller's list and
 * each model's selected flag directly. selectedPosition tracks the one entry whose flag is true,
 * and -1 means none. removeAt shifts it so it keeps pointing at the same entry.
 */
package tortalor.it.tortalor.seller.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.order.models.SellerBankDetails;

public class BankDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SellerBankDetails> bankDetails;
    private Context context;
    private int viewType; // 1: show select checkbox

    /**
     * -1 means nothing is selected; BankListFragment checks for -1 before posting a selection.
     */
    private int selectedPosition = -1;

    private IntCallback selectListener;
    private IntCallback deleteListener;

    public BankDetailsAdapter(List<SellerBankDetails> bankDetails, Context context,
                              int viewType, IntCallback selectListener, IntCallback deleteListener) {
        this.bankDetails = bankDetails;
        this.context = context;
        this.viewType = viewType;

        this.deleteListener = deleteListener;
        this.selectListener = selectListener;
    }

    /**
     * The viewType argument is not used; every holder gets the adapter's own viewType field, so
     * all rows share one look.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partial_bank_details, parent, false);
        final RecyclerView.ViewHolder viewHolder = new BankDetailsViewHolder(
                view, context, this.viewType, this.bankDetails, selectListener, deleteListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BankDetailsViewHolder) holder).bind(bankDetails.get(position));
    }

    @Override
    public int getItemCount() {
        return bankDetails.size();
    }

    public void setBankDetails(List<SellerBankDetails> bankDetails) {
        this.bankDetails = bankDetails;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /* Remove the bank item at given position */
    public void removeAt(int position) {
        // Example: with rows 0 to 3 and row 2 selected, removing row 0 moves that entry to index
        // 1, so selectedPosition drops from 2 to 1. Removing row 3 leaves it at 2.
        bankDetails.remove(position);
        notifyItemRemoved(position);

        // If currently selected bank item is deleted, reset selected position to -1
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else if (position < selectedPosition) {
            // Items after the removed one move up by one
            selectedPosition--;
        }
    }

    /* Add the given bank item to list */
    public void addBank(SellerBankDetails bank) {
        bankDetails.add(bank);
        notifyItemInserted(bankDetails.size() - 1);
    }

    /**
     * Check the box for the item at the given position.
     * */
    public void selectPosition(int position) {
        // Clearing the old entry's flag first keeps at most one entry marked. Selecting the
        // current row again clears the flag and then sets it back.
        if (selectedPosition != -1) {
            bankDetails.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        bankDetails.get(position).setSelected(true);
        notifyItemChanged(position);
        selectedPosition = position;
    }

    /* Get current selected position */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /* Get current bank details list */
    public List<SellerBankDetails> getBankDetails() {
        return bankDetails;
    }
}
