/*
 * Shows an audio chat message in a RecyclerView row and reports taps on it. The constructor binds
 * the views and colors the seek bar. It also installs click and long-click listeners on the row,
 * the forward button and the content bubble. Each listener looks up the item in the shared items
 * list by the holder's current adapter position, then passes it to the ChatActionListener with the
 * press length and target. bind places the bubble and forward button by author, then shows the
 * duration, sender name, upload state and selection highlight.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatAudioCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_cac_username)
    MyTextView mUsername;
    @BindView(R.id.v_cac_time)
    MyTextView mTime;
    @BindView(R.id.v_cac_indicator)
    MyTextView mIndicator;
    @BindView(R.id.v_cac_fwd)
    MyTextView mFwdButton;
    @BindView(R.id.v_cac_container)
    RelativeLayout mContainer;
    @BindView(R.id.v_cac_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.v_cac_selection)
    View mSelectionView;

    @BindView(R.id.v_cac_duration)
    MyTextView mDurationView;

    private Context context;

    private String currentUserKey;

    /**
     * Shared with the adapter; the listeners index it by adapter position, so it must match the
     * adapter's current contents.
     */
    private List<ChatListItem> items;

    private ChatActionListener listener;

    public ChatAudioCardViewHolder(View itemView, Context context, ChatActionListener listener, List<ChatListItem> items) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        // The thumb color comes from the colorPrimary entry in the application preferences,
        // falling back to black; a stored value Color.parseColor cannot read makes the constructor
        // throw.
        String color = this.context.getSharedPreferences("application", Context.MODE_PRIVATE)
                .getString("colorPrimary", "#000000");
        this.currentUserKey = AppUtils.getInstance().getUserId(this.context);
        this.listener = listener;
        this.items = items;
        // SRC_IN replaces the drawable's own colors with the filter color while keeping its shape.
        mSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this.context, R.color.primary_text_color_o_60),
                PorterDuff.Mode.SRC_IN);
        mSeekBar.getThumb().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        // the seek bar only displays progress, so touches are swallowed
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        setupListeners(itemView);
    }

    /**
     * Every listener first checks for a listener and a valid position. NO_POSITION occurs while an
     * item is being removed or the adapter is updating, and indexing the list with it would throw.
     */
    private void setupListeners(View itemView) {
        try {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The code 21 is passed on unchanged, together with the press length
                            // and target; the listener decides what it means.
                            listener.onChatAction(21, position, items.get(position), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.ROOT, null);
                        }
                    }
                }
            });

            // Each long-click handler returns true, which consumes the long press so no click
            // follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(21, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.ROOT, null);
                    }
                    return true;
                }
            });

            mFwdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(21, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.FORWARD, null);
                    }
                }
            });

            mFwdButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(21, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.FORWARD, null);
                    }
                    return true;
                }
            });

            // The bubble has its own listeners, so taps on it report CONTENT and are not handled
            // as ROOT by the row.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChatAction(21, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, null);
                    }
                }
            });

            mContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // This is the only listener that sends code 11 instead of 21.
                        listener.onChatAction(11, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.CONTENT, null);
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            // Setup failures are logged and reported, not thrown, so the holder is still created,
            // possibly without some of its click handling.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void bind(ChatListItem item) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        RelativeLayout.LayoutParams fwdParams = (RelativeLayout.LayoutParams) mFwdButton.getLayoutParams();

        // For the user's own messages, the bubble aligns right and the forward button sits to its
        // left; for others, the bubble aligns left and the button sits to its right. Each branch
        // first clears the opposite rule, which a recycled holder may still carry.
        if (item.chat.authorKey.equalsIgnoreCase(currentUserKey)) {
            mContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_right_background));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10), 0);
            fwdParams.addRule(RelativeLayout.RIGHT_OF, 0);
            fwdParams.addRule(RelativeLayout.LEFT_OF, mContainer.getId());
        } else {
            mContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_left_background));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10), 0, 0);
            fwdParams.addRule(RelativeLayout.LEFT_OF, 0);
            fwdParams.addRule(RelativeLayout.RIGHT_OF, mContainer.getId());
        }
        mContainer.setLayoutParams(params);
        mFwdButton.setLayoutParams(fwdParams);

        // The duration is in milliseconds, split into whole minutes plus the remaining seconds.
        // For example, 95000 ms gives 1 minute and 95 - 60 = 35 seconds, shown as 01:35. A null
        // duration hides the view.
        if (item.chat.media.mediaDuration != null) {
            mDurationView.setVisibility(View.VISIBLE);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(item.chat.media.mediaDuration);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(item.chat.media.mediaDuration)
                    - TimeUnit.MINUTES.toSeconds(minutes);
            mDurationView.setText(String.format("%02d:%02d", minutes, seconds));
        } else {
            mDurationView.setVisibility(View.GONE);
        }

        // Sender names show only in group chats and only for other people's messages, colored per
        // author through the hosting ChatActivity.
        if (item.group && !currentUserKey.equalsIgnoreCase(item.chat.authorKey)) {
            mUsername.setVisibility(View.VISIBLE);
            mUsername.setText(item.authorName);
            mUsername.setTextColor(Color.parseColor(((ChatActivity) context).getAvatarColor(item.chat.authorKey)));
        } else {
            mUsername.setVisibility(View.GONE);
        }
        mTime.setText(TimeUtils.formatTime(item.chat.timestamp));

        // Only an explicit false counts as not uploaded; it hides the forward button and shows the
        // uploading icon. Null or true both show the done icon and allow forwarding.
        if (item.chat.media.uploaded != null && !item.chat.media.uploaded) {
            mFwdButton.setVisibility(View.GONE);
            mIndicator.setText(context.getString(R.string.icon_uploading));
        } else {
            mFwdButton.setVisibility(View.VISIBLE);
            mIndicator.setText(context.getString(R.string.icon_done));
        }

        // Selection is stored on the item, not the holder, so a recycled row shows the state of
        // the item it now displays.
        if (item.isSelected) {
            mSelectionView.setVisibility(View.VISIBLE);
        } else {
            mSelectionView.setVisibility(View.GONE);
        }

    }

}
