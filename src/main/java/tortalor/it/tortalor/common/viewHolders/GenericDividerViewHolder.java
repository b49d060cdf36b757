/*
 * RecyclerView holder for a spacer row whose height and colour come from an ExploreComponent's
 * baseProps. bind sets the divider's height, converted from dp to pixels, and its background. It
 * falls back to 20 dp and transparent when baseProps is null or its values are unset.
 */
package tortalor.it.tortalor.common.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.utils.AppUtils;

public class GenericDividerViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.i_grv_div) View divider;

    /**
     * Context used for dp-to-pixel conversion and colour resource lookup in bind.
     */
    private Context context;

    public GenericDividerViewHolder(View view, Context context) {
        super(view);
        // Fills the divider field from the item view; this must happen before bind reads divider.
        ButterKnife.bind(this, view);

        this.context = context;
    }

    public void bind(ExploreComponent exploreComponent) {
        // The cast holds only while the divider's parent is the RecyclerView, that is, while the
        // divider is the item's root view.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) divider.getLayoutParams();

        if (exploreComponent.baseProps != null) {
            // A height of 0 falls back to the default height.
            if (exploreComponent.baseProps.getHeight() != 0) {
                layoutParams.height = AppUtils.getInstance().dpToPx(context, exploreComponent.baseProps.getHeight());
            } else {
                layoutParams.height = AppUtils.getInstance().dpToPx(context, 20);
            }

            // parseColor throws IllegalArgumentException on an unparsable colour string; an empty
            // string falls back to transparent.
            if (!TextUtils.isEmpty(exploreComponent.baseProps.getBackgroundColor())) {
                divider.setBackgroundColor(Color.parseColor(exploreComponent.baseProps.getBackgroundColor()));
            } else {
                divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } else {
            // Null baseProps gets the same 20 dp transparent defaults as unset values.
            layoutParams.height = AppUtils.getInstance().dpToPx(context, 20);
            divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }
}
