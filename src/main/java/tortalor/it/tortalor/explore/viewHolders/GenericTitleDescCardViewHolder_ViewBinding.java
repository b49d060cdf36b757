/*
 * Finds the title and description views of a GenericTitleDescCardViewHolder by id and stores them
 * in its fields. unbind sets those fields back to null.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericTitleDescCardViewHolder_ViewBinding implements Unbinder {
  private GenericTitleDescCardViewHolder target;

  public GenericTitleDescCardViewHolder_ViewBinding(GenericTitleDescCardViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is not
    // a MyTextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.i_grv_title_desc_title, "field 'title'", MyTextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.i_grv_title_desc_desc, "field 'desc'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericTitleDescCardViewHolder target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
  }
}
