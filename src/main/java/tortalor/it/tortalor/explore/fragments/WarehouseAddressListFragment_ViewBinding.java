/*
 * Binds WarehouseAddressListFragment's seven view fields from the layout. It routes clicks on the
 * no-internet panel, error panel, Next button and add-address button to the fragment's onClick.
 * Each clickable view is remembered here so unbind can remove its listener after clearing the
 * fragment's fields. unbind throws if called twice.
 */
package tortalor.it.tortalor.explore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class WarehouseAddressListFragment_ViewBinding implements Unbinder {
  private WarehouseAddressListFragment target;

  private View noInternetView;

  /**
   * Shares its name with the fragment's errorView field, but this is the binding's own reference
   * to the same view, used only to detach its listener.
   */
  private View errorView;

  private View addAddressView;

  private View nextView;

  public WarehouseAddressListFragment_ViewBinding(final WarehouseAddressListFragment target,
      View source) {
    this.target = target;

    View view;
    target.addressRv = Utils.findRequiredViewAsType(source, R.id.f_wal_address_rv, "field 'addressRv'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_wal_loader, "field 'loader'", CircularProgressBar.class);
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.f_wal_no_internet, "field 'noConnection' and method 'onClick'");
    target.noConnection = Utils.castView(view, R.id.f_wal_no_internet, "field 'noConnection'", LinearLayout.class);
    noInternetView = view;
    // Debounced listeners drop a click that arrives before the previous one has been handled, so a
    // double tap on retry or Next runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_wal_error, "field 'errorView' and method 'onClick'");
    target.errorView = Utils.castView(view, R.id.f_wal_error, "field 'errorView'", LinearLayout.class);
    errorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_wal_next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.f_wal_next, "field 'next'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_wal_add_address_btn, "field 'addAddressBtn' and method 'onClick'");
    target.addAddressBtn = Utils.castView(view, R.id.f_wal_add_address_btn, "field 'addAddressBtn'", RelativeLayout.class);
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.f_wal_bottom_view, "field 'bottomView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WarehouseAddressListFragment target = this.target;
    // A second call throws rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressRv = null;
    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.next = null;
    target.addAddressBtn = null;
    target.bottomView = null;

    // The listeners are removed after the fields are cleared, so a later tap cannot call onClick
    // on a fragment whose view fields are null.
    noInternetView.setOnClickListener(null);
    noInternetView = null;
    errorView.setOnClickListener(null);
    errorView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    addAddressView.setOnClickListener(null);
    addAddressView = null;
  }
}
