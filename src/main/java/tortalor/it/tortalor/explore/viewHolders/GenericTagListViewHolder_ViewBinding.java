/*
 * Assigns the title text view and the RowLayout tag container of GenericTagListViewHolder from its
 * layout by id, and unbind nulls both. The holder reference is cleared on the first unbind, so a
 * second call throws IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.RowLayout;

public class GenericTagListViewHolder_ViewBinding implements Unbinder {
  private GenericTagListViewHolder target;

  public GenericTagListViewHolder_ViewBinding(GenericTagListViewHolder target,
      View source) {
    this.target = target;

    // Both views are required; bindComponent sets the title's visibility and text and rebuilds the
    // container's children on each run.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_tl_title, "field 'mTitle'", MyTextView.class);
    target.mContentWrapper =
        Utils.findRequiredViewAsType(source, R.id.i_grv_tl_wrapper, "field 'mContentWrapper'", RowLayout.class);
  }

  @Override public void unbind() {
    GenericTagListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContentWrapper = null;
  }
}
