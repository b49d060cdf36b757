/*
 * Attaches a left-side image message holder to its layout. The constructor looks up the time, user
 * name, forward button, image and selection views by id and stores them in the holder. unbind sets
 * them back to null and throws IllegalStateException if called again.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class LeftImageMessageViewHolder_ViewBinding implements Unbinder {
  private LeftImageMessageViewHolder target;

  public LeftImageMessageViewHolder_ViewBinding(LeftImageMessageViewHolder target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.v_cil_time, "field 'time'", MyTextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.v_cil_username, "field 'userName'", MyTextView.class);
    target.fwdButton = Utils.findRequiredViewAsType(source, R.id.v_cil_fwd, "field 'fwdButton'", MyTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.v_cil_image, "field 'image'", SimpleDraweeView.class);
    // The selection overlay is looked up as a plain View with findRequiredView, so any view class
    // is accepted for that id.
    target.selectionView = Utils.findRequiredView(source, R.id.v_cil_selection, "field 'selectionView'");
  }

  @Override
  public void unbind() {
    LeftImageMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.userName = null;
    target.fwdButton = null;
    target.image = null;
    target.selectionView = null;
  }
}
