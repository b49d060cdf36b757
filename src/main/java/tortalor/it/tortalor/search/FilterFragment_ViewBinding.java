/*
 * Connects FilterFragment's three annotated view fields to views in its inflated layout and
 * releases them on unbind; ButterKnife.bind creates an instance of it.
 */
package tortalor.it.tortalor.search;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the message
    // names the field.
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.f_expandable_sort_options, "field 'expandableLayout'", ExpandableLinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_filters_rv, "field 'recyclerView'", RecyclerView.class);
    target.sortPreference = Utils.findRequiredViewAsType(source, R.id.f_selected_sort, "field 'sortPreference'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterFragment target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment itself lives on.
    target.expandableLayout = null;
    target.recyclerView = null;
    target.sortPreference = null;
  }
}
