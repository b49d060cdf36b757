/*
 * Fills the activity's toolbar-title field from the inflated view and clears it again on unbind.
 */
package tortalor.it.tortalor.seller.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class BankDetailsActivity_ViewBinding implements Unbinder {
  private BankDetailsActivity target;

  public BankDetailsActivity_ViewBinding(BankDetailsActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.v_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
  }

  @Override
  public void unbind() {
    BankDetailsActivity target = this.target;
    // A second unbind throws, because target is set to null the first time just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
  }
}
