/*
 * Looks up a ShopCategoryViewHolder's image, title and card views inside its item view and stores
 * them in the holder's fields; unbind later sets those fields to null. Unlike the screen's binding
 * it sets no click listener, because the holder installs its own.
 */
package tortalor.it.tortalor.phone.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShopCategoryAdapter$ShopCategoryViewHolder_ViewBinding implements Unbinder {
  private ShopCategoryAdapter.ShopCategoryViewHolder target;

  public ShopCategoryAdapter$ShopCategoryViewHolder_ViewBinding(
    ShopCategoryAdapter.ShopCategoryViewHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.v_scc_img, "field 'img'", SimpleDraweeView.class);
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.v_scc_category_name, "field 'categoryName'", MyTextView.class);
    target.option = Utils.findRequiredViewAsType(source, R.id.v_scc_option, "field 'option'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShopCategoryAdapter.ShopCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw instead of clearing the fields a
    // second time.
    this.target = null;

    target.img = null;
    target.categoryName = null;
    target.option = null;
  }
}
