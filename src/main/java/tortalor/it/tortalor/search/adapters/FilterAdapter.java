/*
 * Lists the filter groups for a search or catalogue screen, one row per group, showing the group
 * name and, under it, the values currently chosen for that group. The chosen values come from the
 * map held by the hosting SearchActivity or CatalogueActivity, keyed by group name. That map is
 * read again on every bind, so calling setFilters or notifying the adapter shows any changes.
 * Tapping a row reports its adapter position to the PositionCallback given at construction. The
 * adapter never changes the selection itself.
 */
package tortalor.it.tortalor.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.PositionCallback;
import tortalor.it.tortalor.search.SearchActivity;
import tortalor.it.tortalor.search.models.ActiveFilter;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Shows all filter types.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private List<FilterGroup> filters;
    LayoutInflater inflater;
    /**
     * Map from group name to its active filter, taken from the host activity. Only a
     * SearchActivity or CatalogueActivity context sets it, and onBindViewHolder reads it, so the
     * adapter expects one of those two hosts.
     */
    private HashMap<String, ActiveFilter> selectedFilters;
    Context context;
    PositionCallback listener;

    public FilterAdapter(List<FilterGroup> filters, Context context, PositionCallback listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        if(context instanceof SearchActivity){
            selectedFilters = ((SearchActivity) context).getSelectedFilters();
        }else if(context instanceof  CatalogueActivity){
            selectedFilters = ((CatalogueActivity) context).getFilters();
        }
    }

    /**
     * Replaces the group list and redraws every row; the active-filter map stays the same.
     */
    public void setFilters(List<FilterGroup> filters){
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.filter_single_row, parent, false);
        FilterViewHolder holder = new FilterViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        String filterName = filters.get(position).name;
        holder.filterTypeName.setText(filterName);
        // Groups with no entry, or with an entry whose value set is empty, hide the value line.
        if(selectedFilters.containsKey(filterName)) {
            Set<String> valueSet = selectedFilters.get(filterName).getValueSet();
            if (!valueSet.isEmpty()) {
                holder.filterValue.setVisibility(View.VISIBLE);
                holder.filterValue.setText(formatValues(valueSet, filterName));
            } else {
                holder.filterValue.setVisibility(View.GONE);
            }
        }else {
            holder.filterValue.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the values into a comma separated string, formatting price ranges.
     * @param values selected values
     * @param filterName name of the filter the values belong to
     * @return formatted String
     */
    private String formatValues(Set<String> values, String filterName) {
        // Values appear in the set's iteration order. For a non-price group, {"Red", "Blue"}
        // builds "Red, Blue, ", and the trim below returns "Red, Blue". The only caller passes
        // non-empty sets, which keeps the trim within range.
        String str = "";
        for(String item : values){
            // The group name is matched against Price ignoring case. Price values go through
            // AppUtils.formatPriceRange with the context; other values are used as they are.
            if(!filterName.equalsIgnoreCase("Price")) {
                str += item + ", ";
            }
            else {
                str += AppUtils.getInstance().formatPriceRange(item, context) + ", ";
            }
        }
        return str.substring(0,str.length()-2); // remove comma and space after the last item.
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fsr_filter_name)
        MyTextView filterTypeName;
        @BindView(R.id.fsr_filter_value)
        MyTextView filterValue;

        public FilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed or is not yet laid out has no adapter position,
                    // so such clicks are dropped instead of being reported.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onPosition(getAdapterPosition());
                }
            });
        }
    }
}
