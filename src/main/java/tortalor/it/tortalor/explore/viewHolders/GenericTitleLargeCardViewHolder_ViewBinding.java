/*
 * Finds the colour block and the two title rows of a GenericTitleLargeCardViewHolder by id and
 * stores them in its fields. unbind sets them back to null.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericTitleLargeCardViewHolder_ViewBinding implements Unbinder {
  private GenericTitleLargeCardViewHolder target;

  public GenericTitleLargeCardViewHolder_ViewBinding(GenericTitleLargeCardViewHolder target,
      View source) {
    this.target = target;

    // The colour block is typed only as View, so it needs a lookup without a type check.
    target.mColor = Utils.findRequiredView(source, R.id.i_grv_title_large_color, "field 'mColor'");
    target.mRowOne = Utils.findRequiredViewAsType(source, R.id.i_grv_title_large_row_one, "field 'mRowOne'", MyTextView.class);
    target.mRowTwo = Utils.findRequiredViewAsType(source, R.id.i_grv_title_large_row_two, "field 'mRowTwo'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericTitleLargeCardViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColor = null;
    target.mRowOne = null;
    target.mRowTwo = null;
  }
}
