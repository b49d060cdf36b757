/*
 * Shows a seller summary card with image, title, text, minimum order, rating, up to three tags and
 * a following marker, and opens the seller's link when the card is tapped. The constructor binds
 * the views, saves the layout's original minimum order label and sets the tap handler. That
 * handler reads the seller's href from page.components at the current adapter position.
 * bindSummary then fills the views from a SellerDetails on each bind.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.RowLayout;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.explore.model.SellerDetails;
import tortalor.it.tortalor.utils.AppUtils;

public class GenericSellerSummaryCardViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.i_grv_seller_summary_img) SimpleDraweeView mImage;
  @BindView(R.id.i_grv_seller_summary_title) MyTextView mTitle;
  @BindView(R.id.i_grv_seller_summary_text) MyTextView mText;

  @BindView(R.id.i_grv_seller_summary_min_order_label) MyTextView mMinOrderLabel;
  @BindView(R.id.i_grv_seller_summary_min_order_value) MyTextView mMinOrder;
  @BindView(R.id.i_grv_seller_summary_rating_container) LinearLayout mRatingContainer;
  @BindView(R.id.i_grv_seller_summary_rating) MyTextView mRating;
  @BindView(R.id.i_grv_seller_summary_follow) MyTextView mFollowing;
  @BindView(R.id.i_grv_seller_summary_tag_container) RowLayout mTagsContainer;
  @BindViews({ R.id.i_grv_seller_summary_tag_1, R.id.i_grv_seller_summary_tag_2, R.id.i_grv_seller_summary_tag_3}) List<MyTextView> mTags;

  private Context context;
  /**
   * The label text as inflated from the layout. It is saved so that a card that showed No minimum
   * order gets its normal label back when rebound to a seller with a minimum order.
   */
  private CharSequence minOrderLabelText;
  public GenericSellerSummaryCardViewHolder(View view, final Context context, final ExplorePage page) {
    super(view);
    ButterKnife.bind(this, view);
    this.minOrderLabelText = mMinOrderLabel.getText();
    this.context = context;

    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // A missing position or a null href ends the tap without routing anywhere.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION
            || page.components.get(position).baseProps.getSellerDetails().getHref() == null)
          return;

        DeepLinkRouter.openLink(page.components.get(position).baseProps.getSellerDetails().getHref(), context);
      }
    });
  }

  public void bindSummary(SellerDetails sellerDetails) {
    // Only null is checked here; any non-null value goes to ImageUrls.loadImage with the small
    // size.
    if (sellerDetails.getProfileImage() != null) {
      ImageUrls.loadImage(sellerDetails.getProfileImage(), mImage, "small");
    } else
      this.mImage.setImageURI("");

    this.mTitle.setText(sellerDetails.getTitle());
    this.mText.setText(sellerDetails.getText());

    // A null or zero minimum order swaps the label to No minimum order and hides the value. For
    // example, a minimum of 250 restores the saved label and shows 250 formatted by formatRupee.
    if (sellerDetails.getMinOrder() != null && sellerDetails.getMinOrder().floatValue() != 0.0F) {
      this.mMinOrderLabel.setText(minOrderLabelText);
      this.mMinOrder.setVisibility(View.VISIBLE);
      this.mMinOrder.setText(AppUtils.getInstance().formatRupee(context, sellerDetails.getMinOrder()));
    } else {
      this.mMinOrderLabel.setText("No minimum order");
      this.mMinOrder.setVisibility(View.GONE);
    }

    if (sellerDetails.getRating() != null && !sellerDetails.getRating().isEmpty()) {
      this.mRatingContainer.setVisibility(View.VISIBLE);
      this.mRating.setText(sellerDetails.getRating());
    } else
      this.mRatingContainer.setVisibility(View.GONE);

    if (sellerDetails.getTags() == null || sellerDetails.getTags().size() == 0)
      this.mTagsContainer.setVisibility(View.GONE);
    else {
      this.mTagsContainer.setVisibility(View.VISIBLE);

      // All three tags are hidden first, then the first min(size, 3) are shown. With two tags the
      // third stays hidden; with five tags only the first three appear. Both loops assume mTags
      // holds exactly the three bound views.
      for (int i = 0; i < 3; i++)
        this.mTags.get(i).setVisibility(View.GONE);

      for (int i = 0; i < Math.min(sellerDetails.getTags().size(), 3); i++) {
        this.mTags.get(i).setVisibility(View.VISIBLE);
        this.mTags.get(i).setText(sellerDetails.getTags().get(i));
      }
    }

    if (sellerDetails.isFollowing())
      this.mFollowing.setVisibility(View.VISIBLE);
    else
      this.mFollowing.setVisibility(View.GONE);
  }
}
