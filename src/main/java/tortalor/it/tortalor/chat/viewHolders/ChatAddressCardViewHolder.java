/*
 * Shows an address-card chat message in a RecyclerView row. The constructor binds the views with
 * ButterKnife and caches the current user's id. bind puts the user's own messages on the right
 * with the right-side background, and everyone else's on the left. It shows the sender name, in
 * the sender's avatar color, only for other people's messages in group chats. It then fills in the
 * address name, the address text, the time and a done indicator.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatAddressCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_caddc_username)
    MyTextView mUsername;
    @BindView(R.id.v_caddc_time)
    MyTextView mTime;
    @BindView(R.id.v_caddc_indicator)
    MyTextView mIndicator;
    @BindView(R.id.v_caddc_container)
    RelativeLayout mContainer;
    @BindView(R.id.v_caddc_name)
    MyTextView mName;
    @BindView(R.id.v_caddc_address)
    MyTextView mAddress;

    private Context context;

    /**
     * Read once in the constructor, so bind does not see a user change made after the holder is
     * created.
     */
    private String currentUserKey;

    public ChatAddressCardViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        currentUserKey = AppUtils.getInstance().getUserId(this.context);
    }

    public void bind(ChatListItem item) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();

        // The author comparison ignores case; a null authorKey on the chat throws here. Each
        // branch first clears the opposite alignment rule.
        if (item.chat.authorKey.equalsIgnoreCase(currentUserKey)) {
            mContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_right_background));
            // The opposite rule is cleared, so a recycled holder that showed the other
            // side keeps only one alignment.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // A 10 dp margin, converted to pixels, goes on the top and on the side nearest the
            // screen edge: right for the user's own messages, left for others.
            layoutParams.setMargins(0, AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10), 0);
        } else {
            mContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_left_background));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(AppUtils.getInstance().dpToPx(context, 10), AppUtils.getInstance().dpToPx(context, 10), 0, 0);
        }
        // Setting the params back on the view makes the layout apply the changed rules and
        // margins.
        mContainer.setLayoutParams(layoutParams);

        if (item.group && !currentUserKey.equalsIgnoreCase(item.chat.authorKey)) {
            mUsername.setVisibility(View.VISIBLE);
            mUsername.setText(item.authorName);
            // The cast requires the holder's context to be a ChatActivity, and getAvatarColor must
            // return a string Color.parseColor accepts, such as #RRGGBB.
            mUsername.setTextColor(Color.parseColor(((ChatActivity) context).getAvatarColor(item.chat.authorKey)));
        } else {
            mUsername.setVisibility(View.GONE);
        }
        // An address card needs non-null cardData and a non-null address inside it, or this line
        // throws.
        mName.setText(item.chat.cardData.getAddress().getName());
        // A string resource of invisible characters is appended after the address text.
        mAddress.setText(item.chat.cardData.getAddress().getAddressString() + context.getString(R.string.chat_msg_invisible_chars));
        mTime.setText(TimeUtils.formatTime(item.chat.timestamp));
        // The indicator always shows the done icon; this card has no uploading state.
        mIndicator.setText(context.getString(R.string.icon_done));

    }
}
