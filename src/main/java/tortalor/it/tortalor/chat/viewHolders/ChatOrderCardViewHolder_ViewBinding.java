/*
 * Links ChatOrderCardViewHolder's six annotated fields to the views with matching ids under the
 * source view. It fails with an error naming the field when a view is missing or has the wrong
 * type. unbind sets every field back to null, drops the holder reference, and throws if called a
 * second time.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatOrderCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  private ChatOrderCardViewHolder target;

  public ChatOrderCardViewHolder_ViewBinding(ChatOrderCardViewHolder target, View source) {
    this.target = target;

    target.orderId = Utils.findRequiredViewAsType(source, R.id.v_coc_order_id, "field 'orderId'", MyTextView.class);
    target.expectedDate = Utils.findRequiredViewAsType(source, R.id.v_coc_delivery_date, "field 'expectedDate'", MyTextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.v_coc_status, "field 'status'", MyTextView.class);
    target.trackBtn = Utils.findRequiredViewAsType(source, R.id.v_coc_track_btn, "field 'trackBtn'", MyTextView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.v_coc_loader, "field 'loader'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.v_coc_content, "field 'content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatOrderCardViewHolder target = this.target;
    // Prevents a repeated unbind from passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderId = null;
    target.expectedDate = null;
    target.status = null;
    target.trackBtn = null;
    target.loader = null;
    target.content = null;
  }
}
