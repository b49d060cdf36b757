/*
 * Binds the header row of one seller's cart group, with profile image, name and city/state.
 * Tapping the row opens that seller's store front through the deep-link router, and the seller id
 * is read from the shared adapter list at the position current at the time of the tap.
 */
package tortalor.it.tortalor.cart.viewHolders;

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
import tortalor.it.tortalor.cart.models.SellerInfo;
import tortalor.it.tortalor.config.DeepLinkRouter;

public class CartSellerHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_csh_profile_img)
    SimpleDraweeView mImage;

    @BindView(R.id.i_csh_title)
    MyTextView mTitle;

    @BindView(R.id.i_csh_text)
    MyTextView mText;

    /**
     * The click handler casts the list entry at the current adapter position to SellerInfo, so the
     * adapter must keep a SellerInfo at every position that uses this holder.
     */
    public CartSellerHeaderViewHolder(View itemView, final List<Object> itemList, final Context parentContext) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Builds the route as the fixed prefix plus the seller id, for example id 42 gives
                // "seller-store-front/42".
                DeepLinkRouter.openLink("seller-store-front/" + ((SellerInfo) itemList.get(position)).getId(), parentContext);
            }
        });

    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so only a non-empty URL is parsed.
     */
    public void bind(SellerInfo s) {
        if (!TextUtils.isEmpty(s.getProfilePictureUrl())) {
            mImage.setImageURI(Uri.parse(s.getProfilePictureUrl()));
        } else {
            // An empty URI clears the image so a recycled row does not keep the previous seller's
            // picture.
            mImage.setImageURI("");
        }

        mTitle.setText(s.getName());
        // getAddress() must be non-null for every seller shown here.
        mText.setText(s.getAddress().getCityAndState());
    }


}
