/*
 * Shows a titled grid of tags, each an image with a caption, inside one row of an outer list, plus
 * an optional link row for the whole block. bindData sets the title and the link row's visibility
 * from the component's base props and attaches a fresh TagGridAdapter over its images. Tapping an
 * element opens that element's href. Tapping the link row opens the href of the page component at
 * this holder's adapter position, so the outer list's positions must match the order of
 * page.components.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;

public class GenericTagGridViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_tag_grid_title)
    MyTextView mTitle;
    @BindView(R.id.i_grv_tag_grid_link_wrapper)
    LinearLayout mLinkWrapper;
    @BindView(R.id.i_grv_tag_grid_rv)
    RecyclerView mRecyclerView;
    private Context context;

    /**
     * span sets the grid's column count; page is captured by the link click handler to look up the
     * href when tapped.
     */
    public GenericTagGridViewHolder(View itemView, Context context, int span, final ExplorePage page,
                                    RecyclerView.RecycledViewPool viewPool) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, span);
        mRecyclerView.setLayoutManager(layoutManager);

        mLinkWrapper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A holder with no current adapter position ignores the tap instead of indexing
                // page.components with NO_POSITION.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.href, context);
            }
        });
    }

    public void bindData(ExploreComponent item) {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing title hides the
        // header with GONE, which also frees its space.
        if (!TextUtils.isEmpty(item.baseProps.title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(item.baseProps.title);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // The link row is shown only when this component has an href, although its click handler
        // reads the href from page by position.
        if (!TextUtils.isEmpty(item.baseProps.href)) {
            mLinkWrapper.setVisibility(View.VISIBLE);
        } else {
            mLinkWrapper.setVisibility(View.GONE);
        }

        // A new adapter is attached on each bind, so the element holders it creates capture this
        // component's image list for their click handlers.
        mRecyclerView.setAdapter(new TagGridAdapter(item.baseProps.images, context));
    }

    /**
     * Passes its list to every element holder it creates, so clicks resolve against the same list
     * the cells were bound from.
     */
    private class TagGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ExploreItem> items;
        private Context context;

        public TagGridAdapter(List<ExploreItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                  int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_generic_rv_tag_grid_element, parent, false);
            return new GenericTagGridElementViewHolder(view, items, context);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GenericTagGridElementViewHolder) holder).bindElement(items.get(position));
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }

    public class GenericTagGridElementViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_grv_tag_grid_element_img)
        SimpleDraweeView mImage;
        @BindView(R.id.i_grv_tag_grid_element_title)
        MyTextView mTitle;

        public GenericTagGridElementViewHolder(View itemView, List<ExploreItem> items, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time so the lookup follows the cell's current
                    // row; taps without a position are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    DeepLinkRouter.openLink(items.get(getAdapterPosition()).getHref(),
                            context);
                }
            });
        }

        /**
         * Image and caption are both reset on each bind, so a recycled cell shows only the current
         * item.
         */
        public void bindElement(ExploreItem item) {
            mImage.setImageURI(Uri.parse(item.getSrc()));
            mTitle.setText(item.title);
        }
    }
}
