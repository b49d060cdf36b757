/*
 * Looks up the picture, title and text views of the seller header by id and stores them on the
 * holder, and unbind clears them. Missing or mistyped views make the constructor throw, and a
 * second unbind throws IllegalStateException.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WishListSellerHeaderViewHolder_ViewBinding implements Unbinder {
  private WishListSellerHeaderViewHolder target;

  public WishListSellerHeaderViewHolder_ViewBinding(WishListSellerHeaderViewHolder target,
      View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_wsh_profile_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_wsh_title, "field 'mTitle'", MyTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.i_wsh_text, "field 'mText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    WishListSellerHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mText = null;
  }
}
