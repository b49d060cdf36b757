/*
 * Binds a review card. The rating badge background follows the component's showcase flag, and the
 * reviewer image, name, time, rating and text come from baseProps.getReview(). The profile image
 * is loaded through ImageUrls with the "small" key. Every view is written on each bind, so a
 * recycled holder shows no data from the previous review.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class GenericReviewViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    @BindView(R.id.i_grv_review_user_img)
    SimpleDraweeView mUserImage;
    @BindView(R.id.i_grv_review_user_title)
    MyTextView mUserTitle;
    @BindView(R.id.i_grv_review_user_time)
    MyTextView mUserTime;
    @BindView(R.id.i_grv_review_rating_container)
    LinearLayout mRatingContainer;
    @BindView(R.id.i_grv_review_rating)
    MyTextView mRating;
    @BindView(R.id.i_grv_review_text)
    MyTextView mText;


    public GenericReviewViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this,itemView);
    }

    /**
     * getReview() is called once for each field, so it must return a non-null review for every
     * component bound here; otherwise the first access throws NullPointerException.
     */
    public void bindReview(ExploreComponent exploreComponent) {

        // Uses the same rule as the rating card: a teal background for showcase components and a
        // purple gradient otherwise, with both branches overwriting the recycled background.
        if(exploreComponent.baseProps.isShowcase()) {
            mRatingContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));
        }
        else {
            mRatingContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));
        }

        ImageUrls.loadImage(exploreComponent.baseProps.getReview().getProfileImage(), mUserImage, "small");
        mUserTitle.setText(exploreComponent.baseProps.getReview().getName());
        mUserTime.setText(exploreComponent.baseProps.getReview().getTime());
        mRating.setText(exploreComponent.baseProps.getReview().getRating());
        mText.setText(exploreComponent.baseProps.getReview().getText());

    }
}
