/*
 * Connects the share screen's views and listeners to ShareFragment, and disconnects them again.
 * The constructor finds each view by id in the root and assigns it to the fragment's field. For
 * the switch and the three share buttons it also installs listeners that forward to the fragment's
 * onCheckedChanged and onClick. Those four views are kept in fields here so that unbind can detach
 * their listeners before nulling everything. Binding happens once per constructor call, and unbind
 * may be called only once afterwards.
 */
package tortalor.it.tortalor.product.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShareFragment_ViewBinding implements Unbinder {

  /**
   * The fragment that receives views and events. unbind sets this to null to mark the binding as
   * spent.
   */
  private tortalor.it.tortalor.product.fragments.ShareFragment target;

  /**
   * These are the views that received listeners. They are kept only so that unbind can remove
   * those listeners again.
   */
  private View switchView;
  private View whatsAppView;
  private View chatView;
  private View othersView;

  public ShareFragment_ViewBinding(final tortalor.it.tortalor.product.fragments.ShareFragment target,
    final View source) {
    this.target = target;

    View view;
    // The description string is used in the failure message if no view with this id exists.
    view = Utils.findRequiredView(source, R.id.fs_switch, "field 'switchCompat' and method 'onCheckedChanged'");
    target.switchCompat = Utils.castView(view, R.id.fs_switch, "field 'switchCompat'", SwitchCompat.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton also reports changes made from code. So switchCompat.setChecked(false) in
        // the fragment arrives here and hides the price.
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.fs_price, "field 'price'", MyTextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.fs_product_name, "field 'productName'", MyTextView.class);
    target.productImage =
      Utils.findRequiredViewAsType(source, R.id.fs_product_img, "field 'productImage'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.fs_whatsapp, "field 'whatsApp' and method 'onClick'");
    target.whatsApp = Utils.castView(view, R.id.fs_whatsapp, "field 'whatsApp'", FrameLayout.class);
    whatsAppView = view;
    // DebouncingOnClickListener ignores further clicks until its reset has been posted back to the
    // main thread, so a rapid double tap starts one share, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_share_chat, "field 'chat' and method 'onClick'");
    target.chat = Utils.castView(view, R.id.f_share_chat, "field 'chat'", FrameLayout.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_others, "field 'others' and method 'onClick'");
    target.others = Utils.castView(view, R.id.fs_others, "field 'others'", FrameLayout.class);
    othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.prodLinkContainer =
      Utils.findRequiredViewAsType(source, R.id.fs_prod_link_container, "field 'prodLinkContainer'", RelativeLayout.class);
    target.codeContainer =
      Utils.findRequiredViewAsType(source, R.id.fs_code_container, "field 'codeContainer'", FrameLayout.class);
    target.linkView = Utils.findRequiredViewAsType(source, R.id.fs_prod_link, "field 'linkView'", MyTextView.class);
    target.shareCodeView = Utils.findRequiredViewAsType(source, R.id.fs_share_code, "field 'shareCodeView'", MyTextView.class);
    target.purpleBackProductMode =
      Utils.findRequiredView(source, R.id.fs_purple_back_product_mode, "field 'purpleBackProductMode'");
    target.purpleBackLinkMode =
      Utils.findRequiredView(source, R.id.fs_purple_back_link_mode, "field 'purpleBackLinkMode'");
    target.prodImgPriceContainer =
      Utils.findRequiredViewAsType(source, R.id.fs_prod_img_and_price_container, "field 'prodImgPriceContainer'",
        LinearLayout.class);
  }

  @Override
  public void unbind() {
    tortalor.it.tortalor.product.fragments.ShareFragment target = this.target;
    // Guards against a second unbind. The first call has already nulled this.target, so a repeat
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    // Each listener is detached before its view reference is dropped, so a late event cannot call
    // into a fragment that has been unbound.
    switchView = null;
    target.switchCompat = null;
    target.price = null;
    target.productName = null;
    target.productImage = null;
    whatsAppView.setOnClickListener(null);
    whatsAppView = null;
    target.whatsApp = null;
    chatView.setOnClickListener(null);
    chatView = null;
    target.chat = null;
    othersView.setOnClickListener(null);
    othersView = null;
    target.others = null;
    target.prodLinkContainer = null;
    target.codeContainer = null;
    target.linkView = null;
    target.shareCodeView = null;
    target.purpleBackProductMode = null;
    target.purpleBackLinkMode = null;
    // After this, neither the fragment nor this object holds any view from the bound hierarchy.
    target.prodImgPriceContainer = null;
  }
}
