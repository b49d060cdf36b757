/*
 * Shows one filter group as a header row with the group's name, followed by one card per option in
 * the group's own option order. Adapter position 0 is the header, and position n shows
 * filter.options index n-1. Tapping a card's name marks that option selected and adds its key to
 * the adapter's own selectedKeys. It then posts a SearchFilter with "add" for that option,
 * followed by a SearchRequest with the group name and every key tapped so far. Cards only add
 * keys: nothing here removes a key or changes how a card looks.
 */
package tortalor.it.tortalor.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.search.query.SearchFilter;
import tortalor.it.tortalor.search.query.SearchRequest;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.search.models.FilterOptionRef;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Shows a header with the filter name followed by the filter's options as cards
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private FilterGroup filter;
    private int accentColor;
    /**
     * Keys tapped in this adapter only. The set starts empty for each instance and is not loaded
     * from any active filter.
     */
    private LinkedHashSet<String> selectedKeys;


    public FooterAdapter(Context context, FilterGroup filter, int accentColor) {
        this.context = context;
        this.filter = filter;
        selectedKeys = new LinkedHashSet<>();
        this.accentColor = accentColor;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The inflater is fetched from the context's system service on each call. View type 0
        // inflates the header layout; any other type inflates a card.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.footer_custom_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.filter_cards_single_item, parent, false);
            viewHolder = new BrandViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            if (position == 0) {
                if (filter.name.split("\\s+").length > 1) {
                    String title = filter.name.split("\\s+")[0];
                    ((HeaderViewHolder) holder).title.setText(title);
                } else {
                    ((HeaderViewHolder) holder).title.setText(filter.name);
                }
            }
            ((HeaderViewHolder) holder).title.setText(filter.name);
        } else {
            // Card rows are always at position 1 or higher, because getItemViewType gives type 0
            // only to position 0. The option index is position - 1, so position 3 shows
            // filter.options index 2.
            if (position > 0) {
                // The Price group, matched ignoring case, shows the range formatted by
                // AppUtils.formatPriceRange; other groups show the raw key.
                if(!filter.name.equalsIgnoreCase("Price")) {
                    ((BrandViewHolder) holder).brand_name.setText(filter.options.get(position - 1).key);
                } else {
                    ((BrandViewHolder) holder).brand_name.setText(AppUtils.getInstance().formatPriceRange(filter.options.get(position - 1).key, this.context));
                }

                ((BrandViewHolder) holder).brand_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the position captured at bind time. Tapping a key that is
                        // already in the set leaves the set unchanged, but both events are still
                        // posted again.
                        filter.options.get(position - 1).isSelected = true; // marked as selected
                        selectedKeys.add(filter.options.get(position - 1).key);
                        EventBus.getDefault().post(new SearchFilter(new FilterOptionRef(filter.name,
                                filter.options.get(position - 1).key), "add"));
                        EventBus.getDefault().post(new SearchRequest(filter.name, selectedKeys));
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per option, so an empty option list still shows the header.
        return filter.options.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //force to set, so not depending on xml.
            title.setSingleLine(false);
        }

    }

    /**
     * Card row for one option. rootView is bound, but this adapter only uses brand_name.
     */
    class BrandViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.brandName)
        TextView brand_name;
        @BindView(R.id.filter_card_root)
        LinearLayout rootView;

        public BrandViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
