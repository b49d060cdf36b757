/*
 * Binds the steps RecyclerView of GenericStepsCardViewHolder into mRecyclerView when constructed
 * and clears it in unbind; a second unbind throws because the holder reference is already null.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class GenericStepsCardViewHolder_ViewBinding implements Unbinder {
  private GenericStepsCardViewHolder target;

  public GenericStepsCardViewHolder_ViewBinding(GenericStepsCardViewHolder target,
      View source) {
    this.target = target;

    // The holder's constructor configures this view right after binding, so the id has to be
    // present in the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.i_grv_step_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    GenericStepsCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
