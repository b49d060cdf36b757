/*
 * Fills the image and title fields of one tag-grid element holder from its layout by id and clears
 * them in unbind. The stored holder is nulled on the first unbind, so calling it again throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericTagGridViewHolder$GenericTagGridElementViewHolder_ViewBinding
    implements Unbinder {
  private GenericTagGridViewHolder.GenericTagGridElementViewHolder target;

  public GenericTagGridViewHolder$GenericTagGridElementViewHolder_ViewBinding(
      GenericTagGridViewHolder.GenericTagGridElementViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing or the view's class
    // does not match, so the element layout must contain both views.
    target.mImage =
        Utils.findRequiredViewAsType(source, R.id.i_grv_tag_grid_element_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle =
        Utils.findRequiredViewAsType(source, R.id.i_grv_tag_grid_element_title, "field 'mTitle'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericTagGridViewHolder.GenericTagGridElementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
  }
}
