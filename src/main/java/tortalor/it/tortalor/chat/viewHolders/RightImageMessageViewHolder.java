/*
 * Shows an image message sent by the current user in a chat list. It has an image box sized from
 * the image's stated dimensions, the sent time, an upload state icon, a forward button and a
 * selection overlay. The constructor wires click and long-click handlers on the row, the image and
 * the forward button. Each handler reports to the ChatActionListener the item found in the items
 * list at the holder's current adapter position, along with the press length and the part that was
 * touched. bind only sets view state and leaves the listeners as they are. Each of its two halves
 * catches and logs its own exceptions, so a bad item leaves the row partly filled rather than
 * stopping the list.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.utils.AppUtils;

public class RightImageMessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_cir_img)
    SimpleDraweeView image;
    @BindView(R.id.v_cir_time)
    MyTextView time;
    @BindView(R.id.v_cir_indicator)
    MyTextView sentIndicator;
    @BindView(R.id.v_cir_fwd)
    MyTextView fwdButton;
    @BindView(R.id.v_cir_selection)
    View selectionView;

    /**
     * Used in bind for the indicator strings and colors.
     */
    private Context context;

    public RightImageMessageViewHolder(View itemView, Context context, List<ChatListItem> items, ChatActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;


        setClickListeners(itemView, items, listener);
    }

    /**
     * The handlers look up the item when the tap happens rather than keeping one, so they follow
     * the holder as the adapter rebinds it. The items list must stay in step with the adapter's
     * positions.
     */
    private void setClickListeners(View itemView, List<ChatListItem> items, ChatActionListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(3, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.ROOT, null);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(3, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.ROOT, null);
                }
                // Returning true consumes the long press, so no normal click fires for it as well.
                return true;
            }
        });

        // The image and the forward button have their own handlers, so the listener can tell a
        // touch on them (CONTENT, FORWARD) from a touch elsewhere on the row (ROOT).
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(3, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, null);
                }
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(3, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.CONTENT, null);
                }
                return true;
            }
        });

        fwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(3, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.FORWARD, null);
                }
            }
        });
        fwdButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(3, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.FORWARD, null);
                }
                return true;
            }
        });
    }

    public void bind(ChatListItem item) {
        try {
            // The image box is never wider than three quarters of the screen width.
            int maxWidth = (int) (AppUtils.getInstance().getScreenWidth() * 0.75);
            if (!TextUtils.isEmpty(item.chat.media.imageDimen)) {
                // imageDimen is read as width, then "x", then height. A value without "x" or with
                // non-numbers throws, and the catch below only logs it, so the layout params from
                // an earlier bind stay in place.
                String[] array = item.chat.media.imageDimen.split("x");
                float aspectRatio = Float.parseFloat(array[0]) / (Float.parseFloat(array[1]));

                // With maxWidth 750, a 600x800 portrait image has ratio 0.75, so the preferred
                // height is 1000, capped to 750, giving a 750x750 box. A 1600x900 landscape image
                // has ratio about 1.78, giving 750x421.
                if (aspectRatio <= 1) {
                    int width = maxWidth;
                    int preferredHeight = (int) (width / aspectRatio);
                    int finalHeight = Math.min(preferredHeight, maxWidth);
                    FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(width, finalHeight);

                    image.setLayoutParams(frame);
                } else {
                    int width = maxWidth;
                    int height = (int) (width / aspectRatio);
                    FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(width, height);
                    image.setLayoutParams(frame);
                }
            } else {
                // Without dimensions the box defaults to a square with maxWidth sides.
                FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(maxWidth, maxWidth);
                image.setLayoutParams(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        try {
            // Only an explicit false counts as not uploaded. A null flag is treated like a
            // finished upload and loads the remote url.
            if (item.chat.media.uploaded != null && !item.chat.media.uploaded) {
                if (!TextUtils.isEmpty(item.chat.media.localUrl)) {
                    // While the upload runs, the local file is shown, so the sender sees the
                    // picture before it reaches the server.
                    Uri uri = Uri.fromFile(new File(item.chat.media.localUrl));
                    image.setImageURI(uri);
                } else {
                    // The cast selects the Uri overload for the null argument and clears any image
                    // left from an earlier bind.
                    image.setImageURI((Uri) null);
                }
                // Forwarding is offered only once the image is uploaded.
                fwdButton.setVisibility(View.GONE);
                sentIndicator.setText(context.getString(R.string.icon_uploading));
                sentIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                image.setImageURI(item.chat.media.url);
                sentIndicator.setText(context.getString(R.string.icon_done));
                sentIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
                fwdButton.setVisibility(View.VISIBLE);
            }

            time.setText(TimeUtils.formatTime(item.chat.timestamp));

            // Both branches set visibility, so a recycled row does not keep an earlier item's
            // selection state.
            if (item.isSelected) {
                selectionView.setVisibility(View.VISIBLE);
            } else {
                selectionView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
