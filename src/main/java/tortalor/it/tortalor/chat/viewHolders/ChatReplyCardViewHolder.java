/*
 * Shows a chat message that replies to a product: the product's image, title, quantity and amount,
 * then the message text, its time and a sent mark. The constructor sets the bubble's side and
 * style once from the chat type, and bind fills in the content for each item. A recycled holder
 * therefore keeps its side and only its content changes.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatReplyCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.i_chat_reply_container)
    RelativeLayout mContainer;
    @BindView(R.id.i_chat_reply_product)
    RelativeLayout mProductContainer;
    @BindView(R.id.i_chat_reply_img)
    SimpleDraweeView mImage;
    @BindView(R.id.i_chat_reply_title)
    MyTextView mTitle;
    @BindView(R.id.i_chat_reply_qty_val)
    MyTextView mQuantity;
    @BindView(R.id.i_chat_reply_amount_val)
    MyTextView mAmount;
    @BindView(R.id.i_chat_reply_message)
    MyTextView mMessage;
    @BindView(R.id.i_chat_reply_time)
    MyTextView mTime;
    @BindView(R.id.i_chat_reply_indicator)
    MyTextView mSentIndicator;

    private Context context;

    public ChatReplyCardViewHolder(View view, Context context, List<ChatListItem> chatItems, int chatType) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        // The layout params are edited in place and set back at the end, so the new alignment and
        // margins take effect.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        // Type 20 puts the bubble on the right with a 40dp gap on its left; type 19 puts it on the
        // left with the 40dp gap on its right. Any other type keeps the layout's own background
        // and placement.
        if (chatType == 20) {
            mContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_right_background));
            mProductContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_2dp_corner));
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // dpToPx converts the 40dp gap to pixels, while getDimension already returns pixels
            // and is only cast to int.
            containerParams.setMargins(AppUtils.getInstance().dpToPx(context, 40), 0, (int) context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0);
        } else if (chatType == 19) {
            mContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_text_left_background));
            mProductContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.white_two_bg_2dp_corner));
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            containerParams.setMargins((int) context.getResources().getDimension(R.dimen.d_chat_card_left_margin), 0, AppUtils.getInstance().dpToPx(context, 40), 0);
        }
        mContainer.setLayoutParams(containerParams);
    }

    public void bind(ChatListItem chatItem) {
        // All product fields come from the item's reply data; the "small" argument is the size
        // passed to ImageUrls for the product image.
        ImageUrls.loadImage(chatItem.chat.getReplyData().getImage(), mImage, "small");
        mTitle.setText(chatItem.chat.getReplyData().getTitle());
        mMessage.setText(chatItem.chat.message + context.getString(R.string.chat_msg_invisible_chars));
        mTime.setText(TimeUtils.formatTime(chatItem.chat.timestamp));
        // The sent indicator is set to the icon_done glyph on every bind, whatever the item holds.
        mSentIndicator.setText(context.getString(R.string.icon_done));
        // The numeric amount is turned into a string before formatRupeeString formats it for
        // display.
        mAmount.setText(AppUtils.getInstance().formatRupeeString(context, String.valueOf(chatItem.chat.getReplyData().getAmount())));
        mQuantity.setText(String.valueOf(chatItem.chat.getReplyData().getQuantity()));
    }
}
