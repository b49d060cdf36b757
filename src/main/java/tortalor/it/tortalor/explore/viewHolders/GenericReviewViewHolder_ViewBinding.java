/*
 * Assigns the six GenericReviewViewHolder view fields from the row by id and checks each against
 * its expected class, so a layout lacking any of them fails when binding runs. unbind clears the
 * holder reference first and then nulls all six fields. After that the holder's views must not be
 * used, and a repeated unbind throws IllegalStateException.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericReviewViewHolder_ViewBinding implements Unbinder {
  private GenericReviewViewHolder target;

  public GenericReviewViewHolder_ViewBinding(GenericReviewViewHolder target, View source) {
    this.target = target;

    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.i_grv_review_user_img, "field 'mUserImage'", SimpleDraweeView.class);
    target.mUserTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_review_user_title, "field 'mUserTitle'", MyTextView.class);
    target.mUserTime = Utils.findRequiredViewAsType(source, R.id.i_grv_review_user_time, "field 'mUserTime'", MyTextView.class);
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_review_rating_container, "field 'mRatingContainer'", LinearLayout.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.i_grv_review_rating, "field 'mRating'", MyTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.i_grv_review_text, "field 'mText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local so this.target can be cleared before the fields are nulled
    // through that local.
    GenericReviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserImage = null;
    target.mUserTitle = null;
    target.mUserTime = null;
    target.mRatingContainer = null;
    target.mRating = null;
    target.mText = null;
  }
}
