/*
 * Connects a seller-summary product card holder to its inflated layout. The constructor looks up
 * seven child views by resource id, casts each to the expected widget class and stores it in the
 * matching holder field. unbind later clears those same fields. The holder reference is the
 * binding's only state, so unbind works once; a second call finds it null and throws.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericSellerSummaryProductsCardViewHolder_ViewBinding implements Unbinder {
  private GenericSellerSummaryProductsCardViewHolder target;

  public GenericSellerSummaryProductsCardViewHolder_ViewBinding(
      GenericSellerSummaryProductsCardViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent from the source view or
    // the view is of another class, so the card layout must contain all seven views.
    target.mTopSection =
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_top_section, "field 'mTopSection'", RelativeLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_prd_img, "field 'mImage'",
        SimpleDraweeView.class);
    target.mTitle =
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_prd_title, "field 'mTitle'", MyTextView.class);
    target.mText =
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_prd_text, "field 'mText'", MyTextView.class);
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_prd_rating_container, "field 'mRatingContainer'", LinearLayout.class);
    target.mRating =
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_prd_rating, "field 'mRating'", MyTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_summary_prd_products_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    GenericSellerSummaryProductsCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind hits the null check above instead
    // of touching the holder again.
    this.target = null;

    target.mTopSection = null;
    target.mImage = null;
    target.mTitle = null;
    target.mText = null;
    target.mRatingContainer = null;
    target.mRating = null;
    target.mRecyclerView = null;
  }
}
