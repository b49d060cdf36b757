/*
 * Assigns GenericProductsTwoViewHolder's two cell roots from the row by id; Utils.findRequiredView
 * throws if either view is absent. unbind nulls both fields and may run once. A second call throws
 * IllegalStateException because the first call cleared target.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class GenericProductsTwoViewHolder_ViewBinding implements Unbinder {
  private GenericProductsTwoViewHolder target;

  public GenericProductsTwoViewHolder_ViewBinding(GenericProductsTwoViewHolder target,
      View source) {
    this.target = target;

    target.mProductOneView = Utils.findRequiredView(source, R.id.v_grv_prd_two_one, "field 'mProductOneView'");
    target.mProductTwoView = Utils.findRequiredView(source, R.id.v_grv_prd_two_two, "field 'mProductTwoView'");
  }

  @Override
  public void unbind() {
    GenericProductsTwoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductOneView = null;
    target.mProductTwoView = null;
  }
}
