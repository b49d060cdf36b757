/*
 * Binds GSTActivity's text field and save button, and forwards text changes on the field to the
 * activity's onTextChanged. The field view and the watcher are kept so unbind can remove that same
 * watcher and drop all references. A second unbind throws because target is already null.
 */
package tortalor.it.tortalor.common.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;

public class GSTActivity_ViewBinding implements Unbinder {
  private GSTActivity target;

  private View focusView;
  private TextWatcher textWatcher;

  public GSTActivity_ViewBinding(GSTActivity target, View source) {
    this.target = target;

    View focusView;
    TextWatcher textWatcher;
    // One lookup serves both the field and the listener, and the description names both in the
    // error raised if the view is missing.
    focusView = Utils.findRequiredView(source, R.id.a_gst_num, "field 'gstNumber' and method 'onTextChanged'");
    target.gstNumber = Utils.castView(focusView, R.id.a_gst_num, "field 'gstNumber'", EditText.class);
    this.focusView = focusView;


    // Only onTextChanged is forwarded; the other two callbacks do nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int p2, int p3, int p4) {
        target.onTextChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    this.textWatcher = textWatcher;
    ((TextView) focusView).addTextChangedListener(textWatcher);

    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.a_gst_save_btn, "field 'submitBtn'", GlobalLoadingButton.class);
  }

  @Override
  public void unbind() {
    GSTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gstNumber = null;
    target.submitBtn = null;

    ((TextView) focusView).removeTextChangedListener(textWatcher);
    focusView = null;
    textWatcher = null;
  }
}
