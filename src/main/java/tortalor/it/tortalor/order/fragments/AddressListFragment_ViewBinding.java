/*
 * Assigns the views of the inflated address-list layout to AddressListFragment's fields and clears
 * them again. ButterKnife.bind in that fragment creates an instance, and unbind reverses every
 * assignment.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class AddressListFragment_ViewBinding implements Unbinder {
  private AddressListFragment target;

  /**
   * Looks each id up in source and assigns the view to the matching field. A missing view, or one
   * of the wrong type, makes Utils throw with the field name in the message.
   * deliverBtnWrapperShadow is a plain View, so it gets no type check.
   */
  public AddressListFragment_ViewBinding(AddressListFragment target, View source) {
    this.target = target;

    target.addressRv = Utils.findRequiredViewAsType(source, R.id.f_al_address_rv, "field 'addressRv'", RecyclerView.class);
    // loader is bound to the normal progress bar here; setupViews replaces it with the showcase
    // one when needed.
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_al_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_al_no_internet, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_al_error, "field 'errorView'", LinearLayout.class);
    target.addAddressBtn = Utils.findRequiredViewAsType(source, R.id.f_al_add_address_btn, "field 'addAddressBtn'", RelativeLayout.class);
    target.addAddressBtnText = Utils.findRequiredViewAsType(source, R.id.f_al_add_address_btn_text, "field 'addAddressBtnText'", MyTextView.class);
    target.addAddressBtnIcon = Utils.findRequiredViewAsType(source, R.id.f_al_add_address_btn_icon, "field 'addAddressBtnIcon'", MyTextView.class);
    target.deliverBtn = Utils.findRequiredViewAsType(source, R.id.f_al_deliver_btn, "field 'deliverBtn'", MyTextView.class);
    target.deliverBtnWrapper = Utils.findRequiredViewAsType(source, R.id.f_al_deliver_btn_wrapper, "field 'deliverBtnWrapper'", FrameLayout.class);
    target.deliverBtnWrapperShadow = Utils.findRequiredView(source, R.id.f_al_deliver_btn_wrapper_shadow, "field 'deliverBtnWrapperShadow'");
  }

  @Override
  public void unbind() {
    AddressListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressRv = null;
    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.addAddressBtn = null;
    target.addAddressBtnText = null;
    target.addAddressBtnIcon = null;
    target.deliverBtn = null;
    target.deliverBtnWrapper = null;
    target.deliverBtnWrapperShadow = null;
  }
}
