/*
 * Binds InterestListFragment's six view fields to views looked up by id in the inflated layout,
 * and clears them again on unbind. The constructor fills each field through
 * findRequiredViewAsType, which throws when a view is missing or has another type.
 */
package tortalor.it.tortalor.showcase.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class InterestListFragment_ViewBinding implements Unbinder {
  private InterestListFragment target;

  public InterestListFragment_ViewBinding(InterestListFragment target, View source) {
    this.target = target;

    target.mLoader = Utils.findRequiredViewAsType(source, R.id.f_int_list_loader, "field 'mLoader'", CircularProgressBar.class);
    target.mNoConnection = Utils.findRequiredViewAsType(source, R.id.f_int_list_no_internet, "field 'mNoConnection'", LinearLayout.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.f_int_list_error, "field 'mErrorView'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.f_int_list_empty, "field 'mEmptyView'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_int_list_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_int_list_bottom_sheet, "field 'mBottomSheetLayout'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    InterestListFragment target = this.target;
    // target is set to null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoader = null;
    target.mNoConnection = null;
    target.mErrorView = null;
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mBottomSheetLayout = null;
  }
}
