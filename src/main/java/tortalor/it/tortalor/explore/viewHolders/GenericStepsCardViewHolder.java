/*
 * Renders a vertical list of steps, each an image with a title and a text, inside one row of an
 * outer list. The holder builds a StepsAdapter over an empty list in its constructor, and bindData
 * hands that adapter the images of an ExploreComponent, which redraws all rows. Steps have no
 * click handling.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExploreItem;

public class GenericStepsCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_grv_step_rv)
    RecyclerView mRecyclerView;
    private StepsAdapter adapter;

    public GenericStepsCardViewHolder(View itemView, Context context,
                                      RecyclerView.RecycledViewPool viewPool) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // A fixed size lets the RecyclerView skip resizing itself when its adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // With an empty list getItemCount stays 0 until bindData supplies the component's images.
        adapter = new StepsAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Reuses the one adapter and only replaces its list, so row holders already created stay in
     * use for the new steps.
     */
    public void bindData(ExploreComponent item) {

        if (adapter != null) {
            adapter.updateItems(item.baseProps.images);
        } else {
            adapter = new StepsAdapter(new ArrayList<>());
            mRecyclerView.setAdapter(adapter);
        }
    }

    private class StepsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ExploreItem> items;

        public StepsAdapter(List<ExploreItem> items) {
            this.items = items;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                  int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_generic_steps_entity, parent, false);
            return new StepsEntityViewHolder(view);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                                                       int position) {
            ((StepsEntityViewHolder) holder).bindStep(items.get(position));
        }

        @Override public int getItemCount() {
            return items.size();
        }

        /**
         * The list is kept by reference, and notifyDataSetChanged rebinds every visible row.
         */
        public void updateItems(List<ExploreItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    class StepsEntityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_grv_steps_en_img)
        SimpleDraweeView mImage;
        @BindView(R.id.i_grv_steps_en_title)
        MyTextView mTitle;
        @BindView(R.id.i_grv_steps_en_text)
        MyTextView mText;

        public StepsEntityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Image, title and text are all replaced on each bind, so a recycled row never keeps an
         * earlier step's content.
         */
        public void bindStep(ExploreItem item) {
            mImage.setImageURI(Uri.parse(item.getSrc()));
            mTitle.setText(item.title);
            mText.setText(item.text);
        }

    }
}
