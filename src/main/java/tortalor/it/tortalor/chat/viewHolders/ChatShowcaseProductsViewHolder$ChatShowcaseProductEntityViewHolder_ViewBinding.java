/*
 * Connects a product row holder to its layout: the constructor finds each required view by id in
 * the inflated row and stores it in the matching holder field, and unbind clears those fields
 * again. A second unbind call throws IllegalStateException because the first call nulls the target
 * reference.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatShowcaseProductsViewHolder$ChatShowcaseProductEntityViewHolder_ViewBinding implements Unbinder {
  private ChatShowcaseProductsViewHolder.ChatShowcaseProductEntityViewHolder target;

  public ChatShowcaseProductsViewHolder$ChatShowcaseProductEntityViewHolder_ViewBinding(ChatShowcaseProductsViewHolder.ChatShowcaseProductEntityViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view is of another class, so
    // a row layout without any of these ids fails when the holder is created.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_cspe_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_cspe_title, "field 'mTitle'", MyTextView.class);
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.i_cspe_qty_val, "field 'mQuantity'", MyTextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_cspe_amount_val, "field 'mAmount'", MyTextView.class);
    target.mReplyContainer = Utils.findRequiredViewAsType(source, R.id.i_cspe_reply, "field 'mReplyContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatShowcaseProductsViewHolder.ChatShowcaseProductEntityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mQuantity = null;
    target.mAmount = null;
    target.mReplyContainer = null;
  }
}
