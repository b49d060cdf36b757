/*
 * Attaches the multi-product header holder's four view fields to their views by id when
 * constructed, and nulls those fields again on unbind.
 */
package tortalor.it.tortalor.order.adapters;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class MultiProductAdapter$MultiProductHeaderViewHolder_ViewBinding implements Unbinder {
  private MultiProductAdapter.MultiProductHeaderViewHolder target;

  public MultiProductAdapter$MultiProductHeaderViewHolder_ViewBinding(MultiProductAdapter.MultiProductHeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted string names the field in that error.
    target.totalSelectedQuantity = Utils.findRequiredViewAsType(source, R.id.v_mph_total_selected_quantity, "field 'totalSelectedQuantity'", MyTextView.class);
    target.totalMinOrderValue = Utils.findRequiredViewAsType(source, R.id.v_mph_total_min_order_value, "field 'totalMinOrderValue'", MyTextView.class);
    target.totalProgress = Utils.findRequiredViewAsType(source, R.id.v_mph_progress, "field 'totalProgress'", MyTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.v_mph_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MultiProductAdapter.MultiProductHeaderViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalSelectedQuantity = null;
    target.totalMinOrderValue = null;
    target.totalProgress = null;
    target.progressBar = null;
  }
}
