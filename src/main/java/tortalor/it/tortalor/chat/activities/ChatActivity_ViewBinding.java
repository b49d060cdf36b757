/*
 * Wires the chat screen's views to the fields of a ChatActivity with ButterKnife: the send button
 * and its icon, toolbar call icons and image, the reply preview panel, the input card and the
 * activity content root. The constructor resolves every view as required from the source view, and
 * unbind() nulls the same fields and allows only a single call. The fields must be declared in
 * ChatActivity with the types used in these casts.
 */
package tortalor.it.tortalor.chat.activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    /**
     * Every lookup throws if the ID is missing from the layout or the view is not of the named
     * class, so the layout must contain all thirteen views before ChatActivity can start.
     */
    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        target.sendBtn = Utils.findRequiredViewAsType(source, R.id.a_chat_send_btn, "field 'sendBtn'", RelativeLayout.class);
        target.sendBtnIcon = Utils.findRequiredViewAsType(source, R.id.a_chat_send_btn_icon, "field 'sendBtnIcon'", MyTextView.class);
        target.toolbarVideoCallIcon = Utils.findRequiredViewAsType(source, R.id.a_chat_toolbar_video_icon, "field 'toolbarVideoCallIcon'", AppCompatImageView.class);
        target.toolbarVoiceCallIcon = Utils.findRequiredViewAsType(source, R.id.a_chat_toolbar_call_icon, "field 'toolbarVoiceCallIcon'", MyTextView.class);
        target.replyContainer = Utils.findRequiredViewAsType(source, R.id.a_chat_reply_container, "field 'replyContainer'", RelativeLayout.class);
        target.replyImageView = Utils.findRequiredViewAsType(source, R.id.a_chat_reply_img, "field 'replyImageView'", SimpleDraweeView.class);
        target.replyTitleView = Utils.findRequiredViewAsType(source, R.id.a_chat_reply_title, "field 'replyTitleView'", MyTextView.class);
        target.replyCloseView = Utils.findRequiredViewAsType(source, R.id.a_chat_reply_close, "field 'replyCloseView'", MyTextView.class);
        target.replyQtyView = Utils.findRequiredViewAsType(source, R.id.a_chat_reply_qty_val, "field 'replyQtyView'", MyTextView.class);
        target.replyAmountView = Utils.findRequiredViewAsType(source, R.id.a_chat_reply_amount_val, "field 'replyAmountView'", MyTextView.class);
        target.inputContainerCardView = Utils.findRequiredViewAsType(source, R.id.a_chat_input_container_cardview, "field 'inputContainerCardView'", CardView.class);
        // The content root is looked up without a type cast because the field is a plain View, and
        // android.R.id.content is the platform container that holds the activity layout.
        target.contentView = Utils.findRequiredView(source, android.R.id.content, "field 'contentView'");
        target.toolbarImage = Utils.findRequiredViewAsType(source, R.id.a_chat_toolbar_img, "field 'toolbarImage'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // Guarding on the cleared target makes a second unbind() fail loudly instead of silently
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendBtn = null;
        target.sendBtnIcon = null;
        target.toolbarVideoCallIcon = null;
        target.toolbarVoiceCallIcon = null;
        target.replyContainer = null;
        target.replyImageView = null;
        target.replyTitleView = null;
        target.replyCloseView = null;
        target.replyQtyView = null;
        target.replyAmountView = null;
        target.inputContainerCardView = null;
        target.contentView = null;
        target.toolbarImage = null;
    }
}
