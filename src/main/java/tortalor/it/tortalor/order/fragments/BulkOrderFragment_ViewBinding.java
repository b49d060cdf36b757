/*
 * Binds the views of a BulkOrderFragment layout into the fragment's fields. It sends clicks on the
 * no-connection panel, the error panel and the submit button to the fragment's onClick, and unbind
 * undoes all of this. The constructor runs against the inflated root before the fragment uses
 * those fields. The three clickable views are also kept here, so their listeners can be detached
 * after the fragment's references are cleared. unbind nulls the target, so a second call throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;

public class BulkOrderFragment_ViewBinding implements Unbinder {
  private BulkOrderFragment target;

  private View viewNoConnection;

  private View viewError;

  private View viewSubmitBtn;

  public BulkOrderFragment_ViewBinding(final BulkOrderFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_bo_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_bo_loader, "field 'loader'", CircularProgressBar.class);
    View view;
    // The view is found once as a plain View and serves both the typed field and the listener. The
    // description string names both uses in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.f_bo_no_internet, "field 'noConnection' and method 'onClick'");
    target.noConnection = Utils.castView(view, R.id.f_bo_no_internet, "field 'noConnection'", LinearLayout.class);
    viewNoConnection = view;
    // All three listeners forward to the same onClick, so the fragment must tell the views apart
    // by the id of the View it receives. The debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_bo_error, "field 'errorView' and method 'onClick'");
    target.errorView = Utils.castView(view, R.id.f_bo_error, "field 'errorView'", LinearLayout.class);
    viewError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_bo_submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.f_bo_submit_btn, "field 'submitBtn'", GlobalLoadingButton.class);
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.submitWrapper = Utils.findRequiredViewAsType(source, R.id.f_bo_submit_btn_wrapper, "field 'submitWrapper'", FrameLayout.class);
    target.submitShadow = Utils.findRequiredView(source, R.id.f_bo_submit_btn_wrapper_shadow, "field 'submitShadow'");
  }

  @Override
  public void unbind() {
    BulkOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.submitBtn = null;
    target.submitWrapper = null;
    target.submitShadow = null;

    // Listeners are removed through the views stored here, because the fragment's own fields were
    // nulled just above.
    viewNoConnection.setOnClickListener(null);
    viewNoConnection = null;
    viewError.setOnClickListener(null);
    viewError = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
  }
}
