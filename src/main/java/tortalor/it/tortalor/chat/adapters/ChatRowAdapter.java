package tortalor.it.tortalor.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.callbacks.RetailerSelectListener;
import tortalor.it.tortalor.chat.models.ChatSummary;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.chat.viewHolders.ChatRowViewHolder;
import tortalor.it.tortalor.chat.viewHolders.RetailerRowViewHolder;
import tortalor.it.tortalor.chat.viewHolders.SelectContactRowViewHolder;
import tortalor.it.tortalor.common.listeners.IntCallback;

/**
 * Simple Adapter for handling different types of row cells for the for different use cases.<br>
 */
public class ChatRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the fields that match viewMode are set; the lists a constructor does not take stay
     * null.
     */
    private RetailerSelectListener retailerListener;
    private IntCallback contactListener;
    private List<ChatSummary>messages;
    private List<Retailer>retailers;
    private List<String>retailerKeys;
    private Context context;
    /**
     * Modes 0 and 6 bind messages, 1 to 5 bind retailers, and any other value gives no rows.
     */
    private int viewMode;

    /**
     * <i>CHATS_LIST_MODE</i>
     * @param messages  list of chat summaries
     * @param context   context
     * @param viewMode  recycler view mode constant
     */
    public ChatRowAdapter(List<ChatSummary>messages, Context context,int viewMode) {
        this.messages = messages;
        this.context = context;
        this.viewMode = viewMode;
    }

    /**
     * <i>RETAILER_LIST_MODE</i>
     * @param retailers list of retailers to bind
     * @param viewMode  recycler view mode constant
     * @param context   context
     */
    public ChatRowAdapter(List<Retailer>retailers,int viewMode,Context context) {
        this.retailers = retailers;
        this.context = context;
        this.viewMode = viewMode;
    }

    /**
     * <i>RETAILER_LIST_MODE</i>
     * @param retailers list of retailers to bind
     * @param viewMode  recycler view mode constant
     * @param context   context
     * @param listener  retailer selection callback listener
     */
    public ChatRowAdapter(List<Retailer>retailers,int viewMode,Context context,RetailerSelectListener listener) {
        this.retailers = retailers;
        this.context = context;
        this.viewMode = viewMode;
        retailerListener = listener;
    }

    /**
     * <i>RETAILER_LIST_MODE</i>
     * @param retailers     list of retailers to bind
     * @param retailerKeys  list of retailer keys/ids
     * @param viewMode      recycler view mode constant
     * @param context       context
     * @param listener      retailer selection callback listener
     */
    public ChatRowAdapter(List<Retailer>retailers,List<String>retailerKeys,int viewMode,Context context,RetailerSelectListener listener) {
        this.retailers = retailers;
        this.retailerKeys = retailerKeys;
        this.context = context;
        this.viewMode = viewMode;
        retailerListener = listener;
    }

    /**
     * <i>CONTACT_LIST_MODE</i>
     * @param retailers details of contacts
     * @param context   context
     * @param viewMode  recycler view mode constant
     * @param listener  callback listener
     */
    public ChatRowAdapter(List<Retailer>retailers,Context context,int viewMode,IntCallback listener) {
        this.retailers = retailers;
        this.context = context;
        this.viewMode = viewMode;
        contactListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null when viewMode matches none of the branches below.
        RecyclerView.ViewHolder holder = null;
        // Every mode inflates the same row layout. Only the view holder type differs.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_chat_row, parent, false);
        if (viewMode == 0 || viewMode == 6){
            holder = new ChatRowViewHolder(itemView, context, viewMode, contactListener);
        }else if(viewMode == 1){
            // Mode 1 passes a null listener even if a RetailerSelectListener was given.
            holder = new RetailerRowViewHolder(itemView, retailers, context, viewMode, null,retailerKeys);
        }else if(viewMode == 5 || viewMode == 4 || viewMode == 3){
            holder = new RetailerRowViewHolder(itemView, retailers, context, viewMode,retailerListener,retailerKeys);
        }else if(viewMode == 2){
            holder = new SelectContactRowViewHolder(itemView,contactListener,context);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast must agree with the holder type chosen in onCreateViewHolder for the same
        // viewMode.
        if (viewMode == 0 || viewMode == 6)
            ((ChatRowViewHolder) holder).bind(messages.get(position));
        else if(viewMode == 1 || viewMode == 4 || viewMode == 3 || viewMode == 5)
            ((RetailerRowViewHolder) holder).bind(retailers.get(position));
        else if(viewMode == 2)
            ((SelectContactRowViewHolder)holder).bind(retailers.get(position));
    }

    @Override
    public int getItemCount() {
        if (viewMode == 0 || viewMode == 6)
            return messages.size();
        else if(viewMode == 1 || viewMode == 2 || viewMode == 3 || viewMode == 4 || viewMode == 5)
            return retailers.size();
        else return 0;
    }


    /**
     * When movable is true, the new row goes in before the current last one, so the last row stays
     * at the bottom. With an empty list this index would be -1, so a movable insert needs at least
     * one message already present. Keys that contain the fixed id are always appended at the end.
     */
    public void addMessage(ChatSummary responseMessage,boolean movable) {
        // Only the key itself is matched here, so a row with that id is never placed before the
        // pinned last row.
        if (movable && !responseMessage.getKey().contains("5b6d8ff36aa92849481b59fe")){
            messages.add(messages.size()-1, responseMessage);
            // The whole list is redrawn because the insert point is not the end.
            notifyDataSetChanged();
        }else {
            messages.add(responseMessage);
            notifyItemInserted(messages.size() - 1);
        }
    }

    public void addRetailer(Retailer retailer) {
        retailers.add(retailer);
        notifyItemInserted(retailers.size() - 1);
    }

    /**
     * The key match ignores case and removes only the first match. If no row matches, the summary
     * is still added, so this also works as an add.
     */
    public void updateMessage(ChatSummary responseMessage,boolean movable) {
        for(int i = 0; i<messages.size();i++){
            if(responseMessage.getKey().equalsIgnoreCase(messages.get(i).getKey())){
                messages.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        // The updated row is re-inserted by the same rule as addMessage, except that an empty
        // list takes it at the end, so a changed chat moves to the end, or to just before the
        // pinned last row.
        if (movable && !messages.isEmpty() && !responseMessage.getKey().contains("5b6d8ff36aa92849481b59fe")){
            messages.add(messages.size()-1, responseMessage);
            notifyDataSetChanged();
        }else {
            messages.add(responseMessage);
            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * The match ignores case and removes at most one row. An unknown key changes nothing.
     */
    public void removeMessage(String key) {
        for(int i = 0; i<messages.size();i++){
            if(key.equalsIgnoreCase(messages.get(i).getKey())){
                messages.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }



    /**
     * index must be within the retailers list.
     */
    public void setSelectedAt(int index,boolean val){
        retailers.get(index).setSelected(val);
        notifyItemChanged(index);
    }

    /**
     * indexOf relies on Retailer.equals. If the retailer is not in the list, idx is -1 and get
     * throws.
     */
    public void setRetailerSelected(Retailer retailer,boolean val){
        int idx = retailers.indexOf(retailer);
        retailers.get(idx).setSelected(val);
        notifyItemChanged(idx);
    }

    /**
     * This replaces the list reference. Later adds go into the new list, and the caller's list is
     * shared, not copied.
     */
    public void setRetailers(List<Retailer> retailers) {
        this.retailers = retailers;
        notifyDataSetChanged();
    }

    /**
     * This clears the list in place, so any caller still holding the same list sees it empty too.
     */
    public void clearRetailers() {
        retailers.clear();
        notifyDataSetChanged();
    }

    public void setMessages(List<ChatSummary> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }


    /**
     * This returns the live list, not a copy.
     */
    public List<Retailer> getRetailers() {
        return retailers;
    }
}
