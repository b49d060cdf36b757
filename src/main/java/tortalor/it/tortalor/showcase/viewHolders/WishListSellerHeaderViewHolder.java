/*
 * Builds the header row for a seller group in the wishlist, showing the seller's picture and name,
 * and opens the seller's showcase store front when tapped.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.showcase.models.WishListResponse;

public class WishListSellerHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_wsh_profile_img)
    SimpleDraweeView mImage;

    @BindView(R.id.i_wsh_title)
    MyTextView mTitle;

    @BindView(R.id.i_wsh_text)
    MyTextView mText;

    public WishListSellerHeaderViewHolder(View itemView, final List<Object> items, final Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller is read from the shared list at click time, so the entry at this
                // position must be a WishListSeller.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // For a seller id of 42 the link is showcase-seller-store-front/42?showcase=true.
                final String link = "showcase-seller-store-front/"
                        + ((WishListResponse.WishListSeller)items.get(getAdapterPosition())).getId() + "?showcase=true";
                DeepLinkRouter.openLink(link, context);
            }
        });
    }


    public void bind(WishListResponse.WishListSeller seller) {
        // Both branches set the image, so a reused header always gets a new source rather than
        // keeping the previous seller's picture.
        if (!TextUtils.isEmpty(seller.getProfilePictureUrl())) {
            mImage.setImageURI(Uri.parse(seller.getProfilePictureUrl()));
        } else {
            mImage.setImageURI("");
        }

        // Title and text both receive the seller name.
        mTitle.setText(seller.getName());
        mText.setText(seller.getName());
    }

}
