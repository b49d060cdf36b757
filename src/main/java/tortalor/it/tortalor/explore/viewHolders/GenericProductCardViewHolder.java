/*
 * Binds a product card. bind fills the image and name, chooses the price colour from the showcase
 * flag, then picks one of four price layouts from the product's display price. The click listener
 * opens the product href of the page component at the holder's current position. Old price and
 * discount views are hidden at the start of each bind and shown again only by the discount branch,
 * so a recycled card never keeps them from an earlier product.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Card for a single product: image, name and price (green for showcase products, orange
 * otherwise). The card opens the product's href.
 */
public class GenericProductCardViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView mImage;
    private MyTextView mTitle;
    private MyTextView mPrice;
    private MyTextView mOldPrice;
    private MyTextView mDiscount;

    private Context mContext;

    public GenericProductCardViewHolder(View itemView, final Context context, final ExplorePage page) {
        super(itemView);
        mContext = context;
        mImage = (SimpleDraweeView) itemView.findViewById(R.id.i_grv_prd_img);
        mTitle = (MyTextView) itemView.findViewById(R.id.i_grv_prd_title);
        mPrice = (MyTextView) itemView.findViewById(R.id.i_grv_prd_price);
        mOldPrice = (MyTextView) itemView.findViewById(R.id.i_grv_prd_price_old);
        mDiscount = (MyTextView) itemView.findViewById(R.id.i_grv_prd_discount);
        // The strike-through flag is OR-ed into the existing paint flags once here. It stays on
        // the view, so bind does not set it again.
        mOldPrice.setPaintFlags(mOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The product is read from the page at click time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Requires the component at that position to carry a product.
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.getProduct().getHref(), context);
            }
        });
    }

    public void bind(Product product, boolean isShowcase) {
        ImageUrls.loadImage(product.getProductImage().url, mImage, "card_image_size");
        mTitle.setText(product.name);
        if (isShowcase)
            mPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green_tealish));
        else
            mPrice.setTextColor(ContextCompat.getColor(mContext, R.color.accent_color_orange));

        // Reset first so that only the discount branch below can make these visible.
        mOldPrice.setVisibility(View.GONE);
        mDiscount.setVisibility(View.GONE);
        // With no display price, the variable price range is shown instead.
        if (product.getDisplayPrice() == null) {
            mPrice.setText(AppUtils.getInstance().buildStyledPrice(mContext, product.getVariablePrice().priceRange(), "font_med"));
        } else if (product.getDisplayPrice().getType().equalsIgnoreCase("discount")) {
            mOldPrice.setVisibility(View.VISIBLE);
            mOldPrice.setText(AppUtils.getInstance().formatRupeeString(mContext, product.getDisplayPrice().getInfo().getOldPrice()));
            mDiscount.setVisibility(View.VISIBLE);
            // Shows discountPercent followed by " OFF"; for example, a discountPercent of 20 reads
            // "20 OFF".
            mDiscount.setText(product.getDisplayPrice().getInfo().discountPercent + " OFF");
            mPrice.setText(AppUtils.getInstance().buildStyledPrice(mContext, product.getDisplayPrice().getInfo().getNewPrice(), "font_med"));
        } else if (product.getDisplayPrice().getType().equalsIgnoreCase("range")) {
            // Min and max are joined before styling; for example, min 199 and max 499 give "199 -
            // 499".
            mPrice.setText(AppUtils.getInstance().buildStyledPrice(mContext, product.getDisplayPrice().getInfo().getMin() + " - " + product.getDisplayPrice().getInfo().getMax(), "font_med"));
        } else {
            mPrice.setText(AppUtils.getInstance().buildStyledPrice(mContext, product.getDisplayPrice().getInfo().getPrice(), "font_med"));
        }
    }
}
