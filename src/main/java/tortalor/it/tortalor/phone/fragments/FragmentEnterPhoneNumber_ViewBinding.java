/*
 * Binds the phone-entry fragment's views and handlers when constructed, and detaches them in
 * unbind. The input field gets a text watcher that forwards to onMobileTextChanged. The verify
 * button and the two links get debounced click listeners that all call onClick. The stored views
 * and watcher are exactly what unbind needs to remove those listeners, and unbind may run only
 * once.
 */
package tortalor.it.tortalor.phone.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FragmentEnterPhoneNumber_ViewBinding implements Unbinder {
  private FragmentEnterPhoneNumber target;

  private View mobileNoView;
  private TextWatcher mobileNoTextWatcher;

  private View submitBtnView;

  private View privacyLinkView;

  private View permissionLinkView;

  /**
   * Each required lookup throws with its description if the layout lacks that id, so the layout
   * must define all four ids.
   */
  public FragmentEnterPhoneNumber_ViewBinding(final FragmentEnterPhoneNumber target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fep_et_enter_phone, "field 'mobile_no' and method 'onMobileTextChanged'");
    target.mobile_no = Utils.castView(view, R.id.fep_et_enter_phone, "field 'mobile_no'", MyEditText.class);
    this.mobileNoView = view;
    this.mobileNoTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Forwards every text change; onMobileTextChanged then toggles the verify button's
        // background by length.
        target.onMobileTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) view).addTextChangedListener(mobileNoTextWatcher);
    // The verify button is both a target field and a click source. The privacy and permission
    // links are click sources only. All three call onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.fep_btn_verify, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.fep_btn_verify, "field 'submitBtn'", MyTextView.class);
    this.submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_epn_privacy_link, "method 'onClick'");
    this.privacyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_epn_permission_link, "method 'onClick'");
    this.permissionLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentEnterPhoneNumber target = this.target;
    // A second unbind throws. The local copy lets the fields be cleared after this.target is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile_no = null;
    target.submitBtn = null;
    ((TextView) this.mobileNoView).removeTextChangedListener(this.mobileNoTextWatcher);
    this.mobileNoTextWatcher = null;
    this.mobileNoView = null;
    this.submitBtnView.setOnClickListener(null);
    this.submitBtnView = null;
    this.privacyLinkView.setOnClickListener(null);
    this.privacyLinkView = null;
    this.permissionLinkView.setOnClickListener(null);
    this.permissionLinkView = null;
  }
}
