/*
 * Binds LoaderCardViewHolder's loader, noInternetView and errorView to views found by id, checking
 * each against its expected class. All three are nulled on unbind. findRequiredViewAsType throws
 * when a view is absent or of another class. unbind clears the target first, so a second call
 * fails with IllegalStateException instead of repeating.
 */
package tortalor.it.tortalor.common.viewHolders;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class LoaderCardViewHolder_ViewBinding implements Unbinder {
    private LoaderCardViewHolder target;

    public LoaderCardViewHolder_ViewBinding(LoaderCardViewHolder target, View source) {
        this.target = target;

        target.loader = Utils.findRequiredViewAsType(source, R.id.v_rvl_loader, "field 'loader'", CircularProgressBar.class);
        target.noInternetView = Utils.findRequiredViewAsType(source, R.id.v_rvl_no_internet, "field 'noInternetView'", LinearLayout.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.v_rvl_error, "field 'errorView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoaderCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loader = null;
        target.noInternetView = null;
        target.errorView = null;
    }
}
