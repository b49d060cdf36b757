/*
 * Wires InterestListActivity's two view fields to views looked up by id in the given source view,
 * using ButterKnife's required-view helper, and clears them on unbind. Because the first unbind
 * sets the target to null, a second unbind throws an IllegalStateException.
 */
package tortalor.it.tortalor.showcase;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class InterestListActivity_ViewBinding implements Unbinder {
  private InterestListActivity target;

  public InterestListActivity_ViewBinding(InterestListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.a_int_list_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_int_list_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
  }

  @Override
  public void unbind() {
    InterestListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
  }
}
