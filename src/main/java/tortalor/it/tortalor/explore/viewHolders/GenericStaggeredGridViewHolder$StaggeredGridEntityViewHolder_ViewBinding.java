/*
 * Attaches the six child views of one staggered-grid tile to the fields of the inner entity holder
 * of GenericStaggeredGridViewHolder, and detaches them again in unbind. The holder reference is
 * the only state: it is set in the constructor and nulled on the first unbind, so a repeated
 * unbind throws IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericStaggeredGridViewHolder$StaggeredGridEntityViewHolder_ViewBinding
    implements Unbinder {
  private GenericStaggeredGridViewHolder.StaggeredGridEntityViewHolder target;

  public GenericStaggeredGridViewHolder$StaggeredGridEntityViewHolder_ViewBinding(
      GenericStaggeredGridViewHolder.StaggeredGridEntityViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw with the quoted field name in
    // the message, so the tile layout must provide every one of these views.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.i_sge_root, "field 'mRoot'", ConstraintLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_sge_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTextContainer =
        Utils.findRequiredViewAsType(source, R.id.i_sge_text_container, "field 'mTextContainer'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_sge_title, "field 'mTitle'", MyTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.i_sge_text, "field 'mText'", MyTextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.i_sge_price, "field 'mPrice'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericStaggeredGridViewHolder.StaggeredGridEntityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes unbind one-shot; the fields are cleared only after that.
    this.target = null;

    target.mRoot = null;
    target.mImage = null;
    target.mTextContainer = null;
    target.mTitle = null;
    target.mText = null;
    target.mPrice = null;
  }
}
