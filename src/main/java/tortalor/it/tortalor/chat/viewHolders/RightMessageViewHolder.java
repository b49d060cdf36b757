/*
 * Shows a text message sent by the current user: the text, limited to three quarters of the screen
 * width, with its time, a sent icon and a selection overlay. The constructor wires row clicks and
 * long clicks to the ChatActionListener, reading the item from the items list at the current
 * adapter position. bind fills the views and turns each match of linkPattern in the message into
 * an underlined clickable span. A short tap on a span reports the item together with the link's
 * captured path. Exceptions in bind are caught and logged, so a bad item leaves the row partly
 * filled.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.ClickableLinkSpan;
import tortalor.it.tortalor.utils.LinkMovementHelper;

public class RightMessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_cmr_message)
    MyTextView message;
    @BindView(R.id.v_cmr_time)
    MyTextView time;
    @BindView(R.id.v_cmr_indicator)
    MyTextView sentIndicator;
    @BindView(R.id.v_cmr_content)
    RelativeLayout messageContainer;
    @BindView(R.id.v_cmr_time_wrapper)
    LinearLayout timeContainer;
    @BindView(R.id.v_cmr_selection)
    View selectionView;


    private Context context;
    private ChatActionListener listener;

    private Pattern linkPattern = Pattern.compile("tortalor://([^ ]+)", Pattern.CASE_INSENSITIVE);
    private Matcher linkMatcher;

    public RightMessageViewHolder(View itemView, Context context, List<ChatListItem> items, ChatActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.listener = listener;

        // A movement method is needed for the TextView to pass touches to its clickable spans. The
        // one used here comes from LinkMovementHelper.
        message.setMovementMethod(LinkMovementHelper.getMovementMethod());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(1, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.ROOT, null);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(1, getAdapterPosition(), items.get(getAdapterPosition()),
                            ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.ROOT, null);
                }
                // Consuming the long press stops a normal click from firing for it as well.
                return true;
            }
        });

    }

    public void bind(ChatListItem item) {
        try {
            message.setMaxWidth((int) (AppUtils.getInstance().getScreenWidth() * 0.75));
            // The invisible-character string is added only to this displayed text. The link scan
            // below runs on the raw message without it.
            message.setText(item.chat.message + context.getString(R.string.chat_msg_invisible_chars));
            time.setText(TimeUtils.formatTime(item.chat.timestamp));
            sentIndicator.setText(context.getString(R.string.icon_done));

            linkMatcher = linkPattern.matcher(item.chat.message);
            // A single SpannableString is built from the raw message, and every link found gets
            // its own clickable span on it.
            SpannableString messageToSet = new SpannableString(item.chat.message);
            // A message with no links keeps the text set above. When links are found, the
            // span-bearing text replaces it.
            while (linkMatcher.find()) {
                String target = linkMatcher.group(1);

                // Each span keeps this bind's item and link target. The adapter position is still
                // read when the tap happens.
                messageToSet.setSpan(new ClickableLinkSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        if (listener != null) {
                            // A long press on a link reports CONTENT with a null target, while a
                            // short tap passes the link target.
                            listener.onChatAction(1, RightMessageViewHolder.this.getAdapterPosition(), item,
                                    ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.CONTENT, null);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onChatAction(1, RightMessageViewHolder.this.getAdapterPosition(), item,
                                    ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, target);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The underline is set after the default drawing, so links are always
                        // underlined.
                        ds.setUnderlineText(true);
                    }
                }, linkMatcher.start(), linkMatcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                message.setText(messageToSet);
            }

            // Both branches set visibility, so a recycled row drops an earlier item's selection
            // overlay.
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
