/*
 * Shows a seller header above a horizontal list of that seller's products, and opens the seller's
 * store front when the header is tapped. The constructor binds the views, gives the list a
 * horizontal LinearLayoutManager and installs the header click handler. That handler reads the
 * seller at the current adapter position from page.components. bindProducts fills the header from
 * an ExploreComponent and feeds the component's products and href to one GenericProductsAdapter,
 * which the holder keeps across binds.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.adapters.GenericProductsAdapter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;

public class GenericSellerSummaryProductsCardViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.i_grv_seller_summary_products_top_section) RelativeLayout mTopSection;
  @BindView(R.id.i_grv_ss_products_list) RecyclerView mRecyclerView;
  @BindView(R.id.i_grv_seller_summary_products_img) SimpleDraweeView mImage;
  @BindView(R.id.i_grv_seller_summary_products_title) MyTextView mTitle;
  @BindView(R.id.i_grv_seller_summary_products_text) MyTextView mText;
  @BindView(R.id.i_grv_seller_summary_products_rating_container) LinearLayout mRatingContainer;
  @BindView(R.id.i_grv_seller_summary_products_rating) MyTextView mRating;

  private Context context;
  /**
   * Created on the first bind and reused afterwards, so a recycled holder updates its existing
   * adapter instead of attaching a new one.
   */
  private GenericProductsAdapter productsAdapter;

  public GenericSellerSummaryProductsCardViewHolder(View view, final Context context, final ExplorePage page, RecyclerView.RecycledViewPool productLayoutManager) {
    super(view);
    ButterKnife.bind(this, view);
    this.context = context;

    this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    this.mTopSection.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // Showcase sellers route to showcase-seller-store-front/<id>?showcase=true, and all others
        // to seller-store-front/<id>. For seller id 42 that gives either
        // showcase-seller-store-front/42?showcase=true or seller-store-front/42.
        DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.isShowcase() ? "showcase-seller-store-front/" + page.components.get(getAdapterPosition()).baseProps.getSellerDetails().getId() + "?showcase=true" : "seller-store-front/" + page.components.get(getAdapterPosition()).baseProps.getSellerDetails().getId(), context);
      }
    });
  }

  public void bindProducts(ExploreComponent mComponent) {
    if (mComponent.baseProps.getSellerDetails().getProfileImage() != null)
      ImageUrls.loadImage(mComponent.baseProps.getSellerDetails().getProfileImage(), this.mImage, "small");
    else
      this.mImage.setImageURI("");

    // The rating badge shows only for a non-null, non-empty rating. Its background follows the
    // showcase flag: teal for showcase sellers, purple gradient otherwise.
    if (!TextUtils.isEmpty(mComponent.baseProps.getSellerDetails().getRating())) {
      this.mRatingContainer.setVisibility(View.VISIBLE);
      this.mRating.setText(mComponent.baseProps.getSellerDetails().getRating());

      if (mComponent.baseProps.isShowcase())
        this.mRatingContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));
      else
        this.mRatingContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));
    } else
      this.mRatingContainer.setVisibility(View.GONE);


    this.mTitle.setText(mComponent.baseProps.getSellerDetails().getTitle());
    this.mText.setText(mComponent.baseProps.getSellerDetails().getText());

    // On later binds the existing adapter just receives the new products and href. Only the first
    // bind builds the adapter and attaches it to the list.
    if (productsAdapter != null) {
      productsAdapter.setProductsAndHref(mComponent.baseProps.products, mComponent.baseProps.href);
    } else {
      productsAdapter = new GenericProductsAdapter(mComponent.baseProps.products, mComponent.baseProps.href, this.context, 2);
      this.mRecyclerView.setAdapter(productsAdapter);
      this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
  }
}
