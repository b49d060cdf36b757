/*
 * Shows one row in a list of chats: the name, the avatar or an admin icon, and, depending on the
 * chat type given at construction, the last message, its time and an unread dot. For type 0 a tap
 * opens the chat screen through DeepLinkRouter, passing the chat's key, name and image. For type 6
 * the row hides those details and a tap reports the adapter position to the IntCallback. Holders
 * are rebound to different summaries, so bind sets each visibility in both directions instead of
 * relying on what an earlier bind left.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.models.ChatSummary;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatRowViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_chat_row_root)
    RelativeLayout rootView;
    @BindView(R.id.v_chat_row_name)
    MyTextView name;
    @BindView(R.id.v_chat_row_last_message)
    MyTextView lastMessage;
    @BindView(R.id.v_chat_row_last_time)
    MyTextView lastTime;
    @BindView(R.id.v_chat_row_admin_icon)
    ImageView adminIcon;
    @BindView(R.id.v_chat_row_img)
    SimpleDraweeView image;
    @BindView(R.id.v_chat_row_red_dot)
    ImageView redDot;

    private Context context;
    /**
     * Fixed per holder; bind handles only 0 and 6, and for other values the message, time, dot and
     * click handler stay as the layout or an earlier bind left them.
     */
    private int chatType;
    private IntCallback listener;

    public ChatRowViewHolder(View view, Context context, int chatType, IntCallback listener) {
        super(view);
        this.context = context;
        ButterKnife.bind(this, view);
        this.chatType = chatType;
        this.listener = listener;
    }

    public void bind(final ChatSummary chatSummary) {
        name.setText(chatSummary.getName());
        // Admin status is judged against the signed-in user's id from AppUtils.
        String currentUserId = AppUtils.getInstance().getUserId(context);
        if (chatSummary.isAdminChat(currentUserId)) {
            image.setVisibility(View.GONE);
            adminIcon.setVisibility(View.VISIBLE);
        } else {
            adminIcon.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // The avatar is chosen in this order: a non-empty picture URL, then the group
            // placeholder, then the broadcast icon, then the single-user placeholder.
            if (chatSummary.getProfilePictureUrl() != null && !chatSummary.getProfilePictureUrl().isEmpty()) {
                image.setImageURI(chatSummary.getProfilePictureUrl());
            } else if (chatSummary.isGroupChatKey()) {
                // The empty URI clears any image loaded for an earlier summary, so the placeholder
                // shows on a recycled row.
                image.setImageURI("");
                image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_group_placeholder_grey));
            } else if (chatSummary.isBroadcastKey()) {
                image.setImageURI("");
                image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.broadcast_chat_icon));
            } else {
                image.setImageURI("");
                image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_placeholder_grey));
            }
        }
        if (chatType == 0) {
            // An admin chat with no last time hides the message and time views instead of showing
            // empty text.
            if (chatSummary.isAdminChat(currentUserId) && chatSummary.getLastTime() == null) {
                lastMessage.setVisibility(View.GONE);
                lastTime.setVisibility(View.GONE);

            } else {
                lastMessage.setVisibility(View.VISIBLE);
                lastMessage.setText(chatSummary.getLastMessage());
                lastTime.setVisibility(View.VISIBLE);
                lastTime.setText(chatSummary.getLastTime());
            }
            if (chatSummary.getNewMessage()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chatImage entry is null when the summary has no picture; HashMap accepts
                    // null values.
                    HashMap<String, String> extraData = new HashMap<>();
                    extraData.put("chatKey", chatSummary.getKey());
                    extraData.put("chatName", chatSummary.getName());
                    extraData.put("chatImage", chatSummary.getProfilePictureUrl());
                    DeepLinkRouter.openLinkWithExtras("chat-message", context, extraData);
                }
            });
        } else if (chatType == 6) {
            lastMessage.setVisibility(View.GONE);
            lastTime.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it reflects moves since bind;
                    // RecyclerView returns NO_POSITION (-1) while the holder is not laid out in
                    // the adapter.
                    if (listener != null)
                        listener.onInt(getAdapterPosition());
                }
            });
        }
    }
}
