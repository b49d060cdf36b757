/*
 * Displays one wishlist product row with image, name, quantity, price and an optional price-change
 * notice, and routes its clicks. The constructor binds the views and registers three handlers that
 * look up the product at the holder's current adapter position in the shared items list. Remove
 * sends the product id, edit sends the position, and tapping the row opens the product link. bind
 * fills the row from a product and shows or hides the price-change line.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.showcase.models.WishListResponse;
import tortalor.it.tortalor.utils.AppUtils;

public class WishListProductViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_wl_prd_img)
    SimpleDraweeView mImage;

    @BindView(R.id.i_wl_prd_title)
    MyTextView mTitle;

    @BindView(R.id.i_wl_prd_qty_val)
    MyTextView mQty;

    @BindView(R.id.i_wl_prd_amount_val)
    MyTextView mAmount;

    @BindView(R.id.i_wl_prd_amount_remove)
    LinearLayout mRemoveBtn;

    @BindView(R.id.i_wl_prd_edit)
    LinearLayout mEditBtn;

    @BindView(R.id.i_wl_prd_price_change_icon)
    MyTextView mPriceChangeIcon;

    @BindView(R.id.i_wl_prd_price_change_text)
    MyTextView mPriceChangeText;


    /**
     * Needed by bind for formatting and colors, and by the row click for DeepLinkRouter.
     */
    private Context context;

    /**
     * items is the adapter's mixed list, and the entry at this holder's position must be a
     * WishListProduct or the casts in the click handlers throw.
     */
    public WishListProductViewHolder(View itemView, final Context context, final List<Object> items, final StringCallback removeListener, final IntCallback editListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.context = context;

        mRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or laid out, and returning here
                // avoids calling get(-1).
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (removeListener != null) {
                    removeListener.onString(((WishListResponse.WishListProduct)items.get(getAdapterPosition())).getId());
                }
            }
        });

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (editListener != null) {
                    // Passes the position rather than the product, so the receiver looks the
                    // product up in its own list.
                    editListener.onInt(getAdapterPosition());
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                DeepLinkRouter.openLink(((WishListResponse.WishListProduct)items.get(getAdapterPosition())).getProduct().getHref(), context);
            }
        });
    }


    public void bind(WishListResponse.WishListProduct product) {
        ImageUrls.loadImage(product.getProduct().getProductImage().url, mImage, "small");
        mTitle.setText(product.getProduct().name);
        // The quantity is formatted with the " unit" suffix passed here.
        mQty.setText(AppUtils.getInstance().formatCount(product.getQuantity(), " unit"));
        mAmount.setText(AppUtils.getInstance().formatRupee(context, product.getPrice()));
        // A missing infoChange or a cleared flag hides both views, so a recycled row never keeps
        // an old notice.
        if (product.getInfoChange() != null && product.getInfoChange().priceChangeFlag) {
            mPriceChangeIcon.setVisibility(View.VISIBLE);
            mPriceChangeText.setVisibility(View.VISIBLE);
            // Positive amounts are increases shown in red, while zero or negative amounts fall to
            // the decrease branch in green. For example, -50 shows the decrease text with 50
            // formatted as rupees, because Math.abs drops the sign. Colors are set on every bind
            // because the holder is reused.
            if (product.getInfoChange().priceChangeAmount > 0) {
                mPriceChangeIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red));
                mPriceChangeText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red));
                mPriceChangeText.setText(context.getString(R.string.price_increased_by) + " " + AppUtils.getInstance().formatRupee(context, product.getInfoChange().priceChangeAmount));
            } else {
                mPriceChangeIcon.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                mPriceChangeText.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                mPriceChangeText.setText(context.getString(R.string.price_decreased_by) + " " + AppUtils.getInstance().formatRupee(context, Math.abs(product.getInfoChange().priceChangeAmount)));
            }
        } else {
            mPriceChangeIcon.setVisibility(View.GONE);
            mPriceChangeText.setVisibility(View.GONE);
        }
    }

}
