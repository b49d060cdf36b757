/*
 * Shows a component as a titled grid of its images, using a nested RecyclerView with a fixed
 * column count. The outer holder builds a new GridItemAdapter each time it is bound. The adapter
 * picks one item layout for the whole grid from the style and the component's subType or type, and
 * creates a GridItemViewHolder for every image. An item click either reports buyer-category items
 * to the listener or opens the item's href. The title's link area opens the component's href,
 * found again through the page's component list at the outer adapter position.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.explore.model.ComponentType;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;

public class GridCardViewHolder extends RecyclerView.ViewHolder {

    private MyTextView mTitle;

    private RecyclerView mRecyclerView;

    private LinearLayout mLinkWrapper;

    private Context mContext;

    /**
     * Kept only so bind can hand it to each new adapter, where it receives buyer-category item
     * clicks.
     */
    private ExploreItemListener mListener;

    public GridCardViewHolder(View itemView, final Context context, int numOfColumns, final ExplorePage page, ExploreItemListener listener) {
        super(itemView);

        mContext = context;

        mTitle = (MyTextView) itemView.findViewById(R.id.v_ex_grid_title);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.v_ex_grid_rv);
        // The inner list's size does not depend on its content changes, so layout passes can be
        // skipped when items change.
        mRecyclerView.setHasFixedSize(true);

        // numOfColumns sets how many items share a row. For example, 3 columns with 7 images give
        // three rows, the last holding one item.
        GridLayoutManager layoutManager = new GridLayoutManager(context, numOfColumns);
        mRecyclerView.setLayoutManager(layoutManager);

        mLinkWrapper = (LinearLayout) itemView.findViewById(R.id.v_ex_grid_link_wrapper);
        mLinkWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer tied to a row, so there is no
                // component to look up.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.href, context);

            }
        });

        mListener = listener;

    }

    /**
     * Shows the title only when it is non-empty and the link area only when the href is non-empty.
     * It then installs a fresh adapter with the listener and style 0, so a reused holder drops the
     * previous component's items.
     */
    public void bind(ExploreComponent component) {

        if(!TextUtils.isEmpty(component.baseProps.title)){
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(component.baseProps.title);
        }else{
            mTitle.setVisibility(View.GONE);
        }

        // A null href counts as empty here, so the link area is hidden.
        if(component.baseProps.href == null || component.baseProps.href.isEmpty()){
            mLinkWrapper.setVisibility(View.GONE);
        }else{
            mLinkWrapper.setVisibility(View.VISIBLE);
        }

        // A new adapter per bind means that the inner list's old holders are not reused across
        // components.
        GridItemAdapter adapter = new GridItemAdapter(component, mContext, mListener);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Sets the title without an empty check and installs an adapter that carries the given style
     * and no listener, so item clicks always open hrefs. The link area's visibility is left as it
     * was.
     */
    public void bindWithStyle(ExploreComponent component, int style) {

        //Set Title
        mTitle.setText(component.baseProps.title);
        GridItemAdapter adapter = new GridItemAdapter(component, mContext, style);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Holds one grid item. The two constructors serve different layouts: the listener form finds
     * the v_bgi views and has no subtitle, and the style form finds the v_bgia views, including
     * the subtitle.
     */
    private class GridItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImage;

        private MyTextView mTitle;

        private MyTextView mSubtitle;

        /**
         * Stays 0 for the listener constructor, so bind never touches mSubtitle, which is null in
         * that case.
         */
        private int mStyle;

        GridItemViewHolder(View itemView, final ExploreComponent component, final Context context, final ExploreItemListener listener) {
            super(itemView);

            mImage = (SimpleDraweeView) itemView.findViewById(R.id.v_bgi_img);
            mTitle = (MyTextView) itemView.findViewById(R.id.v_bgi_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the item's inner position and the card's outer position are needed
                    // below, so the click stops if either one is lost.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION || GridCardViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Only buyer-category components with a listener report the item and the
                    // card's outer position. Every other case opens the item's own href.
                    if (listener != null && component.componentType == ComponentType.BUYER_CATEGORY) {
                        // 12: buyer category item selected
                        listener.onExploreItemSelected(12, component.baseProps.images.get(getAdapterPosition()), GridCardViewHolder.this.getAdapterPosition());
                    } else {
                        DeepLinkRouter.openLink(component.baseProps.images.get(getAdapterPosition()).getHref(), context);
                    }
                }
            });
        }

        /**
         * Used when the adapter chooses a layout that has a subtitle; style controls whether bind
         * fills it.
         */
        GridItemViewHolder(View itemView, int style, final ExploreComponent component, final Context context) {
            super(itemView);

            mStyle = style;
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.v_bgia_img);
            mTitle = (MyTextView) itemView.findViewById(R.id.v_bgia_text);
            mSubtitle = (MyTextView) itemView.findViewById(R.id.v_bgia_sub_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    DeepLinkRouter.openLink(component.baseProps.images.get(getAdapterPosition()).getHref(), context);
                }
            });
        }

        /**
         * Sets the title and loads the image at the "card_image_size" size key. The subtitle is
         * handled only for styles 8 and 34.
         */
        public void bind(ExploreItem item) {
            mTitle.setText(item.title);
            ImageUrls.loadImage(item.getSrc(), mImage, "card_image_size");

            // Styles 8 and 34 show a subtitle
            if (mStyle == 8 || mStyle == 34) {
                // A null text hides the subtitle, while an empty but non-null text still shows the
                // blank view.
                if (item.text != null) {
                    mSubtitle.setVisibility(View.VISIBLE);
                    mSubtitle.setText(item.text);
                } else {
                    mSubtitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Feeds one component's images to the inner grid. The listener constructor leaves mStyle at 0,
     * and the style constructor leaves mListener null.
     */
    private class GridItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context mContext;

        ExploreComponent mData;

        int mStyle;

        private ExploreItemListener mListener;

        public GridItemAdapter(ExploreComponent component, Context context, ExploreItemListener listener) {
            this.mData = component;
            this.mContext = context;
            this.mListener = listener;
        }

        public GridItemAdapter(ExploreComponent component, Context context, int style) {
            this.mData = component;
            this.mContext = context;
            this.mStyle = style;
        }

        /**
         * getItemViewType is not overridden, so every item gets the same branch. The checks run in
         * order: style 8 first, whatever the subType. Then "round" or a buyer-category type, then
         * "flat", then "text-grid", then the default. The subType match ignores case, so "FLAT"
         * takes the flat branch.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mStyle == 8) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_basic_grid_item_alt, parent, false);
                // Style 8 uses the alternate layout and the style constructor, so its items can
                // show a subtitle.
                return new GridItemViewHolder(itemView, mStyle, mData, mContext);
            } else if ((mData.baseProps.subType != null && mData.baseProps.subType.equalsIgnoreCase("round")) || mData.componentType.equals(ComponentType.BUYER_CATEGORY)) {
                // Round items and all buyer-category components use the listener constructor, so
                // clicks may be reported to the listener.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_basic_grid_item_round, parent, false);
                return new GridItemViewHolder(itemView, mData, mContext, mListener);
            }else if((mData.baseProps.subType != null && mData.baseProps.subType.equalsIgnoreCase("flat"))) {
                // Flat items always pass style 34 whatever the adapter's style, so their subtitle
                // is shown whenever the item text is non-null.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_basic_grid_item_flat, parent, false);
                return new GridItemViewHolder(itemView, 34, mData, mContext);
            }else if(mData.baseProps.subType != null && mData.baseProps.subType.equalsIgnoreCase("text-grid")){
                // Text-grid items use the listener constructor and have no subtitle handling.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_basic_grid_item_text, parent, false);
                return new GridItemViewHolder(itemView, mData, mContext, mListener);
            } else {
                // Any other subType, including null, gets the basic item layout.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_basic_grid_item, parent, false);
                return new GridItemViewHolder(itemView, mData, mContext, mListener);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever returns GridItemViewHolder.
            final GridItemViewHolder itemHolder = (GridItemViewHolder) holder;

            itemHolder.bind(mData.baseProps.images.get(position));
        }

        @Override
        public int getItemCount() {
            // One cell per image, so an empty images list gives an empty grid.
            return mData.baseProps.images.size();
        }
    }
}
