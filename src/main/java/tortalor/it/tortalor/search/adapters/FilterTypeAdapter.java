/*
 * Shows the options of one filter group as a checkbox list. Options already active for that group
 * are moved to the top and followed by a separator row. At construction it reads the group's
 * active values from the host SearchActivity or CatalogueActivity, marks the matching options as
 * selected, and builds displayOptions as selected options first, then unselected ones. Adapter
 * positions map to displayOptions indexes by skipping the separator row. Each checkbox change
 * updates the option's isSelected flag and selectedKeys, then posts a SearchFilter for that option
 * followed by a SearchRequest with the whole key set.
 */
package tortalor.it.tortalor.search.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.search.FilterTypeFragment;
import tortalor.it.tortalor.search.SearchActivity;
import tortalor.it.tortalor.search.query.SearchFilter;
import tortalor.it.tortalor.search.query.SearchRequest;
import tortalor.it.tortalor.search.listeners.FilterOptionProvider;
import tortalor.it.tortalor.search.models.ActiveFilter;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.search.models.FilterOption;
import tortalor.it.tortalor.search.models.FilterOptionRef;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Responsible for filter selections
 */
public class FilterTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    FilterGroup filter;
    /**
     * Keys of the options currently checked in this group, in the order they were added; each
     * SearchRequest sends the whole set.
     */
    private LinkedHashSet<String> selectedKeys;
    private FilterTypeFragment.Theme colorTheme;
    // position separator should be displayed. -1 means separator should not be displayed.
    private int separatorPosition = -1;//here position of the RecyclerView, not data
    private int dataPosition;//here position of the data, not RecyclerView
    private HashMap<String, ActiveFilter> selectedFilters;
    private List<FilterOption> displayOptions = new ArrayList<>();
    Context context;

    public FilterTypeAdapter(Context context, FilterGroup filter, FilterOptionProvider provider, FilterTypeFragment.Theme theme) {
        inflater = LayoutInflater.from(context);
        this.filter = filter;
        this.colorTheme = theme;
        selectedKeys = new LinkedHashSet<>();
        // Only these two host types supply the active-filter map. loadSelectedKeys reads it right
        // below, so the context is expected to be one of them.
        if (context instanceof SearchActivity) {
            selectedFilters = ((SearchActivity) context).getSelectedFilters();
        } else if (context instanceof CatalogueActivity) {
            selectedFilters = ((CatalogueActivity) context).getFilters();
        }
        this.context = context;
        // loadSelectedKeys must run first, because moveSelectedFirst decides the order and the
        // separator from the keys it loads.
        loadSelectedKeys();
        moveSelectedFirst();
    }

    /**
     * Unchecks every option, removes the separator and restores the group's own option order, then
     * redraws. It posts no events and leaves the host activity's active-filter map unchanged.
     */
    public void resetSelection() {
        separatorPosition = -1;
        displayOptions.clear();
        selectedKeys.clear();
        for (FilterOption option : filter.options) {
            option.isSelected = false;
            displayOptions.add(option);
        }
        notifyDataSetChanged();
    }

    /**
     * load keys from ACTIVE FILTERS in search/catalogue activity, so that filters already applied
     * are shown as selected again
     */
    private void loadSelectedKeys() {
        displayOptions.clear();
        selectedKeys.clear();
        // With no active entry for this group, selectedKeys stays the empty set made in the
        // constructor, so nothing starts selected.
        if (selectedFilters.containsKey(filter.name)) {
            selectedKeys = selectedFilters.get(filter.name).getValueSet();
        }
    }

    /**
     * Marks the options whose keys are selected and MOVES these pre-selected items to the TOP of LIST
     */
    private void moveSelectedFirst() {
        List<FilterOption> selectedOptions = new ArrayList<>();
        List<FilterOption> unselectedOptions = new ArrayList<>();
        for (FilterOption fo : filter.options) {
            if(selectedKeys.contains(fo.key)) {
                fo.isSelected = true;
                selectedOptions.add(fo);
            }else {
                fo.isSelected = false;
                unselectedOptions.add(fo);
            }
        }
        // With k selected options the separator sits at adapter position k, right after them. With
        // none it stays -1 and no separator row is added. For example, 2 selected out of 5 gives 6
        // rows: positions 0-1 are the selected options, 2 is the separator, and 3-5 are the other
        // three.
        if (selectedOptions.size() > 0) {
            separatorPosition = selectedOptions.size();
        }
        displayOptions.addAll(selectedOptions);
        displayOptions.addAll(unselectedOptions);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.filter_type_single_row, parent, false);
            viewHolder = new FilterTypeViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.layout_separator, parent, false);
            viewHolder = new SeparatorViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // dataPosition is a scratch value reset on every bind. Rows after the separator are one
        // ahead of their data index, so with the separator at 2, position 4 reads displayOptions
        // index 3.
        dataPosition = position;
        if (viewHolder instanceof FilterTypeViewHolder) {
            if (separatorPosition > 0 && position > separatorPosition) {
                dataPosition--;
            }
            // Non-price options show their key and count, such as "Red (12)"; price options show
            // only the formatted range.
            if(!filter.name.equalsIgnoreCase("Price")) {
                ((FilterTypeViewHolder) viewHolder).optionName.setText(displayOptions.get(dataPosition).key + " (" + displayOptions.get(dataPosition).count + ")");
            } else {
                ((FilterTypeViewHolder) viewHolder).optionName.setText(AppUtils.getInstance().formatPriceRange(displayOptions.get(dataPosition).key, this.context));
            }
            // Only the PURPLE and GREEN themes set a checkbox drawable; any other theme keeps the
            // drawable the row already has.
            if (colorTheme == FilterTypeFragment.Theme.PURPLE) {
                ((FilterTypeViewHolder) viewHolder).checkBox
                        .setButtonDrawable(ContextCompat.getDrawable(this.context, R.drawable.checkbox_selector));
            } else if (colorTheme == FilterTypeFragment.Theme.GREEN) {
                ((FilterTypeViewHolder) viewHolder).checkBox
                        .setButtonDrawable(ContextCompat.getDrawable(this.context, R.drawable.checkbox_selector_green_tealish));
            }
            final FilterTypeViewHolder holder = ((FilterTypeViewHolder) viewHolder);
            // Removing the listener first stops setChecked below, on a recycled row, from firing
            // the previous option's listener and posting events for it.
            holder.checkBox.setOnCheckedChangeListener( null);
            if (displayOptions.get(dataPosition).isSelected) {
                holder.checkBox.setChecked(true);
                holder.optionName.setTextColor(ContextCompat.getColor(this.context, R.color.primary_text_color));
            } else {
                holder.checkBox.setChecked(false);
                holder.optionName.setTextColor(ContextCompat.getColor(this.context, R.color.primary_text_color_o_60));
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener repeats the separator shift on the position captured at bind
                    // time to find the data index.
                    int pos = position;
                    if (separatorPosition > 0 && pos > separatorPosition) {
                        pos--;
                    }

                    // send the mutated item.
                    if (isChecked) {
                        //For Selected Key - We accumulate the key
                        selectedKeys.add(displayOptions.get(pos).key);
                        // Adding a key updates both selectedKeys and the option's flag. The
                        // single-option event is always posted before the full-set SearchRequest
                        // at the end.
                        EventBus.getDefault().post(new SearchFilter(new FilterOptionRef(filter.name, displayOptions.get(pos).key), "add"));
                        //For Displayed list (RecyclerView Adapter), for keeping selection when views are recycled
                        displayOptions.get(pos).isSelected = true;
                        ((FilterTypeViewHolder) viewHolder).optionName.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    } else {
                        selectedKeys.remove(displayOptions.get(pos).key);
                        EventBus.getDefault().post(new SearchFilter(new FilterOptionRef(filter.name, displayOptions.get(pos).key), "remove"));
                        displayOptions.get(pos).isSelected = false;
                        ((FilterTypeViewHolder) viewHolder).optionName.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
                    }
                    //now we need to send complete updated Selected Key set for this filter
                    EventBus.getDefault().post(new SearchRequest(filter.name, selectedKeys));
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // When separatorPosition is -1 no position matches it, so every row is an option row of
        // type 0.
        if (position == separatorPosition) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The separator adds one row only when at least one option starts out selected.
        if (separatorPosition > 0) {
            return displayOptions.size() + 1;
        } else {
            return displayOptions.size();
        }
    }

    public class FilterTypeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ftsr_name)
        MyTextView optionName;
        @BindView(R.id.ftsr_checkbox)
        CheckBox checkBox;

        public FilterTypeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the checkbox through performClick, which
                    // fires the same change listener as tapping the box itself.
                    checkBox.performClick();
                }
            });
        }
    }

    /**
     * Row for the separator layout. It binds no views, and onBindViewHolder leaves it untouched.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
