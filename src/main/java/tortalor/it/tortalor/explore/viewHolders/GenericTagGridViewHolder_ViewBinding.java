/*
 * Looks up the title, link wrapper and grid RecyclerView of GenericTagGridViewHolder by id into
 * its fields, and unbind nulls them again. After the first unbind the stored holder is null, so a
 * repeat call throws IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericTagGridViewHolder_ViewBinding implements Unbinder {
  private GenericTagGridViewHolder target;

  public GenericTagGridViewHolder_ViewBinding(GenericTagGridViewHolder target, View source) {
    this.target = target;

    // All three views are required: the holder's constructor uses mRecyclerView and mLinkWrapper
    // right after binding, and bindData toggles the visibility of mTitle and mLinkWrapper.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_tag_grid_title, "field 'mTitle'", MyTextView.class);
    target.mLinkWrapper = Utils.findRequiredViewAsType(source, R.id.i_grv_tag_grid_link_wrapper, "field 'mLinkWrapper'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.i_grv_tag_grid_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    GenericTagGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLinkWrapper = null;
    target.mRecyclerView = null;
  }
}
