/*
 * Looks up the image and title views of a sold-out row by id and stores them on the holder, and
 * unbind clears both fields. Each lookup throws if the view is missing or of another type, so the
 * row layout must contain both ids.
 */
package tortalor.it.tortalor.showcase.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WishlistProductSoldOutDialog$SoldOutItemsAdapter$SoldOutItemViewHolder_ViewBinding implements Unbinder {
  private WishlistProductSoldOutDialog.SoldOutItemsAdapter.SoldOutItemViewHolder target;

  public WishlistProductSoldOutDialog$SoldOutItemsAdapter$SoldOutItemViewHolder_ViewBinding(WishlistProductSoldOutDialog.SoldOutItemsAdapter.SoldOutItemViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_wpso_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_wpso_title, "field 'mTitle'", MyTextView.class);
  }

  @Override
  public void unbind() {
    WishlistProductSoldOutDialog.SoldOutItemsAdapter.SoldOutItemViewHolder target = this.target;
    // A second unbind call finds target null and throws, rather than clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
  }
}
