/*
 * Binds TaxInfoFragment's GSTIN input, error label and checkbox. It attaches a watcher that
 * forwards each in-progress text change to onGstinTextChanged. unbind clears the three fields and
 * detaches that watcher, and it throws if called twice.
 */
package tortalor.it.tortalor.explore.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TaxInfoFragment_ViewBinding implements Unbinder {
  private TaxInfoFragment target;

  private View gstinView;

  private TextWatcher gstinTextWatcher;

  public TaxInfoFragment_ViewBinding(final TaxInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.f_ti_gstin, "field 'gstin' and method 'onGstinTextChanged'");
    target.gstin = Utils.castView(view, R.id.f_ti_gstin, "field 'gstin'", MyEditText.class);
    gstinView = view;
    // Only onTextChanged forwards, so the fragment handles the text while the change is still
    // being dispatched, before afterTextChanged.
    gstinTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The CharSequence is cast to Editable, which throws if the view ever supplies a different
        // type.
        target.onGstinTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onGstinTextChanged", 0, Editable.class));
      }
    };
    ((TextView) view).addTextChangedListener(gstinTextWatcher);
    target.gstinError = Utils.findRequiredViewAsType(source, R.id.f_ti_gstin_error, "field 'gstinError'", MyTextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.f_ti_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    TaxInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gstin = null;
    target.gstinError = null;
    target.checkBox = null;

    ((TextView) gstinView).removeTextChangedListener(gstinTextWatcher);
    // The watcher has just been detached, so later edits cannot reach a fragment whose view fields
    // are now null.
    gstinTextWatcher = null;
    gstinView = null;
  }
}
