/*
 * Connects the filter row's name and value text views to the fields of a
 * FilterAdapter.FilterViewHolder. Each view is looked up by id in the row, and the lookup throws
 * if the view is missing or of another type. unbind clears both fields and the stored target, and
 * a second call throws IllegalStateException.
 */
package tortalor.it.tortalor.search.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FilterAdapter$FilterViewHolder_ViewBinding implements Unbinder {
  private FilterAdapter.FilterViewHolder target;

  public FilterAdapter$FilterViewHolder_ViewBinding(FilterAdapter.FilterViewHolder target,
      View source) {
    this.target = target;

    target.filterTypeName = Utils.findRequiredViewAsType(source, R.id.fsr_filter_name, "field 'filterTypeName'", MyTextView.class);
    target.filterValue = Utils.findRequiredViewAsType(source, R.id.fsr_filter_value, "field 'filterValue'", MyTextView.class);
  }

  @Override
  public void unbind() {
    FilterAdapter.FilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterTypeName = null;
    target.filterValue = null;
  }
}
