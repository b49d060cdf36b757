/*
 * Binds FilterTypeFragment's list field to the ft_rv view when ButterKnife.bind runs, and clears
 * it again on unbind.
 */
package tortalor.it.tortalor.search;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class FilterTypeFragment_ViewBinding implements Unbinder {
  private FilterTypeFragment target;

  public FilterTypeFragment_ViewBinding(FilterTypeFragment target, View source) {
    this.target = target;

    // A missing or mistyped view throws here, and the message names recyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ft_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterTypeFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
