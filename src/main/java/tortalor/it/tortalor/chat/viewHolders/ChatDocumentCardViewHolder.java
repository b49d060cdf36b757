/*
 * Renders one chat message that carries a document as a card in a RecyclerView list, and turns
 * taps on it into calls to a ChatActionListener. The constructor sets the layout once for the
 * holder's side. Side 0 puts the bubble on the right with a send indicator and no author name; any
 * other value puts it on the left. bind then fills the name, time, upload state and selection for
 * one ChatListItem each time the holder is reused. Every tap handler looks the item up in the
 * shared chats list at the holder's current adapter position, so that list must stay in step with
 * the adapter's contents.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatDocumentCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_cdc_username)
    MyTextView username;

    @BindView(R.id.v_cdc_name)
    MyTextView name;

    @BindView(R.id.v_cdc_time)
    MyTextView time;

    @BindView(R.id.v_cdc_indicator)
    MyTextView indicator;

    @BindView(R.id.v_cdc_fwd)
    MyTextView fwdButton;

    @BindView(R.id.v_cdc_container)
    RelativeLayout container;

    @BindView(R.id.v_cdc_name_wrapper)
    LinearLayout nameWrapper;

    @BindView(R.id.v_cdc_selection)
    View selectionView;

    /**
     * Holds a reference to the adapter's list, not a copy. The tap handlers index it by the
     * adapter position read at tap time.
     */
    private List<ChatListItem> chats;
    private Context context;
    /**
     * Fixed when the holder is created. 0 aligns the bubble right; any other value aligns it left.
     * bind reads it again, so a group author name can only appear when it is not 0.
     */
    private int side;
    private ChatActionListener listener;

    public ChatDocumentCardViewHolder(View itemView, int side, Context context, List<ChatListItem> chats, ChatActionListener listener) {
        super(itemView);
        // Fills the annotated view fields. It must run before the layout code below, which uses
        // container, fwdButton, indicator, nameWrapper and username.
        ButterKnife.bind(this, itemView);

        this.context = context;
        this.chats = chats;
        this.listener = listener;
        this.side = side;

        // The params objects are changed in place by addRule and setMargins. They are set back on
        // their views after the branch so the new rules take effect.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)container.getLayoutParams();
        // Despite its name, this holds the forward button's params. The branches place the forward
        // button beside the bubble.
        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams)fwdButton.getLayoutParams();

        if(side == 0) {
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_right_background));
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Puts 10 dp, converted to pixels, at the top and right and nothing at the left or
            // bottom. The left-side branch mirrors this with 10 dp at the left.
            containerParams.setMargins(0, AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10), 0);
            indicator.setVisibility(View.VISIBLE);
            nameWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.green_chat_bg_half_dp_black_o_10_border_2dp_corner));
            username.setVisibility(View.GONE);
            // For right-aligned messages the forward button goes to the left of the bubble; the
            // other branch puts it to the right. This keeps it on the side facing the middle of
            // the screen.
            timeParams.addRule(RelativeLayout.LEFT_OF, container.getId());
        } else {
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_left_background));
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            containerParams.setMargins(AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10), 0, 0);
            indicator.setVisibility(View.GONE);
            nameWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_f4_bg_half_dp_black_o_10_border_2dp_corner));
            username.setVisibility(View.VISIBLE);
            timeParams.addRule(RelativeLayout.RIGHT_OF, container.getId());
        }

        // Setting the params back on the view asks for a new layout, so the alignment rules and
        // margins are applied.
        container.setLayoutParams(containerParams);
        fwdButton.setLayoutParams(timeParams);

        // Handlers are attached once per holder, not per bind. They read the item at tap time, so
        // they stay correct after the holder is rebound to another row.
        bindClickListeners(itemView);
    }

    /**
     * Wires six handlers: short and long press on the whole row (ROOT), the forward button
     * (FORWARD) and the bubble (CONTENT). Each passes the fixed code 11, the current position, the
     * item at that position, and null as additional context.
     */
    private void bindClickListeners(View itemView) {
        try {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // a data change is pending layout. Skipping then avoids calling chats.get with
                    // -1.
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(
                                11,
                                getAdapterPosition(), //position
                                chats.get(getAdapterPosition()), //ChatListItem
                                ChatActivity.PressLength.SHORT, //press type
                                ChatActivity.ItemTarget.ROOT, //action target view
                                null //additional context
                        );
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(
                                11,
                                getAdapterPosition(), //position
                                chats.get(getAdapterPosition()), //ChatListItem
                                ChatActivity.PressLength.LONG, //press type
                                ChatActivity.ItemTarget.ROOT, //action target view
                                null //additional context
                        );
                    }

                    // Returning true consumes the long press, so no short click follows it.
                    return true;
                }
            });

            fwdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(
                                11,
                                getAdapterPosition(), //position
                                chats.get(getAdapterPosition()), //ChatListItem
                                ChatActivity.PressLength.SHORT, //press type
                                ChatActivity.ItemTarget.FORWARD, //action target view
                                null //additional context
                        );
                    }
                }
            });

            fwdButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(
                                11,
                                getAdapterPosition(), //position
                                chats.get(getAdapterPosition()), //ChatListItem
                                ChatActivity.PressLength.LONG, //press type
                                ChatActivity.ItemTarget.FORWARD, //action target view
                                null //additional context
                        );
                    }
                    // Consumes the long press on the forward button, so it does not also reach its
                    // click handler.
                    return true;
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(
                                11,
                                getAdapterPosition(), //position
                                chats.get(getAdapterPosition()), //ChatListItem
                                ChatActivity.PressLength.SHORT, //press type
                                ChatActivity.ItemTarget.CONTENT, //action target view
                                null //additional context
                        );
                    }
                }
            });

            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(
                                11,
                                getAdapterPosition(), //position
                                chats.get(getAdapterPosition()), //ChatListItem
                                ChatActivity.PressLength.LONG, //press type
                                ChatActivity.ItemTarget.CONTENT, //action target view
                                null //additional context
                        );
                    }
                    // Consumes the long press on the bubble, so its click handler does not also
                    // fire.
                    return true;
                }
            });
        } catch (Exception e) {
            // Any exception while wiring is printed and reported to Crashlytics instead of leaving
            // the constructor.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Each view is given a value in both branches, so state from a previously bound item does not
     * carry over on a recycled holder.
     */
    public void bind(final ChatListItem chatListItem) {
        try {
            // The author name is shown only for group chats on the left side. Side 0 always hides
            // it here, matching the constructor.
            if (chatListItem.group == true && side != 0) {
                username.setVisibility(View.VISIBLE);
                username.setText(chatListItem.authorName);

                // Stable per-author text colour derived from the author key
                Integer colorInt = Math.abs(chatListItem.chat.authorKey.hashCode() % 16777215);
                // The remainder's magnitude is below 16777215, so Math.abs cannot overflow and the
                // value always fits in six hex digits. For example, a hashCode of -20 gives
                // remainder -20, then 20, then "000014", which is the colour #000014.
                String colorStr = String.format("%06x", colorInt);

                // parseColor with "#rrggbb" yields a fully opaque colour.
                username.setTextColor(Color.parseColor("#" + colorStr));
            } else {
                username.setVisibility(View.GONE);
            }

            name.setText(chatListItem.chat.media.name);
            time.setText(TimeUtils.formatTime(chatListItem.chat.timestamp));

            // uploaded is a nullable Boolean, so it is checked for null first to avoid an unboxing
            // exception. Null counts as uploaded, like true. Only false shows the uploading icon
            // and hides the forward button.
            if (chatListItem.chat.media.uploaded == null || chatListItem.chat.media.uploaded) {
                indicator.setText(context.getString(R.string.icon_done));
                fwdButton.setVisibility(View.VISIBLE);
            } else {
                indicator.setText(context.getString(R.string.icon_uploading));
                fwdButton.setVisibility(View.GONE);
            }

            // Each bind sets the selection overlay from the item, so a recycled holder drops the
            // previous item's selection.
            if (chatListItem.isSelected) {
                selectionView.setVisibility(View.VISIBLE);
            } else {
                selectionView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // If a field such as chat or media is null, the exception is logged and reported.
            // Views updated before the failure keep their new values; the rest keep what the
            // previous bind left.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
