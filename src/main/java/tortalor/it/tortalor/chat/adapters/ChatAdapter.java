/*
 * Feeds a RecyclerView chat screen from one list of ChatListItem: date headers (display type 5),
 * outgoing (1), incoming (2) and announcements (15). getItemViewType refines each item by media,
 * card or reply data, and onCreateViewHolder maps that value to a layout and holder. The insert,
 * prepend, replace and remove methods edit the list, keep date headers in step and fire the
 * matching notify call. The same list object goes to every holder. sendMessage and sendChats write
 * outgoing messages to Firebase as multi-path updates keyed by millisecond timestamps, and they
 * rely on otherUserId and chatsPath set by the constructor.
 */
package tortalor.it.tortalor.chat.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.chat.viewHolders.ChatAddressCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatAudioCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatCallCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatDocumentCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatOrderCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatProductsCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatRatingCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatReplyCardViewHolder;
import tortalor.it.tortalor.chat.viewHolders.ChatShowcaseProductsViewHolder;
import tortalor.it.tortalor.chat.viewHolders.LeftImageMessageViewHolder;
import tortalor.it.tortalor.chat.viewHolders.LeftMessageViewHolder;
import tortalor.it.tortalor.chat.viewHolders.RightImageMessageViewHolder;
import tortalor.it.tortalor.chat.viewHolders.RightMessageViewHolder;
import tortalor.it.tortalor.showcase.models.InterestListResponse;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the caller and handed to every holder built here. Any change must go through the
     * methods below, or be followed by a notify call, for the RecyclerView to stay in step with
     * it.
     */
    private List<ChatListItem> items;
    private Context context;
    /**
     * otherUserId starts empty and is set only for ids that begin with "1on1". sendMessage and
     * sendChats treat an empty value as a group or broadcast chat and read its member list from
     * the node under chatsPath.
     */
    private String currentUserId, currentUserName, currentUserPhotoUrl, chatId, otherUserId = "", chatsPath;
    private ChatActionListener actionListener;
    private List<Long> timestamps = new ArrayList<>();
    private boolean isBroadcast;
    private Pattern productLinkPattern = Pattern.compile("shopapp://product([^ ]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Shared by sendMessage, sendChats and the member-list callback in sendChats. It is replaced
     * on each use, so its groups are read straight after matching.
     */
    private Matcher productLinkMatcher;
    private int position = -1;

    public ChatAdapter(Context context, List<ChatListItem> items, String chatId, ChatActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.chatId = chatId;
        this.actionListener = actionListener;
        currentUserId = AppUtils.getInstance().getUserId(context);
        currentUserName = AppUtils.getInstance().getUsername(context);
        currentUserPhotoUrl = AppUtils.getInstance().getUserImage(context);
        // Example with current user "u1": "1on1u1u2".split("u1") gives ["1on1","u2"], so the other
        // id is "u2". "1on1u2u1".split("u1") gives ["1on1u2"], and splitting that on "1on1" gives
        // ["","u2"], again "u2". split takes a regular expression, so the user id is read as a
        // pattern.
        if (chatId.startsWith("1on1")) {
            // With no stored user id, this takes the text before the first "1on1". That text is
            // empty because the id starts with it, so otherUserId stays empty.
            if (currentUserId.equalsIgnoreCase("")) otherUserId = chatId.split("1on1")[0];
            else {
                if (chatId.split(currentUserId)[0].equals("1on1"))
                    otherUserId = chatId.split(currentUserId)[1];
                else
                    otherUserId = chatId.split(currentUserId)[0].split("1on1")[1];
            }
        }
        // Only this prefix picks the path. Every other id, one-to-one ids included, uses the group
        // details path with isBroadcast false.
        if (chatId.startsWith("Broadcast")) {
            chatsPath = ChatActivity.broadcastDetailsPath;
            isBroadcast = true;
        } else {
            chatsPath = ChatActivity.groupDetailsPath;
            isBroadcast = false;
        }
    }

    /**
     * Each value from getItemViewType maps to one layout here. 1/2 are text, 3/4 images, 11/12
     * documents, 13/14 product cards, 21/22 audio and 23/24 addresses, with the outgoing one first
     * in each pair. 17/18 are showcase items and 19/20 replies, with 18 and 20 outgoing. 7, 8 and
     * 9 are order, call and rating cards, and 15 is announcements. Any other value, 5 and -1
     * included, gets a date row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            view = inflater.inflate(R.layout.view_chat_msg_right, parent, false);
            return new RightMessageViewHolder(view, context, items, actionListener);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.view_chat_img_right, parent, false);
            return new RightImageMessageViewHolder(view, context, items, actionListener);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.view_chat_msg_left, parent, false);
            return new LeftMessageViewHolder(view, context, items, actionListener);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.view_chat_img_left, parent, false);
            return new LeftImageMessageViewHolder(view, context, items, actionListener);
        } else if (viewType == 7) {
            view = inflater.inflate(R.layout.view_chat_order_card, parent, false);
            return new ChatOrderCardViewHolder(view, items, context);
        } else if (viewType == 8) {
            view = inflater.inflate(R.layout.view_chat_call_card, parent, false);
            return new ChatCallCardViewHolder(view);
        } else if (viewType == 9) {
            view = inflater.inflate(R.layout.view_chat_rating_card, parent, false);
            return new ChatRatingCardViewHolder(view, context, items, chatId, actionListener);
        } else if (viewType == 13) {
            view = inflater.inflate(R.layout.view_chat_product_card, parent, false);
            // The two product-card types share a layout. The last argument is 0 for the outgoing
            // type 13 and 1 for the incoming type 14.
            return new ChatProductsCardViewHolder(view, context, items, actionListener, 0);

        } else if (viewType == 14) {
            view = inflater.inflate(R.layout.view_chat_product_card, parent, false);
            return new ChatProductsCardViewHolder(view, context, items, actionListener, 1);

        } else if (viewType == 17) {
            view = inflater.inflate(R.layout.item_chat_showcase_products, parent, false);
            // Showcase and reply holders get their own view type number as the last argument, so
            // one layout serves both directions.
            return new ChatShowcaseProductsViewHolder(view, context, items, actionListener, 17);

        } else if (viewType == 18) {
            view = inflater.inflate(R.layout.item_chat_showcase_products, parent, false);
            return new ChatShowcaseProductsViewHolder(view, context, items, actionListener, 18);

        } else if (viewType == 19) {
            view = inflater.inflate(R.layout.item_chat_reply, parent, false);
            return new ChatReplyCardViewHolder(view, context, items, 19);

        } else if (viewType == 20) {
            view = inflater.inflate(R.layout.item_chat_reply, parent, false);
            return new ChatReplyCardViewHolder(view, context, items, 20);

        } else if (viewType == 11) {
            view = inflater.inflate(R.layout.view_chat_document_card, parent, false);
            // Document holders get 0 for the outgoing type 11 and 1 for the incoming type 12,
            // passed as the second argument.
            return new ChatDocumentCardViewHolder(view, 0, context, items, actionListener);
        } else if (viewType == 12) {
            view = inflater.inflate(R.layout.view_chat_document_card, parent, false);
            return new ChatDocumentCardViewHolder(view, 1, context, items, actionListener);
        } else if (viewType == 21 || viewType == 22) {
            view = inflater.inflate(R.layout.view_chat_audio_card, parent, false);
            return new ChatAudioCardViewHolder(view, context, actionListener, items);
        } else if (viewType == 23 || viewType == 24) {
            view = inflater.inflate(R.layout.view_chat_address_card, parent, false);
            return new ChatAddressCardViewHolder(view, context);
        } else if (viewType == 15) {
            view = inflater.inflate(R.layout.view_chat_announcement, parent, false);
            return new ChatAnnounceViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.view_chat_date, parent, false);
            return new DateViewHolder(view);
        }
    }

    /**
     * Checks media first, then cardData, then reply data or plain text. A chat carrying both media
     * and card data is classified by its media type alone.
     */
    @Override
    public int getItemViewType(int position) {
        ChatListItem item = items.get(position);
        switch (item.displayType) {
            // Date headers return 5, which onCreateViewHolder sends to its fallback date row.
            case 5:
                return 5;
            case 1:
                if (item.chat.media != null) {
                    if (item.chat.media.type.equalsIgnoreCase("Image"))
                        return 3;
                    else if (item.chat.media.type.equalsIgnoreCase("Document"))
                        return 11;
                    else if (item.chat.media.type.equalsIgnoreCase("Audio"))
                        return 21;
                } else if (item.chat.cardData != null) {
                    if (item.chat.cardData.type.equalsIgnoreCase("products"))
                        return 13;
                    if (item.chat.cardData.type.equalsIgnoreCase("interest"))
                        return 18;
                    if (item.chat.cardData.type.equalsIgnoreCase("address"))
                        return 23;
                } else {
                    // A plain outgoing text with reply data becomes 20. The incoming counterpart
                    // below returns 19.
                    if (item.chat.getReplyData() != null)
                        return 20;
                    else
                        return 1;
                }
                // unmatched media or card types are checked again as an incoming item
            case 2:
                if (item.chat.media != null) {
                    if (item.chat.media.type.equalsIgnoreCase("Image"))
                        return 4;
                    else if (item.chat.media.type.equalsIgnoreCase("Document"))
                        return 12;
                    else if (item.chat.media.type.equalsIgnoreCase("Audio"))
                        return 22;
                } else if (item.chat.cardData != null) {
                    // Reached directly by incoming chats and by fall-through from outgoing ones.
                    // For example, an outgoing chat whose cardData type is "rating" passes all
                    // three outgoing checks and returns 9 here. Outgoing "products" returns 13
                    // earlier, so 14 is only given to incoming chats.
                    if (item.chat.cardData.type.equalsIgnoreCase("order"))
                        return 7;
                    else if (item.chat.cardData.type.equalsIgnoreCase("rating"))
                        return 9;
                    else if (item.chat.cardData.type.equalsIgnoreCase("call"))
                        return 8;
                    else if (item.chat.cardData.type.equalsIgnoreCase("products"))
                        return 14;
                    if (item.chat.cardData.type.equalsIgnoreCase("interest"))
                        return 17;
                    if (item.chat.cardData.type.equalsIgnoreCase("address"))
                        return 24;
                } else {
                    if (item.chat.getReplyData() != null)
                        return 19;
                    else
                        return 2;
                }
                // anything still unmatched is shown as an announcement
            case 15:
                // Announcements end here, and so does every chat not matched above. For instance,
                // an incoming chat whose media type is "Video" returns 15.
                return 15;
            default:
                // Any other display type gives -1.
                return -1;
        }
    }

    /**
     * Binding is picked by holder class, so an added holder needs its own branch here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read for every holder, but order and rating holders are bound by calls that
        // take no item. The showcase holder is handed the whole list.
        ChatListItem item = items.get(position);
        if (holder instanceof RightMessageViewHolder) {
            RightMessageViewHolder messageViewHolder = (RightMessageViewHolder) holder;
            messageViewHolder.bind(item);
        } else if (holder instanceof LeftMessageViewHolder) {
            LeftMessageViewHolder messageViewHolder = (LeftMessageViewHolder) holder;
            messageViewHolder.bind(item);
        } else if (holder instanceof RightImageMessageViewHolder) {
            RightImageMessageViewHolder rightImgMessageViewHolder = (RightImageMessageViewHolder) holder;
            rightImgMessageViewHolder.bind(item);
        } else if (holder instanceof LeftImageMessageViewHolder) {
            LeftImageMessageViewHolder leftImgMessageViewHolder = (LeftImageMessageViewHolder) holder;
            leftImgMessageViewHolder.bind(item);
        } else if (holder instanceof ChatCallCardViewHolder) {
            ChatCallCardViewHolder chatCallCardViewHolder = (ChatCallCardViewHolder) holder;
            chatCallCardViewHolder.bind(item);
        } else if (holder instanceof ChatDocumentCardViewHolder) {
            ChatDocumentCardViewHolder chatDocumentCardViewHolder = (ChatDocumentCardViewHolder) holder;
            chatDocumentCardViewHolder.bind(item);
        } else if (holder instanceof ChatProductsCardViewHolder) {
            ChatProductsCardViewHolder chatProductsCardViewHolder = (ChatProductsCardViewHolder) holder;
            chatProductsCardViewHolder.bind(item);
        } else if (holder instanceof ChatAnnounceViewHolder) {
            ChatAnnounceViewHolder chatAnnounceViewHolder = (ChatAnnounceViewHolder) holder;
            chatAnnounceViewHolder.bind(item);
        } else if (holder instanceof ChatReplyCardViewHolder) {
            ChatReplyCardViewHolder chatReplyCardViewHolder = (ChatReplyCardViewHolder) holder;
            chatReplyCardViewHolder.bind(item);
        } else if (holder instanceof ChatAudioCardViewHolder) {
            ChatAudioCardViewHolder chatAudioCardViewHolder = (ChatAudioCardViewHolder) holder;
            chatAudioCardViewHolder.bind(item);
        } else if (holder instanceof ChatAddressCardViewHolder) {
            ChatAddressCardViewHolder chatAddressCardViewHolder = (ChatAddressCardViewHolder) holder;
            chatAddressCardViewHolder.bind(item);
        } else if (holder instanceof ChatOrderCardViewHolder) {
            ChatOrderCardViewHolder chatOrderCardViewHolder = (ChatOrderCardViewHolder) holder;
            chatOrderCardViewHolder.loadOrder();
        } else if (holder instanceof ChatRatingCardViewHolder) {
            ChatRatingCardViewHolder chatRatingCardViewHolder = (ChatRatingCardViewHolder) holder;
            chatRatingCardViewHolder.bindCard();
        } else if (holder instanceof ChatShowcaseProductsViewHolder) {
            ChatShowcaseProductsViewHolder chatShowcaseProductsViewHolder = (ChatShowcaseProductsViewHolder) holder;
            chatShowcaseProductsViewHolder.bindProducts(items);
        } else if (holder instanceof DateViewHolder) {
            // Setting the date is wrapped so that a failure is printed and logged to Crashlytics
            // instead of stopping the bind.
            try {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.dateView.setText(item.date);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends one chat at the end of the list. When the list is empty, or the last chat's date
     * label differs from the new one, a date header is appended first. displayType is stored as
     * given, and getItemViewType refines it later from the payload.
     */
    public void insertChat(int displayType, Chat chat, boolean restricted, String authorName) {
        ChatListItem chatItem = null, dateItem;

        // An empty list always starts with a header for the new chat's date, at position 0.
        if (items.size() == 0) {
            String date = TimeUtils.formatDateLabel(chat.timestamp);

            dateItem = new ChatListItem(restricted, 5, null, null, date);
            items.add(dateItem);
            notifyItemInserted(0);
        } else {
            ChatListItem item = items.get(items.size() - 1);
            // When the last item is already a header, no second header is added, even if its label
            // differs from the new chat's label.
            if (item.displayType != 5) {
                String presDate = TimeUtils.formatDateLabel(item.chat.timestamp);
                String date = TimeUtils.formatDateLabel(chat.timestamp);

                // Dates are compared by their formatted labels. Two chats with equal labels share
                // one header; when the labels differ, a header with the new label goes in ahead of
                // the chat.
                if (!presDate.equals(date)) {
                    dateItem = new ChatListItem(restricted, 5, null, null, date);
                    items.add(dateItem);
                    notifyItemInserted(items.size() - 1);
                }
            }
        }

        // Only announcements (15) drop the author name. Types 1, 2 and every other type keep it,
        // so the first and default branches build the same item.
        switch (displayType) {
            case 1:
                chatItem = new ChatListItem(restricted, 1, chat, authorName, null);
                break;
            case 2:
                chatItem = new ChatListItem(restricted, displayType, chat, authorName, null);
                break;
            case 15:
                chatItem = new ChatListItem(restricted, displayType, chat, null, null);
                break;
            default:
                chatItem = new ChatListItem(restricted, displayType, chat, authorName, null);
        }
        items.add(chatItem);
        // Each notify call uses the index just appended, so a header and its chat reach the
        // RecyclerView as two separate inserts.
        notifyItemInserted(items.size() - 1);

    }

    /**
     * Replaces every item whose chat has the same timestamp as the given chat, and the loop does
     * not stop at the first match. The display type is recomputed from authorKey: 1 when it equals
     * the current user id ignoring case, otherwise 2. An item that was an announcement (15)
     * therefore becomes a chat item.
     */
    public void replaceChat(Chat chat, boolean restricted, String authorName) {
        for (int i = 0; i < items.size(); i++) {
            // Date headers carry no chat and are skipped.
            if (items.get(i).chat != null) {
                if (items.get(i).chat.timestamp == chat.timestamp) {
                    int displayType = chat.authorKey.equalsIgnoreCase(currentUserId) ? 1 : 2;
                    ChatListItem chatListItem = new ChatListItem(restricted, displayType, chat, authorName, null);
                    items.set(i, chatListItem);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * A non-numeric timestamp makes parseLong throw NumberFormatException before anything is
     * removed. Matching chats are removed and notified by index. Date headers have no chat, so
     * they stay even if no chat remains under them.
     */
    public void removeChatByTimestamp(String timestamp) {
        long lTimestamp = Long.parseLong(timestamp);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).chat != null) {
                if (items.get(i).chat.timestamp == lTimestamp) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }
    }

    /**
     * indexOf finds the item through ChatListItem.equals. An item not in the list gives -1 and
     * nothing changes; otherwise the list's own element is flagged and its row is rebound.
     */
    public void setItemSelected(ChatListItem item, boolean isSelected) {
        int pos = items.indexOf(item);

        if (pos != -1) {
            items.get(pos).setSelected(isSelected);
            notifyItemChanged(pos);
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it are not announced to the
     * RecyclerView.
     */
    public List<ChatListItem> getItems() {
        return items;
    }

    /**
     * Row for a date header. ButterKnife.bind fills dateView through
     * ChatAdapter$DateViewHolder_ViewBinding, and onBindViewHolder sets its text straight from
     * item.date.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.v_chat_date_date)
        MyTextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Being an inner class gives bind access to the adapter's otherUserId.
     */
    class ChatAnnounceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_chat_announce_text)
        MyTextView announcement;

        @BindView(R.id.v_chat_announce_icon)
        AppCompatImageView announcementIcon;

        public ChatAnnounceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows announcement by default. When showIcon is true, the icon is shown, and the text
         * switches to announcement2 if calledUserId equals otherUserId. A null showIcon counts as
         * false and hides the icon. In chats where otherUserId is empty, only an empty
         * calledUserId matches.
         */
        public void bind(ChatListItem item) {
            announcement.setText(item.chat.announcement);
            if (item.chat.showIcon != null && item.chat.showIcon) {
                announcementIcon.setVisibility(View.VISIBLE);
                if (item.chat.calledUserId != null && item.chat.calledUserId.equals(otherUserId))
                    announcement.setText(item.chat.announcement2);
            } else
                announcementIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Puts older chats above the current ones, inserting each at position 0, so the last chat in
     * the list ends on top and chats should arrive newest first. awsInit fills the constructor
     * slot that insertChat fills with restricted. Author names come from userNames and are null
     * for a missing key.
     */
    public void prependChats(List<Chat> chats, boolean awsInit, HashMap<String, String> userNames) {
        ChatListItem dateItem, chatListItem;

        try {
            // Trace with items [header A, chat A 10:00] and chats [A 09:00, B 20:00]. Header A
            // matches and is removed, then 09:00 goes on top. B finds 09:00 on top with label A,
            // so a header A is inserted and B goes above it. The final step adds header B, giving
            // [header B, B 20:00, header A, 09:00, 10:00].
            for (Chat chat : chats) {
                if (items.size() > 0) {
                    ChatListItem firstItem = items.get(0);

                    // A header with a different label stays in place, and the chat goes above it,
                    // so that header keeps heading the newer day.
                    if (firstItem.displayType == 5) {
                        if (firstItem.date.equalsIgnoreCase(TimeUtils.formatDateLabel(chat.timestamp))) {
                            items.remove(0);
                            notifyItemRemoved(0);
                        }
                    } else {
                        //Check if the popped chat has the same date as the latest chat
                        if (TimeUtils.formatDateLabel(firstItem.chat.timestamp).equalsIgnoreCase(TimeUtils.formatDateLabel(chat.timestamp))) {
                        } else {
                            //Prepend a new date
                            dateItem = new ChatListItem(awsInit, 5, null, null, TimeUtils.formatDateLabel(firstItem.chat.timestamp));
                            // The header carries the label of the chat already on top, so it lands
                            // between that day and the older chat being added.
                            items.add(0, dateItem);
                            notifyItemInserted(0);
                        }
                    }
                }
                // Prepend the new Item
                if (chat.announcement != null) {
                    // An announcement goes first, ahead of the author check. A chat by the current
                    // user, matched ignoring case, is outgoing (1); any other author is incoming
                    // (2).
                    chatListItem = new ChatListItem(awsInit, 15, chat, null, null);
                } else if (chat.authorKey.equalsIgnoreCase(currentUserId)) {
                    chatListItem = new ChatListItem(awsInit, 1, chat, userNames.get(chat.authorKey), null);
                } else {
                    chatListItem = new ChatListItem(awsInit, 2, chat, userNames.get(chat.authorKey), null);
                }
                items.add(0, chatListItem);
                notifyItemInserted(0);
            }
            // Prepend the latest date
            ChatListItem firstItem = items.get(0);
            // The topmost item is now the last chat prepended, and a header with its label caps
            // the list. This reads firstItem.chat, so it expects a chat, not a header, on top.
            dateItem = new ChatListItem(awsInit, 5, null, null, TimeUtils.formatDateLabel(firstItem.chat.timestamp));
            items.add(0, dateItem);
            notifyItemInserted(0);
        } catch (Exception e) {
            // Any exception, such as an empty list at the final header step, is printed and logged
            // to Crashlytics rather than rethrown. Items and notifications already applied stay as
            // they are.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Writes one message as a multi-path Firebase update keyed by the current time in
     * milliseconds, then updates last-message summaries. For one-to-one chats, both summaries go
     * into the same update. For group and broadcast chats, the member list is read once and
     * summaries follow in a separate update. item is read only when withReply is true and must
     * then be non-null.
     */
    public void sendMessage(String message, boolean withReply, InterestListResponse.InterestProductItem item) {
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        DatabaseReference mDatabase = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://chat-db.example");
        // updateChildren applies all paths in this map together. A null value deletes its path,
        // which is how media is cleared below.
        final Map<String, Object> updates = new HashMap<>();

        updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/authorKey", currentUserId);
        updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/media", null);
        updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/timestamp", timeStamp);

        productLinkMatcher = productLinkPattern.matcher(message);
        if (productLinkMatcher.matches() && message.length() == productLinkMatcher.group(0).length()) {
            String capturedGroup = productLinkMatcher.group(0);
            String productId = productLinkMatcher.group(1).replaceFirst("^/", "");
            List<String> productIds = new ArrayList<>();
            productIds.add(productId);

            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/cardData/type", "products");
            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/cardData/productIds", productIds);
        } else
            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/message", message);

        if (withReply) {
            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/replyData/image", item.getInterestProductDetails().getImage());
            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/replyData/title", item.getInterestProductDetails().getName());
            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/replyData/amount", item.getAmount());
            updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/replyData/quantity", item.getQuantity());
        }
        // A non-empty otherUserId marks a one-to-one chat. Both users' summaries get the raw
        // message text, even when the message itself was stored as a product card. Only the other
        // user gets the newMessage and chatReceived flags.
        if (!otherUserId.isEmpty()) {
            updates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/media", null);
            updates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/message", message);
            updates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/timestamp", timeStamp);
            updates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/authorKey", currentUserId);
            updates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/media", null);
            updates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/message", message);
            updates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/timestamp", timeStamp);
            updates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/authorKey", currentUserId);

            updates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/newMessage", true);
            updates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/chatReceived", true);
        } else {
            final Map<String, Object> userUpdates = new HashMap<>();

            // The member list arrives in a callback, so its summaries are written by their own
            // update, apart from the message update issued at the end of this method.
            mDatabase.child(chatsPath + "/" + chatId + "/users").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (final DataSnapshot child : dataSnapshot.getChildren()) {
                        // Members whose removed flag is true are skipped. A missing removed child,
                        // or removed set to false, keeps the member.
                        if (child.child("removed").exists()) {
                            if (!child.child("removed").exists() || child.child("removed").getValue(Boolean.class))
                                continue;
                        }
                        final String userKey = child.getKey();
                        final String userName = child.child("name").getValue().toString();
                        // buildChatId gives the one-to-one chat id between the sender and this
                        // member. It is used only by the broadcast branch.
                        final String memberChatId = AppUtils.getInstance().buildChatId(currentUserId, userKey);
                        // In group chats, every listed member, the sender included, gets the
                        // summary under the shared chatId.
                        if (!isBroadcast) {
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/media", null);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/message", message);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/timestamp", timeStamp);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/authorKey", currentUserId);
                        } else if (isBroadcast && userKey.equalsIgnoreCase(currentUserId)) {
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/media", null);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/message", message);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/timestamp", timeStamp);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/authorKey", currentUserId);
                        } else {
                            // Every other broadcast member gets the message copied into their
                            // one-to-one chat with the sender, plus a summary there.
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/media", null);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/message", message);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/timestamp", timeStamp);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/authorKey", currentUserId);

                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userId", userKey);
                            userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userName", userName);
                            // The copy goes into the shared updates map, so each member's
                            // updateChildren call sends everything gathered so far. With three
                            // receiving members, the third call also carries the first two copies
                            // and the broadcast chat's own message entries.
                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + timeStamp + "/authorKey", currentUserId);
                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + timeStamp + "/message", message);
                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + timeStamp + "/media", null);
                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + timeStamp + "/timestamp", timeStamp);

                            // Negating the timestamp sorts newer chats first by priority. A
                            // message at 2000 gives -2000, which comes before -1000 from an older
                            // one.
                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/.priority", timeStamp * -1);
                            mDatabase.updateChildren(updates, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    // Rebuilds the member chat id from the captured snapshot
                                    // child, which gives the same value as memberChatId.
                                    String memberChatId = AppUtils.getInstance().buildChatId(currentUserId, child.getKey());
                                    // If the combined write fails, the priority key is removed and
                                    // the same map is written again. The priority is then set on
                                    // the member chat node on its own. The retry's own error is
                                    // not checked.
                                    if (databaseError != null) {
                                        updates.remove(ChatActivity.chatMessagesPath + "/" + memberChatId + "/.priority");
                                        databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                String memberChatId = AppUtils.getInstance().buildChatId(currentUserId, child.getKey());
                                                databaseReference.child(ChatActivity.chatMessagesPath + "/" + memberChatId).setPriority(timeStamp * -1);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // For broadcast members, these puts overwrite the userId and userName
                        // written above under the same keys, so the member's entry ends up holding
                        // the sender's id and name. Group members instead get newMessage on the
                        // chat and chatReceived on their node. The sender gets none of these
                        // flags.
                        if (!userKey.equalsIgnoreCase(currentUserId)) {
                            if (isBroadcast) {
                                userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/newMessage", true);
                                userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userId", currentUserId);
                                userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userName", currentUserName);
                            } else {
                                userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/newMessage", true);
                                userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/chatReceived", true);
                            }
                        }
                    }
                    // All member summaries and flags go out in one update after the loop, so a
                    // cancelled read writes none of them.
                    mDatabase.updateChildren(userUpdates);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        // The priority key is added last, just before the write, so the failure path can remove it
        // and resend the rest.
        updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/.priority",
                timeStamp * -1);
        // On failure, the map is resent without the priority, and setPriority is then applied to
        // the chat node separately.
        mDatabase.updateChildren(updates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    updates.remove(ChatActivity.chatMessagesPath + "/" + chatId + "/.priority");
                    databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            databaseReference.child(ChatActivity.chatMessagesPath + "/" + chatId).setPriority(timeStamp * -1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a batch of chats to the open chat in one multi-path update, each under its own
     * timestamp key. Only the last chat drives the last-message summaries, the new-message flags
     * and, for broadcasts, the copy into each member's one-to-one chat. With an empty list, the
     * loop is skipped and only the chat's priority is written.
     */
    public void sendChats(List<Chat> chats) {
        String currentKey = currentUserId;
        long timeStamp, lastStamp = 0;

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example");
        final Map<String, Object> updates = new HashMap<>();

        timeStamp = Calendar.getInstance().getTimeInMillis();
        // Keys are spread 100 ms apart so chats sent in one loop do not collide. The first chat
        // gets now, the next chat gets now+100, then now+200, and so on.
        for (int i = 0; i < chats.size(); i++) {
            if (i > 0)
                timeStamp += 100;

            lastStamp = Calendar.getInstance().getTimeInMillis();
            String messagePath = ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp;
            // The sender's summary path. Inside this loop only the media type is written there;
            // the rest of the summary comes from the last-chat block.
            String userDetailPath = ChatActivity.chatDetailsPath + "/" + currentKey + "/" + chatId;
            updates.put(messagePath + "/authorKey", currentKey);
            updates.put(messagePath + "/timestamp", timeStamp);

            // url and type are written for all media. Images add imageDimen, documents add name
            // and md5, and audio adds name.
            if (chats.get(i).media != null) {
                updates.put(messagePath + "/media/type", chats.get(i).media.type);
                updates.put(messagePath + "/media/url", chats.get(i).media.url);
                if (chats.get(i).media.type.equalsIgnoreCase("Image")) {
                    updates.put(messagePath + "/media/imageDimen", chats.get(i).media.imageDimen);
                } else if (chats.get(i).media.type.equalsIgnoreCase("Document")) {
                    updates.put(messagePath + "/media/name", chats.get(i).media.name);
                    updates.put(messagePath + "/media/md5", chats.get(i).media.md5);
                } else if (chats.get(i).media.type.equalsIgnoreCase("Audio")) {
                    updates.put(messagePath + "/media/name", chats.get(i).media.name);
                }
                updates.put(userDetailPath + "/lastMessage/media/type", chats.get(i).media.type);
            }

            if (chats.get(i).message != null) {
                productLinkMatcher = productLinkPattern.matcher(chats.get(i).message);
                if (productLinkMatcher.matches() && chats.get(i).message.length() == productLinkMatcher.group(0).length()) {
                    Uri uri = Uri.parse(productLinkMatcher.group(0));
                    String capturedGroup = productLinkMatcher.group(0);
                    String productId = productLinkMatcher.group(1).replaceFirst("^/", "");
                    List<String> productIds = new ArrayList<>();
                    productIds.add(uri.getLastPathSegment());

                    updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/cardData/type", "products");
                    updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/cardData/productIds", productIds);

                    if (uri.getBooleanQueryParameter("showcase", false)) {
                        updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/cardData/showcase", true);
                    }


                } else
                    updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/" + timeStamp + "/message", chats.get(i).message);
            }
            // A chat's own cardData is written after the link check and under the same keys. Its
            // type therefore replaces a "products" type set from a link in the same message.
            if (chats.get(i).cardData != null) {
                updates.put(messagePath + "/cardData/type", chats.get(i).cardData.type);
                if (chats.get(i).cardData.type.equalsIgnoreCase("products"))
                    updates.put(messagePath + "/cardData/productIds", chats.get(i).cardData.productIds);
                else if (chats.get(i).cardData.type.equalsIgnoreCase("interest"))
                    updates.put(messagePath + "/cardData/interestId", chats.get(i).cardData.interestId);
                else if (chats.get(i).cardData.type.equalsIgnoreCase("address")) {
                    updates.put(messagePath + "/cardData/address", chats.get(i).cardData.getAddress().toMap());
                }
            }

            // The summary work runs once, for the last chat, using its final timestamp. Earlier
            // chats in the batch get only their message entries.
            if (i == chats.size() - 1) {
                final long finalTimeStamp = timeStamp;
                final int index = i;
                final Map<String, Object> userUpdates = new HashMap<>();
                // Group or broadcast: the member list is read and removed members are skipped, as
                // in sendMessage. Here the summaries also carry authorName and, when the stored
                // photo is non-empty, profilePictureUrl.
                if (otherUserId.isEmpty()) {
                    DatabaseReference reference = mDatabase.child(chatsPath + "/" + chatId + "/users");
                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (final DataSnapshot child : dataSnapshot.getChildren()) {
                                if (child.child("removed").exists()) {
                                    if (!child.child("removed").exists() || child.child("removed").getValue(Boolean.class))
                                        continue;
                                }
                                final String userKey = child.getKey();
                                final String userName = child.child("name").getValue().toString();
                                final String memberChatId = AppUtils.getInstance().buildChatId(currentUserId, userKey);
                                if (!isBroadcast) {
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/timestamp", finalTimeStamp);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/authorKey", currentUserId);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/authorName", currentUserName);
                                    if (!currentUserPhotoUrl.isEmpty())
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/profilePictureUrl", currentUserPhotoUrl);

                                    // For a media chat, the summary shows the media type and
                                    // clears message. For a text chat, it shows the text and
                                    // clears media. A chat with neither, such as a card-only chat,
                                    // leaves both fields untouched.
                                    if (chats.get(index).media != null) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/media/type", chats.get(index).media.type);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/message", null);
                                    } else if (chats.get(index).message != null) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/message", chats.get(index).message);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/media", null);
                                    }
                                } else if (isBroadcast && userKey.equalsIgnoreCase(currentUserId)) {
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/timestamp", finalTimeStamp);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/authorKey", currentUserId);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/authorName", currentUserName);
                                    if (!currentUserPhotoUrl.isEmpty())
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/profilePictureUrl", currentUserPhotoUrl);

                                    if (chats.get(index).media != null) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/media/type", chats.get(index).media.type);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/message", null);
                                    } else if (chats.get(index).message != null) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/message", chats.get(index).message);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/lastMessage/media", null);
                                    }
                                } else {
                                    // Broadcast receivers get the summary and a full copy of the
                                    // last chat under their one-to-one chat id. The copy uses the
                                    // same media fields, link parsing and card keys as the main
                                    // loop.
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/timestamp", finalTimeStamp);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/authorKey", currentUserId);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/authorName", currentUserName);
                                    if (!currentUserPhotoUrl.isEmpty())
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/profilePictureUrl", currentUserPhotoUrl);
                                    if (chats.get(index).media != null) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/media/type", chats.get(index).media.type);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/message", null);
                                    } else if (chats.get(index).message != null) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/message", chats.get(index).message);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/lastMessage/media", null);
                                    }

                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userId", userKey);
                                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userName", userName);

                                    // Only the last chat of the batch is copied. Earlier ones stay
                                    // in the broadcast chat alone.
                                    updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/authorKey", currentUserId);
                                    updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/timestamp", finalTimeStamp);
                                    if (chats.get(index).media != null) {
                                        updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/media/type", chats.get(index).media.type);
                                        updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/media/url", chats.get(index).media.url);
                                        if (chats.get(index).media.type.equalsIgnoreCase("Image")) {
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/media/imageDimen", chats.get(index).media.imageDimen);
                                        } else if (chats.get(index).media.type.equalsIgnoreCase("Document")) {
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/media/name", chats.get(index).media.name);
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/media/md5", chats.get(index).media.md5);
                                        } else if (chats.get(index).media.type.equalsIgnoreCase("Audio")) {
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/media/name", chats.get(index).media.name);
                                        }
                                    }
                                    if (chats.get(index).message != null) {
                                        // Reuses the shared matcher field inside the callback, so
                                        // its groups are read straight after matching.
                                        productLinkMatcher = productLinkPattern.matcher(chats.get(index).message);
                                        if (productLinkMatcher.matches() && chats.get(index).message.length() == productLinkMatcher.group(0).length()) {
                                            Uri uri = Uri.parse(productLinkMatcher.group(0));
                                            String capturedGroup = productLinkMatcher.group(0);
                                            String productId = productLinkMatcher.group(1).replaceFirst("^/", "");
                                            List<String> productIds = new ArrayList<>();
                                            productIds.add(uri.getLastPathSegment());

                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/type", "products");
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/productIds", productIds);
                                            if (uri.getBooleanQueryParameter("showcase", false)) {
                                                updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/showcase", true);
                                            }
                                        } else
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/message", chats.get(index).message);
                                    }
                                    if (chats.get(index).cardData != null) {
                                        updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/type", chats.get(index).cardData.type);
                                        if (chats.get(index).cardData.type.equalsIgnoreCase("products"))
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/productIds", chats.get(index).cardData.productIds);
                                        else if (chats.get(index).cardData.type.equalsIgnoreCase("interest"))
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/interestId", chats.get(index).cardData.interestId);
                                        else if (chats.get(index).cardData.type.equalsIgnoreCase("address"))
                                            updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/" + finalTimeStamp + "/cardData/address", chats.get(index).cardData.getAddress().toMap());
                                    }

                                    // The map keeps growing across members here too, and each call
                                    // resends all of it. A failed write is retried without the
                                    // member priority, which is then set on its own.
                                    updates.put(ChatActivity.chatMessagesPath + "/" + memberChatId + "/.priority", finalTimeStamp * -1);
                                    mDatabase.updateChildren(updates, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null) {
                                                updates.remove(ChatActivity.chatMessagesPath + "/" + memberChatId + "/.priority");
                                                databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        databaseReference.child(ChatActivity.chatMessagesPath + "/" + memberChatId).setPriority(finalTimeStamp * -1);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }

                                // As in sendMessage, the broadcast puts replace the member's
                                // userId and userName with the sender's. Group members get
                                // chatReceived and newMessage.
                                if (!userKey.equalsIgnoreCase(currentUserId)) {
                                    if (isBroadcast) {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/newMessage", true);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userId", currentUserId);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + memberChatId + "/userName", currentUserName);
                                    } else {
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/chatReceived", true);
                                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + userKey + "/" + chatId + "/newMessage", true);
                                    }
                                }
                            }
                            // One write carries all member summaries and flags, after the loop.
                            mDatabase.updateChildren(userUpdates);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                } else {
                    // One-to-one: summaries for both users and the other user's flags are written
                    // at once, without author name or photo. A card-only last chat leaves message
                    // and media untouched.
                    if (chats.get(i).media != null) {
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/media/type", chats.get(i).media.type);
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/message", null);
                    } else if (chats.get(i).message != null) {
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/message", chats.get(i).message);
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/media", null);
                    }
                    if (chats.get(i).media != null) {
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/media/type", chats.get(i).media.type);
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/message", null);
                    } else if (chats.get(i).message != null) {
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/message", chats.get(i).message);
                        userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/media", null);
                    }
                    // timeStamp here is the last chat's key, so both summaries point at the newest
                    // message.
                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/timestamp", timeStamp);
                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + currentUserId + "/" + chatId + "/lastMessage/authorKey", currentUserId);
                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/timestamp", timeStamp);
                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/lastMessage/authorKey", currentUserId);

                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/" + chatId + "/newMessage", true);
                    userUpdates.put(ChatActivity.chatDetailsPath + "/" + otherUserId + "/chatReceived", true);
                    mDatabase.updateChildren(userUpdates);
                }
            }
        }

        // The priority uses the last chat's key, the newest in the batch. For a three-chat batch
        // started at 1000, that is -1200.
        updates.put(ChatActivity.chatMessagesPath + "/" + chatId + "/.priority",
                timeStamp * -1);

        final long finalTimeStamp = timeStamp;
        // On failure, the map is resent without the priority, and setPriority is then applied to
        // the chat node separately.
        mDatabase.updateChildren(updates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    updates.remove(ChatActivity.chatMessagesPath + "/" + chatId + "/.priority");
                    databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            databaseReference.child(ChatActivity.chatMessagesPath + "/" + chatId).setPriority(finalTimeStamp * -1);
                        }
                    });
                }
            }
        });
    }
}
