/*
 * Renders an explore component as an optional title over a horizontal strip of images, each of
 * which opens its own href when tapped. The constructor sets the horizontal layout once. Every
 * bind swaps in a new CategoryItemAdapter holding the component. That adapter then reads
 * data.baseProps.images each time it needs a count, an image source or a link.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.model.ExploreComponent;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    private MyTextView title;
    private RecyclerView recyclerView;
    private Context context;
    private LayoutInflater inflater;

    public CategoryViewHolder(View itemView, Context context, LayoutInflater inflater) {
        super(itemView);
        title = (MyTextView) itemView.findViewById(R.id.v_ex_cat_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.v_ex_cat_rv);

        this.context = context;
        this.inflater = inflater;

        // Horizontal and not reversed. It is set once because every component bound here uses the
        // same orientation.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
    }

    public void bind(ExploreComponent data) {
        // TextUtils.isEmpty treats null and "" alike. Either one hides the title with GONE, so it
        // takes no space.
        if (!TextUtils.isEmpty(data.baseProps.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(data.baseProps.title);
        } else {
            title.setVisibility(View.GONE);
        }

        // A fresh adapter per bind drops the previous component's rows when the holder is
        // recycled.
        CategoryItemAdapter adapter = new CategoryItemAdapter(data, inflater, context);
        recyclerView.setAdapter(adapter);
    }


    // adapter
    private class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;

        public CategoryItemViewHolder(View itemView, Context context) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.v_ex_cat_item_img);
        }
    }

    /**
     * Holds the component itself rather than a copy of its images. Count, bind and click all read
     * data.baseProps.images from it at the moment they run.
     */
    private class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ExploreComponent data;
        private LayoutInflater inflater;
        private Context context;

        public CategoryItemAdapter(ExploreComponent data, LayoutInflater inflater, Context context) {
            this.data = data;
            this.inflater = inflater;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_explore_category_item, parent, false);
            return new CategoryItemViewHolder(view, context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CategoryItemViewHolder itemHolder = (CategoryItemViewHolder) holder;
            // SimpleDraweeView takes the source string directly and handles loading the image
            // itself.
            itemHolder.imageView.setImageURI(data.baseProps.images.get(position).getSrc());
            itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed when this row is bound. Binding the row again installs a
                    // new listener carrying the new position.
                    DeepLinkRouter.openLink(data.baseProps.images.get(position).getHref(), context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty images list leaves the strip with no items.
            return data.baseProps.images.size();
        }
    }
}
