/*
 * Assigns each of the reply card holder's nine view fields from the item view by id;
 * findRequiredViewAsType fails when a view is missing or has another type. unbind nulls the same
 * fields and may run only once.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatReplyCardViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields this binding sets; it is null after unbind, which marks the binding as
     * cleared.
     */
    private ChatReplyCardViewHolder target;

    public ChatReplyCardViewHolder_ViewBinding(ChatReplyCardViewHolder target, View source) {
        this.target = target;
        // The quoted string names the field in the error raised when the view is missing or has
        // the wrong type.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_container, "field 'mContainer'", RelativeLayout.class);
        target.mProductContainer = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_product, "field 'mProductContainer'", RelativeLayout.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_img, "field 'mImage'", SimpleDraweeView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_title, "field 'mTitle'", MyTextView.class);
        target.mQuantity = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_qty_val, "field 'mQuantity'", MyTextView.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_amount_val, "field 'mAmount'", MyTextView.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_message, "field 'mMessage'", MyTextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_time, "field 'mTime'", MyTextView.class);
        target.mSentIndicator = Utils.findRequiredViewAsType(source, R.id.i_chat_reply_indicator, "field 'mSentIndicator'", MyTextView.class);
    }

    @Override
    public void unbind() {
        ChatReplyCardViewHolder target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the item's views.
        target.mContainer = null;
        target.mProductContainer = null;
        target.mImage = null;
        target.mTitle = null;
        target.mQuantity = null;
        target.mAmount = null;
        target.mMessage = null;
        target.mTime = null;
        target.mSentIndicator = null;
    }
}
