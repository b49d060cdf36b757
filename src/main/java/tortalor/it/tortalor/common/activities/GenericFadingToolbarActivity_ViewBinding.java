/*
 * The constructor looks up four views in the given source view and stores each one in the
 * activity's matching field. unbind sets those fields back to null and drops the target.
 * findRequiredViewAsType throws if a view id is absent or the view has a different type, so a
 * layout that does not match fails at construction, not at first use.
 */
package tortalor.it.tortalor.common.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

/**
 * Binds the activity's error and no-internet views, toolbar and list, as ButterKnife's processor
 * would for its @BindView fields.
 */
public class GenericFadingToolbarActivity_ViewBinding implements Unbinder {
  private GenericFadingToolbarActivity target;

  public GenericFadingToolbarActivity_ViewBinding(GenericFadingToolbarActivity target, View source) {
    this.target = target;

    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.a_generic_explore_error_lyt, "field 'mErrorView'", LinearLayout.class);
    target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.a_generic_explore_no_internet_lyt, "field 'mNoInternetView'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.a_generic_explore_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_generic_explore_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GenericFadingToolbarActivity target = this.target;
    // A second unbind call throws here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so every later unbind sees null and stops at the
    // check above.
    this.target = null;

    target.mErrorView = null;
    target.mNoInternetView = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
