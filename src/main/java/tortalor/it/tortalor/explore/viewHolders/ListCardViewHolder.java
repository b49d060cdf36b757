/*
 * Shows a component as a titled vertical list of its images. Each row has the image's title, a
 * small image, and a click that opens the image's href. Each call to bind installs a new
 * ListItemAdapter over the component, and the adapter fills the rows' views directly.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class ListCardViewHolder extends RecyclerView.ViewHolder {

    private MyTextView mTitle;

    private RecyclerView mRecyclerView;

    private Context mContext;

    /**
     * The context is kept for the layout manager, and each adapter uses it to open links.
     */
    public ListCardViewHolder(View itemView, Context context) {
        super(itemView);

        mContext = context;

        mTitle = (MyTextView) itemView.findViewById(R.id.v_ex_list_title);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.v_ex_list_rv);
        // The inner list's size does not change with its content, so item updates can skip a full
        // layout.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    public void bind(ExploreComponent component) {

        //Set Title
        mTitle.setText(component.baseProps.title);

        // A fresh adapter per bind means a reused card drops the previous component's rows.
        ListItemAdapter adapter = new ListItemAdapter(component, mContext);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * Only holds the row's views. The adapter sets their content and click handling.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImage;

        private MyTextView mText;

        private LinearLayout mRoot;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            mRoot = (LinearLayout) itemView.findViewById(R.id.v_bli_root);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.v_bli_img);
            mText = (MyTextView) itemView.findViewById(R.id.v_bli_text);
        }
    }

    /**
     * Adapts one component's images list to rows, with one row per image.
     */
    private class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context mContext;

        ExploreComponent mData;

        public ListItemAdapter(ExploreComponent component, Context context) {
            this.mData = component;
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_basic_list_item, parent, false);

            return new ListItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only returns ListItemViewHolder.
            ListItemViewHolder itemHolder = (ListItemViewHolder) holder;

            itemHolder.mText.setText(mData.baseProps.images.get(position).title);

            // Loads the image at the "small" size key.
            ImageUrls.loadImage(mData.baseProps.images.get(position).getSrc(), itemHolder.mImage, "small");

            // A new listener replaces the old one on each bind, so a reused row opens the href of
            // the image at the position given to this bind.
            itemHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.openLink(mData.baseProps.images.get(position).getHref(), mContext);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty images list gives an empty list with only the title showing.
            return mData.baseProps.images.size();
        }
    }
}
