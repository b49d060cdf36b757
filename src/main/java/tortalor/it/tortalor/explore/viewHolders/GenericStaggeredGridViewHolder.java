/*
 * Shows a list of images as a two-column vertical staggered grid nested inside one row of an outer
 * list, each tile carrying an image, a title, a text, a price and a link. The outer holder creates
 * one StaggeredGridAdapter and layout manager up front, and bindData then swaps the adapter's item
 * list, which rebinds every tile. Each tile's bindEntity sets its texts at once but defers
 * margins, image height and text placement to a posted Runnable, since those depend on the
 * laid-out width and on the span the grid manager assigned. Tapping a tile opens the href of the
 * item at its position through DeepLinkRouter.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

public class GenericStaggeredGridViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_sg_rv)
    RecyclerView mRecyclerView;
    /**
     * Created once in the constructor and reused, since bindData replaces its list instead of
     * building a new adapter; tile click handlers read adapter.items, so they always see the list
     * most recently passed in.
     */
    private StaggeredGridAdapter adapter;
    private Context context;
    private StaggeredGridLayoutManager layoutManager;

    public GenericStaggeredGridViewHolder(View itemView, Context context, final ExplorePage page,
                                          RecyclerView.RecycledViewPool viewPool) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;

        // The grid starts from an empty list, so it shows no tiles until bindData supplies images.
        adapter = new StaggeredGridAdapter(new ArrayList<>(), this.context);
        mRecyclerView.setAdapter(adapter);
        // Two spans matches bindEntity, whose margin logic handles span indexes 0 and 1.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Takes item.baseProps.images as the tile list; a null list there would make getItemCount
     * throw on the next layout.
     */
    public void bindData(ExploreComponent item) {
        if (adapter != null) {
            adapter.updateItems(item.baseProps.images);
        } else {
            adapter = new StaggeredGridAdapter(item.baseProps.images, context);
            mRecyclerView.setAdapter(adapter);
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    private class StaggeredGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ExploreItem> items;
        private Context context;

        public StaggeredGridAdapter(List<ExploreItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                  int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_staggered_grid_entity, parent, false);
            return new StaggeredGridEntityViewHolder(view, context, items);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                               int position) {
            ((StaggeredGridEntityViewHolder) holder).bindEntity(items.get(position));
        }

        @Override public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the caller's list by reference, not a copy, and notifyDataSetChanged rebinds every
         * visible tile; later changes to that list show only after another notify.
         */
        public void updateItems(List<ExploreItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public class StaggeredGridEntityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_sge_root)
        ConstraintLayout mRoot;
        @BindView(R.id.i_sge_img)
        SimpleDraweeView mImage;
        @BindView(R.id.i_sge_text_container)
        RelativeLayout mTextContainer;
        @BindView(R.id.i_sge_title)
        MyTextView mTitle;
        @BindView(R.id.i_sge_text)
        MyTextView mText;
        @BindView(R.id.i_sge_price)
        MyTextView mPrice;

        private Context context;

        public StaggeredGridEntityViewHolder(View itemView, Context context, List<ExploreItem> items) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;

            // The listener is set once per holder, not per bind, so the item is resolved at click
            // time; with NO_POSITION the holder is not tied to a row and the tap is dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The tapped item is looked up by its current adapter position in the list
                    // the adapter currently holds.
                    DeepLinkRouter.openLink(adapter.items.get(getAdapterPosition()).getHref(),
                            context);
                }
            });
        }

        /**
         * Texts, colors and price are set right away, while everything that depends on layout
         * waits in the Runnable posted to mRoot.
         */
        public void bindEntity(ExploreItem item) {

            // Running later through the view's message queue lets the block read the width and
            // span index produced by layout rather than the values from before measurement.
            mRoot.post(new Runnable() {
                @Override public void run() {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) mRoot.getLayoutParams();

                    // The first span seen is stored in the item, with -1 meaning not stored yet,
                    // so the same item keeps the same side margins even if a later layout places
                    // it in the other column.
                    if (item.getSpanIndex() == -1) {
                        item.setSpanIndex(layoutParams.getSpanIndex());
                    }

                    // Left column gets 4dp on the right and 8dp below; the right column gets 4dp
                    // on the left and 8dp below, so the gap between the two columns is 8dp in
                    // total.
                    if (item.getSpanIndex() == 0) {
                        layoutParams.setMargins(
                                0, 0,
                                AppUtils.getInstance().dpToPx(context, 4),
                                AppUtils.getInstance().dpToPx(context, 8));
                    } else if (item.getSpanIndex() == 1) {
                        // Any span index other than 0 or 1 leaves the margins as they are.
                        layoutParams.setMargins(
                                AppUtils.getInstance().dpToPx(context, 4), 0,
                                0,
                                AppUtils.getInstance().dpToPx(context, 8));
                    }

                    ConstraintLayout.LayoutParams imageLayoutParams =
                            (ConstraintLayout.LayoutParams) mImage.getLayoutParams();
                    // Height is width divided by ratio. For example, a 300px-wide image with ratio
                    // 1.5 becomes 200px tall. A missing ratio (0) keeps the layout's 120dp height.
                    imageLayoutParams.height = item.ratio > 0 ? (int) (mImage.getWidth() / item.ratio) : AppUtils.getInstance().dpToPx(context, 120);
                    mImage.setLayoutParams(imageLayoutParams);
                    mImage.setImageURI(Uri.parse(item.getSrc()));

                    ConstraintLayout.LayoutParams textLayoutParams =
                            (ConstraintLayout.LayoutParams) mTextContainer.getLayoutParams();

                    // Text is pinned to the image's top for "top" and for any other or missing
                    // value; only "bottom", compared case-insensitively, pins it to the image's
                    // bottom.
                    if (item.getTextPosition() != null && item.getTextPosition().equalsIgnoreCase("top")) {
                        textLayoutParams.topToTop = mImage.getId();
                        // UNSET clears the opposite constraint so the two don't pull against each other.
                        textLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        // The constraint fields are changed in place on the existing params
                        // object, so requestLayout is what makes the view apply them.
                        mTextContainer.requestLayout();
                    } else if (item.getTextPosition() != null && item.getTextPosition().equalsIgnoreCase("bottom")) {
                        textLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                        textLayoutParams.bottomToBottom = mImage.getId();
                        mTextContainer.requestLayout();
                    } else {
                        textLayoutParams.topToTop = mImage.getId();
                        textLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        mTextContainer.requestLayout();
                    }
                }
            });

            mTitle.setText(item.title);
            // Color.parseColor throws IllegalArgumentException for a string it does not recognize,
            // so getTextHex must return a color such as "#FFFFFF"; title and text share that
            // color.
            mTitle.setTextColor(Color.parseColor(item.getTextHex()));
            mText.setText(item.text);
            mText.setTextColor(Color.parseColor(item.getTextHex()));
            // The price string is built by AppUtils.formatRupeeString from the item's price and
            // the holder's context.
            mPrice.setText(AppUtils.getInstance().formatRupeeString(context, item.getPrice()));
        }
    }

}
