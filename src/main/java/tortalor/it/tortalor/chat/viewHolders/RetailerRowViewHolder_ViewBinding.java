/*
 * Assigns the view fields of RetailerRowViewHolder from the row's views by id, and clears them
 * again on unbind.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RetailerRowViewHolder_ViewBinding implements Unbinder {
  private RetailerRowViewHolder target;

  public RetailerRowViewHolder_ViewBinding(RetailerRowViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view found has another
    // type, so the row layout must contain all four ids.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.v_chat_row_root, "field 'rootView'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.v_chat_row_name, "field 'name'", MyTextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.v_chat_row_last_message, "field 'subText'", MyTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.v_chat_row_img, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    RetailerRowViewHolder target = this.target;
    // Bindings can be cleared only once, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields are null, so bind must not run on it again.
    target.rootView = null;
    target.name = null;
    target.subText = null;
    target.image = null;
  }
}
