/*
 * Binds a header card row whose height, background, image and texts all come from one explore
 * component, and makes the image drift against the scroll. The click listener and the scroll
 * listener are both created once per holder in the constructor. The scroll listener is registered
 * with the view tree observer only while the card is attached to a window and is removed on
 * detach, so detached cards stop receiving scroll callbacks. bind must run on every reuse because
 * it also resets the visibility and background left by the previous row.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Header card with a full-width image behind the title and text. While the list scrolls the image
 * moves at half the card's speed, which gives the parallax effect.
 */
public class GenericParallaxHeaderCardViewHolder extends RecyclerView.ViewHolder {

    private FrameLayout mRootView;
    private SimpleDraweeView mImage;
    private MyTextView mTitle;
    private MyTextView mText;

    private Context mContext;

    public GenericParallaxHeaderCardViewHolder(View itemView, final Context context, final ExplorePage page) {
        super(itemView);
        mContext = context;
        mRootView = (FrameLayout) itemView.findViewById(R.id.i_grv_ph_root);
        mImage = (SimpleDraweeView) itemView.findViewById(R.id.i_grv_ph_img);
        mTitle = (MyTextView) itemView.findViewById(R.id.i_grv_ph_title);
        mText = (MyTextView) itemView.findViewById(R.id.i_grv_ph_text);

        // The href is read from the page at click time, so a recycled holder opens its current row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Unlike the image-based holders, the link comes from the component's own href,
                // not from an image.
                String href = page.components.get(position).baseProps.href;
                if (!TextUtils.isEmpty(href)) {
                    DeepLinkRouter.openLink(href, context);
                }
            }
        });

        // The image is shifted by half of the card's distance from the top of the list.
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Dividing the integer top by 2f keeps half pixels: top 200 gives -100 and top 201
                // gives -100.5. As the card moves up from 200 to 100, the translation goes from
                // -100 to -50, so the image moves only 50 on screen. The callback runs on any
                // scroll change in the view tree.
                mImage.setTranslationY(-GenericParallaxHeaderCardViewHolder.this.itemView.getTop() / 2f);
            }
        };
        // Each attach adds the same listener instance and each detach removes it, so the pair
        // stays balanced. The observer does not keep calling this holder while its card is off the
        // window.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });
    }

    public void bind(ExploreComponent component) {
        // A height of 0 (missing) keeps the layout's own height.
        if (component.baseProps.getHeight() > 0) {
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            // The component height is given in dp and converted to pixels for the layout params.
            params.height = AppUtils.getInstance().dpToPx(mContext, component.baseProps.getHeight());
            mRootView.setLayoutParams(params);
        }

        if (TextUtils.isEmpty(component.baseProps.getBackgroundColor())) {
            // An empty colour falls back to transparent, so a recycled card does not keep the
            // previous row's colour.
            mRootView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        } else {
            mRootView.setBackgroundColor(Color.parseColor(component.baseProps.getBackgroundColor()));
        }

        // Only the first image is used. A null or empty list hides the image view entirely.
        if (component.baseProps.images != null && component.baseProps.images.size() > 0) {
            mImage.setVisibility(View.VISIBLE);
            ImageUrls.loadImage(component.baseProps.images.get(0).getSrc(), mImage, "extra_width");
        } else {
            mImage.setVisibility(View.GONE);
        }

        setText(mTitle, component.baseProps.title);
        setText(mText, component.baseProps.text);
    }

    /**
     * Null or empty text hides the view. The text is replaced only when there is something to
     * show.
     */
    private void setText(MyTextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }
}
