package tortalor.it.tortalor.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.search.models.FilterOptionRef;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Adapter for the selected filter tags. Tapping a tag posts that FilterOptionRef on the default
 * EventBus.
 */
public class TagsAdapter extends RecyclerView.Adapter {

    /**
     * List of tags shown by the adapter
     */
    private List<FilterOptionRef> tags = new ArrayList<FilterOptionRef>();

    private LayoutInflater inflater;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagViewHolder) holder, position);
    }

    /**
     * Constructor of the adapter
     *
     * @param context
     * @param tags    initial tag list
     */
    public TagsAdapter(Context context, List<FilterOptionRef> tags) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list, not a copy. Later changes to that list show here only after a
        // notify call.
        this.tags = tags;
    }

    /**
     * Creates new view holder for tag item
     *
     * @param parent
     * @param viewType
     * @return newly created view holder
     */
    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tag_single_item, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        return holder;
    }

    /**
     * Binds data to view holder
     *
     * @param holder
     * @param id
     */
    public void bindTag(TagViewHolder holder, int id) {
        FilterOptionRef option = tags.get(id);
        // Price tags hold a range value that is formatted for display. Other keys show their raw
        // value. A null key throws.
        if (!option.key.equalsIgnoreCase("Price")) {
            holder.tagName.setText(option.value);
        } else {
            holder.tagName.setText(AppUtils.getInstance().formatPriceRange(option.value, context));
        }
    }

    /**
     * Replaces existent tag list with new one
     *
     * @param tags
     */
    public void setTags(List<FilterOptionRef> tags) {
        // Replaces the list reference and redraws every row.
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Same value as getItemCount.
     */
    public int getTagCount() {
        return tags.size();
    }

    /**
     * Tag item View holder
     * Contains tag text and a remove icon
     */
    class TagViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTagName)
        MyTextView tagName;

        @BindView(R.id.remove_tag)
        ImageView removeTag;

        public TagViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips clicks that arrive while the row has no position, for example during a
                    // removal animation, because tags.get(-1) would throw.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        EventBus.getDefault().post(tags.get(getAdapterPosition()));
                }
            });
        }
    }

}
