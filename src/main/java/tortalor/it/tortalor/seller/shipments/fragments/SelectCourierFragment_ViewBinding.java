/*
 * Fills the five view fields of SelectCourierFragment from its root view, and nulls them on
 * unbind. Each lookup throws if the id is missing or the view has another class, so a layout
 * mismatch shows up at bind time. unbind may run only once.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class SelectCourierFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which makes any further unbind throw.
     */
    private SelectCourierFragment target;

    public SelectCourierFragment_ViewBinding(SelectCourierFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_sel_cou_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.f_sel_cou_loader, "field 'mLoader'", CircularProgressBar.class);
        target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.f_sel_cou_no_internet, "field 'mNoInternetView'", LinearLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.f_sel_cou_error, "field 'mErrorView'", LinearLayout.class);
        target.mConfirmWraper = Utils.findRequiredViewAsType(source, R.id.f_sel_cou_confirm_btn_wrapper, "field 'mConfirmWraper'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SelectCourierFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the fragment reference first, marking this binding as cleared.
        this.target = null;

        // These are the same five fields set in the constructor. A binding added there needs a
        // matching line here.
        target.mRecyclerView = null;
        target.mLoader = null;
        target.mNoInternetView = null;
        target.mErrorView = null;
        target.mConfirmWraper = null;
    }
}
