/*
 * Connects the option row's name text and checkbox to the fields of a
 * FilterTypeAdapter.FilterTypeViewHolder. Each view is looked up by id in the row and must exist
 * with the expected type, or the lookup throws. unbind clears both fields and the stored target;
 * calling it a second time throws IllegalStateException.
 */
package tortalor.it.tortalor.search.adapters;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FilterTypeAdapter$FilterTypeViewHolder_ViewBinding implements Unbinder {
  private FilterTypeAdapter.FilterTypeViewHolder target;

  public FilterTypeAdapter$FilterTypeViewHolder_ViewBinding(
      FilterTypeAdapter.FilterTypeViewHolder target, View source) {
    this.target = target;

    target.optionName = Utils.findRequiredViewAsType(source, R.id.ftsr_name, "field 'optionName'", MyTextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ftsr_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FilterTypeAdapter.FilterTypeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionName = null;
    target.checkBox = null;
  }
}
