/*
 * Fills and clears the fragment's five view fields, as ButterKnife.bind in the fragment requires.
 * The constructor looks up each view by id in the inflated layout and stores it on the fragment;
 * unbind sets all five fields back to null.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class ManageShipmentsFragment_ViewBinding implements Unbinder {
    private ManageShipmentsFragment target;

    public ManageShipmentsFragment_ViewBinding(ManageShipmentsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type, and the quoted
        // field name appears in that message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_man_sh_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.f_man_sh_loader, "field 'mLoader'", CircularProgressBar.class);
        target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.f_man_sh_no_internet, "field 'mNoInternetView'", LinearLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.f_man_sh_empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.f_man_sh_error, "field 'mErrorView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ManageShipmentsFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLoader = null;
        target.mNoInternetView = null;
        target.mEmptyView = null;
        target.mErrorView = null;
    }
}
