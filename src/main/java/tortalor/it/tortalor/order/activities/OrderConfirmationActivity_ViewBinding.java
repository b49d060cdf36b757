/*
 * Assigns OrderConfirmationActivity's toolbarTitle by passing oca_toolbar_title and TextView.class
 * to Utils.a with the root view; no listeners are attached.
 */
package tortalor.it.tortalor.order.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class OrderConfirmationActivity_ViewBinding implements Unbinder {
    private OrderConfirmationActivity target;

    public OrderConfirmationActivity_ViewBinding(OrderConfirmationActivity target, View view) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.oca_toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderConfirmationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
    }
}
