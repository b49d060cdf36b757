/*
 * Looks up the text and icon views of the view-more row by id and stores them on the holder, and
 * unbind clears both and throws if they were already cleared.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WishListViewMoreViewHolder_ViewBinding implements Unbinder {
  private WishListViewMoreViewHolder target;

  public WishListViewMoreViewHolder_ViewBinding(WishListViewMoreViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.i_wl_more_text, "field 'mText'", MyTextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.i_wl_more_icon, "field 'mIcon'", MyTextView.class);
  }

  @Override
  public void unbind() {
    WishListViewMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mIcon = null;
  }
}
