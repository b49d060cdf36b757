/*
 * Assigns ReturnProductActivity's toolbarTitle by passing a_rp_toolbar_title and MyTextView.class
 * to Utils.a with the root view; no listeners are attached.
 */
package tortalor.it.tortalor.order.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ReturnProductActivity_ViewBinding implements Unbinder {
    private ReturnProductActivity target;

    public ReturnProductActivity_ViewBinding(ReturnProductActivity target, View view) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.a_rp_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    }

    @Override
    public void unbind() {
        ReturnProductActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
    }
}
