/*
 * Displays an image message from another participant in the chat list and reports taps on it. The
 * constructor binds the views and installs short and long press listeners on the row, the image
 * and the forward button. Each listener passes action code 4, the current position, the item from
 * the shared items list and a target. bind then fills the views from a ChatListItem: group author
 * name and colour, an image frame sized from the stored dimensions, forward button visibility,
 * selection overlay and time.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.utils.AppUtils;

public class LeftImageMessageViewHolder  extends RecyclerView.ViewHolder {

    @BindView(R.id.v_cil_time)
    MyTextView time;

    @BindView(R.id.v_cil_username)
    MyTextView userName;

    @BindView(R.id.v_cil_fwd)
    MyTextView fwdButton;

    @BindView(R.id.v_cil_image)
    SimpleDraweeView image;

    @BindView(R.id.v_cil_selection)
    View selectionView;

    private Context context;

    /**
     * The listeners keep the items list, which must stay indexed like the adapter, since each tap
     * reads items.get at the current position.
     */
    public LeftImageMessageViewHolder(View itemView, Context context, final List<ChatListItem> items, final ChatActionListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.context = context;

        bindListeners(itemView, items, listener);
    }

    private void bindListeners (View itemView, final List<ChatListItem> items, final ChatActionListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(4, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.ROOT, null);
                }
            }
        });

        // Long press handlers return true even when nothing is reported, including when the
        // listener is null or there is no position, so a long press never also fires the click
        // listener.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(4, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.ROOT, null);
                }

                return true;
            }
        });

        // The image and the forward button carry their own listeners, so a tap on them reports
        // CONTENT or FORWARD rather than the row's ROOT target.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(4, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, null);
                }
            }
        });

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(4, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.CONTENT, null);
                }

                return true;
            }
        });

        fwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(4, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.FORWARD, null);
                }
            }
        });

        fwdButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(4, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.FORWARD, null);
                }

                return true;
            }
        });
    }

    /**
     * Any exception in the steps below is logged to Crashlytics and the remaining steps are
     * skipped. For example, a failure in an early step leaves the old time and selection state on screen.
     */
    public void bind (ChatListItem item) {
        try {

            if (item.group) {
                userName.setVisibility(View.VISIBLE);
                userName.setText(item.authorName);
                // The colour comes from the author key's hash. The remainder modulo 0xffffff is
                // made non-negative and printed as six hex digits, so a remainder of -4660 becomes
                // "#001234". The same author always gets the same colour.
                userName.setTextColor(Color.parseColor("#" + String.format("%06x", Math.abs(item.chat.authorKey.hashCode() % 0xffffff))));
            } else {
                userName.setVisibility(View.GONE);
            }

            int screen_width = AppUtils.getInstance().getScreenWidth();
            // The frame is at most three quarters of the screen width, so a 1080 px screen gives
            // 810.
            screen_width = (int) (screen_width * 0.75);
            if (item.chat.media.imageDimen.isEmpty()) {
                // With no stored dimensions, the frame is a square of that width.
                image.setLayoutParams(new FrameLayout.LayoutParams(screen_width, screen_width));
            } else {
                // Expects "WIDTHxHEIGHT". Missing parts or non-numbers are logged and shown as a square.
                String[] dimen = item.chat.media.imageDimen.split("x");
                float ratio;
                try {
                    ratio = Float.parseFloat(dimen[0]) / Float.parseFloat(dimen[1]);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    ratio = 1;
                }

                // ratio is width over height. For a ratio up to 1, w / ratio is at least w, so the
                // min caps the height at the frame width: ratio 0.5 at width 810 gives 1620,
                // capped to 810. A zero ratio gives infinity and is capped the same way.
                if (ratio <= 1) {
                    int w = screen_width;
                    int h = Math.min((int) (w / ratio), screen_width);
                    image.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                } else {
                    // Wider images keep the full width and scale the height down: "1200x800" gives
                    // ratio 1.5, so the frame is 810 by 540.
                    image.setLayoutParams(new FrameLayout.LayoutParams(screen_width, (int) (screen_width / ratio)));
                }
            }
            image.setImageURI(item.chat.media.url);
            // The forward button is hidden only when uploaded is explicitly false. A missing flag
            // counts as uploaded.
            if (item.chat.media.uploaded == null || item.chat.media.uploaded) {
                fwdButton.setVisibility(View.VISIBLE);
            } else {
                fwdButton.setVisibility(View.GONE);
            }

            // Selection state is reset on every bind, since holders are reused for other items.
            if (item.isSelected) {
                selectionView.setVisibility(View.VISIBLE);
            } else {
                selectionView.setVisibility(View.GONE);
            }

            time.setText(TimeUtils.formatTime(item.chat.timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
