/*
 * Shows the chosen contacts as a row of SelectedContactViewHolder items over a caller-supplied
 * list. Each row gets the IntCallback and the adapter's selectionMode when it binds. Add and
 * remove calls change the list and notify only the rows that changed.
 */
package tortalor.it.tortalor.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.chat.viewHolders.SelectedContactViewHolder;
import tortalor.it.tortalor.common.listeners.IntCallback;

public class SelectedContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Passed unchanged to each bind call, so every row is drawn in the same mode.
     */
    int selectionMode;
    private IntCallback listener;
    private Context context;
    private List<Retailer>retailers;

    public SelectedContactAdapter(List<Retailer> retailers,Context context,IntCallback listener,int selectionMode) {
        this.retailers = retailers;
        this.context = context;
        this.listener = listener;
        this.selectionMode = selectionMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_selected_contact, parent, false);
        RecyclerView.ViewHolder holder = new SelectedContactViewHolder(itemView,listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SelectedContactViewHolder) holder).bind(retailers.get(position),selectionMode);
    }

    @Override
    public int getItemCount() {
        return retailers.size();
    }

    /**
     * Appends, so only the new last position is announced.
     */
    public void addRetailer(Retailer retailer) {
        retailers.add(retailer);
        notifyItemInserted(retailers.size() - 1);
    }

    /**
     * The index is found with indexOf, which matches by equals; a retailer not in the list gives
     * -1, and List.remove(-1) throws.
     */
    public void removeRetailer(Retailer retailer) {
        int idx = retailers.indexOf(retailer);
        retailers.remove(idx);
        notifyItemRemoved(idx);
    }

    public void removeRetailerAt(int position) {
        retailers.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Gives back the list the adapter draws from, not a copy.
     */
    public List<Retailer> getRetailers() {
        return retailers;
    }
}
