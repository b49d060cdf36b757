/*
 * Looks up CreateGroupActivity's nine annotated views by id in the given root view and assigns
 * them to its fields, and unbind clears them again. The binder keeps the target only until unbind,
 * which makes a second call an error.
 */
package tortalor.it.tortalor.chat.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  /**
   * Each lookup is required and typed: a missing id or a view of another class makes
   * findRequiredViewAsType throw, with the quoted field name in its message.
   */
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    target.retailersRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_create_group_rv, "field 'retailersRecyclerView'", RecyclerView.class);
    target.selectedContactsWrapper = Utils.findRequiredViewAsType(source, R.id.a_create_group_selected_wrapper, "field 'selectedContactsWrapper'", LinearLayout.class);
    target.selectedContactsRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_create_group_horizontal_rv, "field 'selectedContactsRecyclerView'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.a_create_group_loader, "field 'loader'", CircularProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_create_group_toolbar, "field 'toolbar'", Toolbar.class);
    target.noResultsFound = Utils.findRequiredViewAsType(source, R.id.a_create_group_no_results, "field 'noResultsFound'", TextView.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.a_create_group_no_internet, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.a_create_group_error, "field 'errorView'", LinearLayout.class);
    target.createGroupFab = Utils.findRequiredViewAsType(source, R.id.a_create_group_fab, "field 'createGroupFab'", FloatingActionButton.class);
  }

  /**
   * Nulls every bound field so the activity holds no view references after unbinding.
   */
  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // The target is dropped before the fields are nulled, so a second unbind fails here instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retailersRecyclerView = null;
    target.selectedContactsWrapper = null;
    target.selectedContactsRecyclerView = null;
    target.loader = null;
    target.toolbar = null;
    target.noResultsFound = null;
    target.noConnection = null;
    target.errorView = null;
    target.createGroupFab = null;
  }
}
