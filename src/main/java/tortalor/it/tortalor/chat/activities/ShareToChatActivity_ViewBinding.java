/*
 * Binds ShareToChatActivity's list, no-results view and loader fields to their views by id,
 * throwing if a view is missing or of the wrong type. unbind clears those fields once; a second
 * call throws IllegalStateException because the target was already nulled.
 */
package tortalor.it.tortalor.chat.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShareToChatActivity_ViewBinding implements Unbinder {
  private ShareToChatActivity target;

  public ShareToChatActivity_ViewBinding(ShareToChatActivity target, View source) {
    this.target = target;

    target.retailersRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_stc_rv, "field 'retailersRecyclerView'", RecyclerView.class);
    target.noResultsFoundView = Utils.findRequiredViewAsType(source, R.id.a_stc_no_results, "field 'noResultsFoundView'", MyTextView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.a_stc_loader, "field 'loader'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    ShareToChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retailersRecyclerView = null;
    target.noResultsFoundView = null;
    target.loader = null;
  }
}
