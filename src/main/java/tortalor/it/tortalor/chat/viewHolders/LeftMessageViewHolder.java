/*
 * Displays a text message from another participant and turns each custom-scheme link in it into a
 * clickable span. The constructor binds the views, sets a link-aware movement method and adds row
 * click and long-press listeners that report action code 2 for the item at the current position.
 * bind sets the width, text, time and group author. It then rebuilds the text as a SpannableString
 * whose link spans report action code 1 with the tapped link, and finally applies the selection
 * state.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;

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

public class LeftMessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_cml_message)
    MyTextView message;

    @BindView(R.id.v_cml_time)
    MyTextView time;

    @BindView(R.id.v_cml_username)
    MyTextView userName;

    @BindView(R.id.v_cml_selection)
    View selectionView;

    private Context context;
    private ChatActionListener listener;

    /**
     * Matches the scheme case-insensitively, followed by any run of non-space characters. Group 1
     * is the part after the scheme separator.
     */
    private Pattern linkPattern = Pattern.compile("tortalor://([^ ]+)", Pattern.CASE_INSENSITIVE);
    private Matcher matcher;

    public LeftMessageViewHolder (View itemView, Context context, final List<ChatListItem> items, final ChatActionListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.context = context;
        this.listener = listener;

        // The movement method set here is what lets touches on the text reach the clickable spans
        // added in bind.
        message.setMovementMethod(LinkMovementHelper.getMovementMethod());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(2, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.ROOT, null);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onChatAction(2, getAdapterPosition(), items.get(getAdapterPosition()), ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.ROOT, null);
                }

                return true;
            }
        });
    }

    public void bind (final ChatListItem item) {
        try {
            int screen_width = AppUtils.getInstance().getScreenWidth();
            // Caps the bubble at three quarters of the screen width, for example 810 px on a 1080
            // px screen.
            message.setMaxWidth((int) (screen_width * 0.75));

            message.setText(item.chat.message + context.getString(R.string.chat_msg_invisible_chars));

            time.setText(TimeUtils.formatTime(item.chat.timestamp));

            if (!item.group) {
                userName.setVisibility(View.GONE);
            } else {
                userName.setVisibility(View.VISIBLE);
                userName.setText(item.authorName);
                // The context must be a ChatActivity for group chats. Otherwise the cast throws,
                // the exception is logged, and the link spans and selection state are not updated.
                userName.setTextColor(Color.parseColor(((ChatActivity) context).getAvatarColor(item.chat.authorKey)));
            }

            matcher = linkPattern.matcher(item.chat.message);

            matcher = linkPattern.matcher(item.chat.message);
            // The span offsets come from matching item.chat.message alone. The invisible
            // characters are appended after it, so those offsets stay valid in this longer string.
            SpannableString messageBuilder = new SpannableString(item.chat.message + context.getString(R.string.chat_msg_invisible_chars));
            while(matcher.find()) {
                // Captured per match, so each span reports its own link.
                final String link = matcher.group(1);

                ClickableLinkSpan clickableSpan = new ClickableLinkSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onLongClick(View widget) {
                        if (listener != null) {
                            // Qualified with LeftMessageViewHolder.this so the call reaches the
                            // holder, not the span. A long press reports LONG with no link.
                            listener.onChatAction(1, LeftMessageViewHolder.this.getAdapterPosition(), item, ChatActivity.PressLength.LONG, ChatActivity.ItemTarget.CONTENT, null);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            // Unlike the long press, a short tap passes the matched link text,
                            // without the scheme, as the last argument.
                            listener.onChatAction(1, LeftMessageViewHolder.this.getAdapterPosition(), item, ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, link);
                        }
                    }
                };

                // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but
                // not at its end.
                messageBuilder.setSpan(clickableSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }

            message.setText(messageBuilder);

            // Selection is set on each bind because the holder is reused across items.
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
