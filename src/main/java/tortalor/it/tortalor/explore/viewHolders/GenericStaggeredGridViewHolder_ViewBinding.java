/*
 * Binds the nested RecyclerView of GenericStaggeredGridViewHolder by id into mRecyclerView and
 * clears it on unbind. The holder is nulled first, so a second unbind throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class GenericStaggeredGridViewHolder_ViewBinding implements Unbinder {
  private GenericStaggeredGridViewHolder target;

  public GenericStaggeredGridViewHolder_ViewBinding(
      GenericStaggeredGridViewHolder target, View source) {
    this.target = target;

    // The holder's constructor calls setAdapter on this field right after binding, so the view has
    // to exist in the row layout.
    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.i_grv_sg_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    GenericStaggeredGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
