/*
 * Assigns the three view fields of SelectedContactViewHolder from the item's views by id, and
 * clears them on unbind.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class SelectedContactViewHolder_ViewBinding implements Unbinder {
  private SelectedContactViewHolder target;

  public SelectedContactViewHolder_ViewBinding(SelectedContactViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class.
    target.name = Utils.findRequiredViewAsType(source, R.id.v_sel_con_name, "field 'name'", MyTextView.class);
    target.crossIcon = Utils.findRequiredViewAsType(source, R.id.v_sel_con_cross, "field 'crossIcon'", MyTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.v_sel_con_img, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    SelectedContactViewHolder target = this.target;
    // Bindings can be cleared once. A repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder's view fields become null and cannot be used afterwards.
    target.name = null;
    target.crossIcon = null;
    target.image = null;
  }
}
