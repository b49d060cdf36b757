/*
 * Stores the fulfilment activity's pager and its two toolbar buttons in their fields, and clears
 * them on unbind. Each lookup is required and type-checked, so a layout without one of these ids
 * makes construction throw. unbind can run only once, because it drops the target after the first
 * call.
 */
package tortalor.it.tortalor.seller.catalogue.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FulfilmentActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and a later call to unbind throws because of that.
   */
  private FulfilmentActivity target;

  public FulfilmentActivity_ViewBinding(FulfilmentActivity target, View source) {
    this.target = target;

    target.fulfilmentViewPager = Utils.findRequiredViewAsType(source, R.id.a_ffmt_vp, "field 'fulfilmentViewPager'", ViewPager.class);
    target.filterBtn = Utils.findRequiredViewAsType(source, R.id.a_ffmt_filter_btn, "field 'filterBtn'", MyTextView.class);
    target.applyFilterBtn = Utils.findRequiredViewAsType(source, R.id.a_ffmt_apply_filter_btn, "field 'applyFilterBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    FulfilmentActivity target = this.target;
    // Repeating unbind is reported as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fulfilmentViewPager = null;
    target.filterBtn = null;
    target.applyFilterBtn = null;
  }
}
