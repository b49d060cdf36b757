/*
 * Finds the text and container views of a GenericViewMoreViewHolder by id and stores them in its
 * fields. unbind sets them back to null.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericViewMoreViewHolder_ViewBinding implements Unbinder {
  private GenericViewMoreViewHolder target;

  public GenericViewMoreViewHolder_ViewBinding(GenericViewMoreViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.mMoreText = Utils.findRequiredViewAsType(source, R.id.i_grv_view_more_text, "field 'mMoreText'", MyTextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_view_more_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GenericViewMoreViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoreText = null;
    target.mContainer = null;
  }
}
