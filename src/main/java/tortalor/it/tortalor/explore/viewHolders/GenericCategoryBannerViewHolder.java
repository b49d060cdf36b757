/*
 * Binds one category banner row of the explore list. bind paints an item's image, title and text
 * and can recolour the card. The click listener, set once in the constructor, resolves the link
 * from the page component at the holder's current adapter position. The layout's own background
 * and text colours are captured once at construction so that bind can restore them when an item
 * carries no colour. This matters because holders are recycled between rows.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;

/**
 * Banner for one category: its image with the title and text beside it. The whole card opens the
 * item's href.
 */
public class GenericCategoryBannerViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView mImage;
    private MyTextView mTitle;
    private MyTextView mText;
    private Drawable mDefaultBackground;
    private ColorStateList mDefaultTitleColors;
    private ColorStateList mDefaultTextColors;

    public GenericCategoryBannerViewHolder(View itemView, final Context context, final ExplorePage page) {
        super(itemView);
        mImage = (SimpleDraweeView) itemView.findViewById(R.id.i_grv_cb_img);
        mTitle = (MyTextView) itemView.findViewById(R.id.i_grv_cb_title);
        mText = (MyTextView) itemView.findViewById(R.id.i_grv_cb_text);
        // Captured before any bind changes them. These are the fallback values used when an item
        // has no background or text hex.
        mDefaultBackground = itemView.getBackground();
        mDefaultTitleColors = mTitle.getTextColors();
        mDefaultTextColors = mText.getTextColors();

        // The banner is the component's first image, looked up at click time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION while the holder has no current adapter
                // position, so there is no component to read and the click is dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Requires the component at this position to have at least one image. An empty or
                // null href means there is nothing to open.
                String href = page.components.get(position).baseProps.images.get(0).getHref();
                if (!TextUtils.isEmpty(href)) {
                    DeepLinkRouter.openLink(href, context);
                }
            }
        });
    }

    public void bind(ExploreItem item) {
        ImageUrls.loadImage(item.getSrc(), mImage, "extra_width");
        mTitle.setText(item.title);
        // GONE rather than INVISIBLE, so an empty title takes no space. Visibility is set on every
        // bind because a recycled holder may carry the previous row's state.
        mTitle.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        mText.setText(item.text);
        mText.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on strings it cannot parse.
        if (!TextUtils.isEmpty(item.getBackgroundHex())) {
            itemView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(item.getBackgroundHex())));
        } else {
            itemView.setBackgroundDrawable(mDefaultBackground);
        }
        // One text hex colours both lines. When it is absent, the captured ColorStateLists are put
        // back rather than a single colour, so state-based colours from the layout survive.
        if (!TextUtils.isEmpty(item.getTextHex())) {
            mTitle.setTextColor(Color.parseColor(item.getTextHex()));
            mText.setTextColor(Color.parseColor(item.getTextHex()));
        } else {
            mTitle.setTextColor(mDefaultTitleColors);
            mText.setTextColor(mDefaultTextColors);
        }
    }
}
