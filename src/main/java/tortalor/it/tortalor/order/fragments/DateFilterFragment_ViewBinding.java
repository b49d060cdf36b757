/*
 * Binds the from-date label, the to-date label and the preset radio group of a DateFilterFragment
 * layout into its fields. unbind nulls them and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.order.fragments;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class DateFilterFragment_ViewBinding implements Unbinder {
  private DateFilterFragment target;

  public DateFilterFragment_ViewBinding(DateFilterFragment target, View source) {
    this.target = target;

    // Each call throws if the id is absent or the view found is not of the given class, and the
    // message names the field.
    target.fromDateView = Utils.findRequiredViewAsType(source, R.id.fos_from_date, "field 'fromDateView'", MyTextView.class);
    target.toDateView = Utils.findRequiredViewAsType(source, R.id.fos_to_date, "field 'toDateView'", MyTextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.f_date_filter_radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    DateFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromDateView = null;
    target.toDateView = null;
    target.radioGroup = null;
  }
}
