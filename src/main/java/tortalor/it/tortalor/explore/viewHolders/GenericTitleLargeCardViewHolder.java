/*
 * Splits a component's title over two rows at its last space and colours a block by the
 * component's showcase flag. Each call to bind recomputes both rows and the drawable, so a reused
 * holder shows only the new component.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class GenericTitleLargeCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_title_large_row_one)
    MyTextView mRowOne;

    @BindView(R.id.i_grv_title_large_row_two)
    MyTextView mRowTwo;

    @BindView(R.id.i_grv_title_large_color)
    View mColor;

    /**
     * Kept so bind can load the drawables.
     */
    private Context mContext;

    public GenericTitleLargeCardViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        ButterKnife.bind(this, itemView);

    }

    public void bind(ExploreComponent component) {

        // "Summer Sale Now" becomes row one "Summer Sale" and row two "Now". "Sale" has no space,
        // so row one is hidden and row two shows "Sale". With "Sale " row two gets "". The title
        // must not be null, because lastIndexOf is called on it.
        if(component.baseProps.title.lastIndexOf(" ") != -1) {
            mRowOne.setVisibility(View.VISIBLE);
            mRowOne.setText(component.baseProps.title.substring(0, component.baseProps.title.lastIndexOf(" ")));
            mRowTwo.setText(component.baseProps.title.substring(component.baseProps.title.lastIndexOf(" ") + 1));
        }else{
            mRowOne.setVisibility(View.GONE);
            mRowTwo.setText(component.baseProps.title);
        }
        // Showcase components get the teal background; all others get the purple gradient.
        if(component.baseProps.isShowcase()) {
            mColor.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_tealish_bg));
        }else{
            mColor.setBackground(ContextCompat.getDrawable(mContext, R.drawable.purple_gradient));
        }
    }
}
