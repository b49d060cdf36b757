/*
 * Renders one explore component as an optional title, an optional link row and a vertical list of
 * full-width banner images. Each bind sets the title and link visibility, then installs a fresh
 * BannerItemAdapter over the component's images. Each image row sizes itself from its image's
 * ratio and opens that image's href when tapped. The link row finds its target at click time in
 * explorePage.components, using the holder's adapter position. That list must therefore stay
 * index-aligned with the outer adapter that creates these holders.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

public class BannerListViewHolder extends RecyclerView.ViewHolder {
    private MyTextView titleView;
    private RecyclerView recyclerView;
    private LinearLayout linkWrapper;

    private Context context;
    private LayoutInflater inflater;

    public BannerListViewHolder(View itemView, final Context context, LayoutInflater inflater, final ExplorePage explorePage) {
        super(itemView);
        this.context = context;
        this.inflater = inflater;

        titleView = (MyTextView) itemView.findViewById(R.id.v_ex_banner_list_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.v_ex_reco_banner_list_rv);
        // The inner list is vertical. setHasFixedSize tells RecyclerView that changes to the
        // adapter's contents do not change the list's own size, so item changes need not trigger a
        // new layout of it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setHasFixedSize(true);

        linkWrapper = (LinearLayout) itemView.findViewById(R.id.v_ex_banner_list_link_wrapper);
        linkWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION (-1) is returned when the holder has been removed or its position is
                // pending a layout. Without this guard components.get(-1) would throw.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The href is read when tapped, not at bind time, so it belongs to whichever
                // component sits at this position now.
                DeepLinkRouter.openLink(explorePage.components.get(getAdapterPosition()).baseProps.href, context);
            }
        });
    }

    public void bind(ExploreComponent data) {
        if (!TextUtils.isEmpty(data.baseProps.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.baseProps.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The row shows only for a non-null, non-empty href. Its click handler is set once in the
        // constructor, not here.
        if (data.baseProps.href != null && !data.baseProps.href.isEmpty()) {
            linkWrapper.setVisibility(View.VISIBLE);
        } else {
            linkWrapper.setVisibility(View.GONE);
        }

        // A new adapter on every bind means a recycled holder never shows images left over from
        // the component it bound before.
        recyclerView.setAdapter(new BannerItemAdapter(data, context, inflater));
    }

    private class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;

        public BannerItemViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.v_ex_banner_list_item_img);
        }
    }

    private class BannerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ExploreComponent data;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Read once when the adapter is built and reused for every row's height.
         */
        int screenWidth;

        public BannerItemAdapter(ExploreComponent data, Context context, LayoutInflater inflater) {
            this.data = data;
            this.context = context;
            this.inflater = inflater;

            screenWidth = AppUtils.getInstance().getScreenWidth();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_explore_banner_list_item, parent, false);
            return new BannerItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BannerItemViewHolder itemHolder = (BannerItemViewHolder) holder;

            // Height keeps the image's aspect ratio at full screen width. For example, a width of
            // 1080 and a ratio of 2.0 give a height of 540. The int cast truncates. A missing ratio
            // (0) keeps the layout's 120dp height.
            float ratio = data.baseProps.images.get(position).ratio;
            itemHolder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ratio > 0 ? (int) (screenWidth / ratio) : AppUtils.getInstance().dpToPx(context, 120)));
            itemHolder.imageView.setImageURI(data.baseProps.images.get(position).getSrc());
            // The listener is replaced on each bind and captures that bind's position, so a tap
            // opens the href of the image this row currently shows.
            itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeepLinkRouter.openLink(data.baseProps.images.get(position).getHref(), context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per image, so an empty images list gives an empty inner list.
            return data.baseProps.images.size();
        }
    }
}
