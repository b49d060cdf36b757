/*
 * Attaches the outer showcase card holder to its views by finding the container, loader and nested
 * list by id and writing them into the holder's fields. unbind nulls the same fields. Calling
 * unbind twice throws IllegalStateException because the first call clears the target.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class ChatShowcaseProductsViewHolder_ViewBinding implements Unbinder {
  private ChatShowcaseProductsViewHolder target;

  public ChatShowcaseProductsViewHolder_ViewBinding(ChatShowcaseProductsViewHolder target,
      View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.i_csp_container, "field 'mContainer'", RelativeLayout.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.i_csp_loader, "field 'mLoader'", CircularProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.i_csp_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatShowcaseProductsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast instead of touching a released
    // holder.
    this.target = null;

    target.mContainer = null;
    target.mLoader = null;
    target.mRecyclerView = null;
  }
}
