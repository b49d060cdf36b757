/*
 * Binds GenericDividerViewHolder's divider field to the view with id i_grv_div and clears it on
 * unbind. findRequiredView throws if that view is absent. unbind may run only once, because a
 * second call throws IllegalStateException.
 */
package tortalor.it.tortalor.common.viewHolders;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class GenericDividerViewHolder_ViewBinding implements Unbinder {
    private GenericDividerViewHolder target;

    public GenericDividerViewHolder_ViewBinding(GenericDividerViewHolder target, View source) {
        this.target = target;

        target.divider = Utils.findRequiredView(source, R.id.i_grv_div, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GenericDividerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider = null;
    }
}
