/*
 * Assigns the four GenericRatingCardViewHolder view fields from the row by id and checks each
 * against its expected class. A layout missing one of them, or holding a different widget type,
 * fails as soon as binding runs instead of later at bind time. unbind clears the holder reference
 * and nulls each field. It may be called once; a second call throws IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericRatingCardViewHolder_ViewBinding implements Unbinder {
  private GenericRatingCardViewHolder target;

  public GenericRatingCardViewHolder_ViewBinding(GenericRatingCardViewHolder target, View source) {
    this.target = target;

    // The string argument only names the field in the failure message; the class argument is the
    // type the found view is cast to.
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_rating_container, "field 'mRatingContainer'", LinearLayout.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.i_grv_rating_val, "field 'mRating'", MyTextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_rating_title, "field 'mTitle'", MyTextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.i_grv_rating_desc, "field 'mDesc'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericRatingCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatingContainer = null;
    target.mRating = null;
    target.mTitle = null;
    target.mDesc = null;
  }
}
