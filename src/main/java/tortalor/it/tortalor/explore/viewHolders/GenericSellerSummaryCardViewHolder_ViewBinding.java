/*
 * Connects a GenericSellerSummaryCardViewHolder to its summary card layout. The constructor finds
 * each view by id below the root and stores it in the holder's package-visible field, and unbind
 * nulls them again. The holder reads mMinOrderLabel's text right after binding, so that field must
 * already be set by then.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.RowLayout;

public class GenericSellerSummaryCardViewHolder_ViewBinding implements Unbinder {
  private GenericSellerSummaryCardViewHolder target;

  public GenericSellerSummaryCardViewHolder_ViewBinding(GenericSellerSummaryCardViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, with the quoted field
    // name in the message. A layout that lacks one of these views fails when the holder is built.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_title, "field 'mTitle'", MyTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_text, "field 'mText'", MyTextView.class);
    target.mMinOrderLabel = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_min_order_label, "field 'mMinOrderLabel'", MyTextView.class);
    target.mMinOrder = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_min_order_value, "field 'mMinOrder'", MyTextView.class);
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_rating_container, "field 'mRatingContainer'", LinearLayout.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_rating, "field 'mRating'", MyTextView.class);
    target.mFollowing = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_follow, "field 'mFollowing'", MyTextView.class);
    target.mTagsContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_tag_container, "field 'mTagsContainer'", RowLayout.class);
    // The three tag views go into the list in id order, so index 0 is tag_1. The holder's tag
    // loops rely on this order and on the list having three entries.
    target.mTags = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_tag_1, "field 'mTags'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_tag_2, "field 'mTags'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_tag_3, "field 'mTags'", MyTextView.class));
  }

  @Override
  public void unbind() {
    // The stored holder is cleared first, so a repeated unbind throws IllegalStateException
    // instead of running again.
    GenericSellerSummaryCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mText = null;
    target.mMinOrderLabel = null;
    target.mMinOrder = null;
    target.mRatingContainer = null;
    target.mRating = null;
    target.mFollowing = null;
    target.mTagsContainer = null;
    target.mTags = null;
  }
}
