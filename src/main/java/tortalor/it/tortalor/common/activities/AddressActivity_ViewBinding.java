/*
 * Connects AddressActivity's toolbar title field to the view with that id inside the source view,
 * and clears it on unbind. A second unbind throws IllegalStateException because target is already
 * null.
 */
package tortalor.it.tortalor.common.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class AddressActivity_ViewBinding implements Unbinder {
  private AddressActivity target;

  public AddressActivity_ViewBinding(AddressActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.v_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
  }

  @Override
  public void unbind() {
    AddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
  }
}
