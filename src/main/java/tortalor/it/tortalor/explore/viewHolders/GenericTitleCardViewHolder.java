/*
 * Shows one explore component as a title card: the title text, a link area that appears only when
 * the component has an href, and a root background from the component's colour string or
 * transparent when there is none. The constructor attaches the link click once. The click looks
 * the component up again in the page's component list by adapter position, so that list's indexes
 * must match the adapter's positions. bind sets every view on each reuse, so nothing from an
 * earlier component carries over.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;

public class GenericTitleCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_title_root)
    RelativeLayout mRootView;

    @BindView(R.id.i_grv_title_title)
    MyTextView mTitle;

    @BindView(R.id.i_grv_title_link_wrapper)
    LinearLayout mLinkWrapper;


    /**
     * Kept from the constructor so bind can resolve the transparent colour resource.
     */
    private Context mContext;

    public GenericTitleCardViewHolder(View itemView, final Context context, final ExplorePage page) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mContext = context;

        mLinkWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer tied to an adapter row, and using it
                // as a list index would fail.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.href, context);
            }
        });
    }

    public void bind(ExploreComponent component) {

        mTitle.setText(component.baseProps.title);

        if(!TextUtils.isEmpty(component.baseProps.href)){
            mLinkWrapper.setVisibility(View.VISIBLE);
        }else{
            mLinkWrapper.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(component.baseProps.getBackgroundColor())) {
            mRootView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        } else {
            // Color.parseColor throws IllegalArgumentException for any non-empty string it cannot
            // parse, for example a missing leading "#".
            mRootView.setBackgroundColor(Color.parseColor(component.baseProps.getBackgroundColor()));
        }
    }
}
