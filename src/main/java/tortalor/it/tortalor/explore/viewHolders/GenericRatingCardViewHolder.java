/*
 * Binds a rating card. The container background follows the component's showcase flag, and the
 * title, description and rating come directly from baseProps.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class GenericRatingCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept only for the ContextCompat.getDrawable lookups in bindRatingCard.
     */
    private Context context;
    @BindView(R.id.i_grv_rating_container)
    LinearLayout mRatingContainer;
    @BindView(R.id.i_grv_rating_val)
    MyTextView mRating;
    @BindView(R.id.i_grv_rating_title)
    MyTextView mTitle;
    @BindView(R.id.i_grv_rating_desc)
    MyTextView mDesc;


    public GenericRatingCardViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.context = context;
    }

    /**
     * Both branches set a background, so a recycled holder never keeps the previous card's
     * background. Showcase cards get the teal drawable and all others get the purple gradient.
     */
    public void bindRatingCard(ExploreComponent explorerComponent) {
        if(explorerComponent.baseProps.isShowcase()) {
            mRatingContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));
        }
        else {
            mRatingContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));
        }

        mTitle.setText(explorerComponent.baseProps.title);
        mDesc.setText(explorerComponent.baseProps.text);
        mRating.setText(explorerComponent.baseProps.getRating());
    }
}
