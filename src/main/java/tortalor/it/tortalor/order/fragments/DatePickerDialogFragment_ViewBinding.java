/*
 * Binds the title label and date picker of a DatePickerDialogFragment layout into its fields and
 * clears them in unbind. unbind throws IllegalStateException if called a second time.
 */
package tortalor.it.tortalor.order.fragments;

import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class DatePickerDialogFragment_ViewBinding implements Unbinder {
  private DatePickerDialogFragment target;

  public DatePickerDialogFragment_ViewBinding(DatePickerDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has a different type.
    target.title = Utils.findRequiredViewAsType(source, R.id.ddp_title, "field 'title'", MyTextView.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.ddp_date_picker, "field 'datePicker'", DatePicker.class);
  }

  @Override
  public void unbind() {
    DatePickerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.datePicker = null;
  }
}
