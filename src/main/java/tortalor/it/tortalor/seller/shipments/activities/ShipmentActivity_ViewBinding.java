/*
 * Wires and releases the activity's toolbar title view for ButterKnife: the constructor looks the
 * required view up in source, and unbind clears both the target reference and that field.
 */
package tortalor.it.tortalor.seller.shipments.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentActivity_ViewBinding implements Unbinder {

  private ShipmentActivity target;

  public ShipmentActivity_ViewBinding(ShipmentActivity target, View source) {

    this.target = target;

    // This lookup fails at bind time if the id is absent or the view is not a MyTextView.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.v_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
  }

  @Override
  public void unbind() {

    ShipmentActivity target = this.target;
    this.target = null;

    target.mToolbarTitle = null;
  }
}
