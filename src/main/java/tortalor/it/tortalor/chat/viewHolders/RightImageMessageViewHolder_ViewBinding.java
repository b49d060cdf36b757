/*
 * Assigns the five view fields of RightImageMessageViewHolder from the message row's views by id,
 * and clears them on unbind.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RightImageMessageViewHolder_ViewBinding implements Unbinder {
  private RightImageMessageViewHolder target;

  public RightImageMessageViewHolder_ViewBinding(RightImageMessageViewHolder target,
      View source) {
    this.target = target;

    // Each typed lookup throws when the id is absent or the view has another type, so the layout
    // must hold every one of these ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.v_cir_img, "field 'image'", SimpleDraweeView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.v_cir_time, "field 'time'", MyTextView.class);
    target.sentIndicator = Utils.findRequiredViewAsType(source, R.id.v_cir_indicator, "field 'sentIndicator'", MyTextView.class);
    target.fwdButton = Utils.findRequiredViewAsType(source, R.id.v_cir_fwd, "field 'fwdButton'", MyTextView.class);
    // selectionView is declared as a plain View, so this lookup needs no type check.
    target.selectionView = Utils.findRequiredView(source, R.id.v_cir_selection, "field 'selectionView'");
  }

  @Override
  public void unbind() {
    RightImageMessageViewHolder target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the holder's view fields are null, and binding an item to it would fail.
    target.image = null;
    target.time = null;
    target.sentIndicator = null;
    target.fwdButton = null;
    target.selectionView = null;
  }
}
