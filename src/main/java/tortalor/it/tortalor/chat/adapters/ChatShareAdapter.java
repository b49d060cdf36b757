/*
 * Shows a share list that mixes chat rooms and section titles in one list: getItemViewType picks
 * type 0 for a ChatRoom and 1 for a String, onCreateViewHolder inflates a chat row or a title row
 * to match, and onBindViewHolder fills it. Chat rows report taps through the ContactSelectListener
 * given to the constructor. setItems swaps the whole list and redraws every row.
 */
package tortalor.it.tortalor.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.callbacks.ContactSelectListener;
import tortalor.it.tortalor.chat.models.ChatRoom;
import tortalor.it.tortalor.chat.viewHolders.ChatShareRetailerViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatShareSectionTitleViewHolder;

public class ChatShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> items;
    private ContactSelectListener listener;
    private Context context;

    public ChatShareAdapter(ArrayList<Object>data,ContactSelectListener itemListener,Context context) {
        items = data;
        listener = itemListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 create a holder; the -1 that getItemViewType gives for any other
        // element type matches no case and leaves holder null.
        switch (viewType){
            case 0:
                View rowView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_chat_row, parent, false);
                holder = new ChatShareRetailerViewHolder(rowView,listener,context);
                break;
            case 1:
                View titleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_chat_share_title_row, parent, false);
                holder = new ChatShareSectionTitleViewHolder(titleView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding checks the holder's class, which was picked from the type of the element at this
        // same position, so the cast to ChatRoom or String matches that element.
        if(holder instanceof ChatShareRetailerViewHolder)
            ((ChatShareRetailerViewHolder) holder).bind((ChatRoom) items.get(position));
        else if (holder instanceof ChatShareSectionTitleViewHolder)
            ((ChatShareSectionTitleViewHolder) holder).setTitle((String) items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list ["Recent", room1, room2] gives types 1, 0, 0, so a title row sits
        // above two chat rows.
        if(items.get(position) instanceof ChatRoom)
            return 0;
        else if(items.get(position) instanceof String)
            return 1;
        else return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The given list becomes the adapter's list, and notifyDataSetChanged makes every row bind
     * again.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
