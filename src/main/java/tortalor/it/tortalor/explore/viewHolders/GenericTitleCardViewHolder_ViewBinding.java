/*
 * Finds each view of a GenericTitleCardViewHolder by id inside the item view and stores it in the
 * holder's fields. unbind later sets those fields back to null.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericTitleCardViewHolder_ViewBinding implements Unbinder {
  private GenericTitleCardViewHolder target;

  public GenericTitleCardViewHolder_ViewBinding(GenericTitleCardViewHolder target, View source) {
    this.target = target;

    // A required lookup fails with an exception that names the field when the id is absent or the
    // view has another type.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.i_grv_title_root, "field 'mRootView'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_title_title, "field 'mTitle'", MyTextView.class);
    target.mLinkWrapper = Utils.findRequiredViewAsType(source, R.id.i_grv_title_link_wrapper, "field 'mLinkWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GenericTitleCardViewHolder target = this.target;
    // Unbinding works only once, because target is cleared on the first call and a second call
    // finds it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTitle = null;
    target.mLinkWrapper = null;
  }
}
