/*
 * Shows a filterable list of labels from which any number can be checked, optionally with a color
 * swatch per label. Items are added to a full list and a displayed list, and filter rebuilds the
 * displayed list from the full one. Selection is kept as a list of labels rather than positions,
 * so it survives filtering, and a row is checked whenever its label is in that list.
 * getSelectedSummary joins the chosen labels for display.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class MultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps a label to a color string and is filled by callers. It exists only when showColors is
     * true, and labels without an entry get no swatch.
     */
    public Map<String, String> colorMap;
    private LayoutInflater inflater;
    private boolean showColors;
    private List<String> displayedItems;
    private List<String> allItems;
    private List<String> selectedItems;

    public MultiSelectAdapter(Context context, boolean showColors) {
        inflater = LayoutInflater.from(context);
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        this.showColors = showColors;
        if (showColors) {
            colorMap = new HashMap<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MultiSelectViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.auto_fill_dialog_list, parent, false);
        return new MultiSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((MultiSelectViewHolder) holder, position);
    }

    public void bindItemViewHolder(MultiSelectViewHolder holder, int position) {
        holder.textView.setText(displayedItems.get(position));
        if (showColors) {
            // Evaluated only when showColors is set, because colorMap and colorTile are null
            // otherwise.
            if (colorMap.get(displayedItems.get(position)) != null) {
                holder.colorTile.setVisibility(View.VISIBLE);
                holder.colorTile.setCardBackgroundColor(Color.parseColor(colorMap.get(displayedItems.get(position))));
            } else {
                holder.colorTile.setVisibility(View.GONE);
            }
        }
        // Labels are compared with equals, so two rows with the same text check and uncheck
        // together.
        if (selectedItems.contains(displayedItems.get(position))) {
            holder.checkBox.setChecked(true);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.checkBox.setChecked(false);
            holder.textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    public void addItem(String item) {
        allItems.add(item);
        displayedItems.add(item);
        notifyItemInserted(displayedItems.size() - 1);
    }

    /**
     * Every label is followed by ", ", so ["Red", "Blue"] gives "Red, Blue, ". With nothing
     * chosen, the text "Choose an option" is returned instead.
     */
    public String getSelectedSummary() {
        String summary = "";
        for (String item : selectedItems) {
            summary += item + ", ";
        }
        if (summary.equals("")) {
            summary = "Choose an option";
        }
        return summary;
    }

    /**
     * Clears the selection as well, so a reload starts with nothing checked.
     */
    public void clearItems() {
        allItems.clear();
        displayedItems.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring test, in allItems order; an empty query restores every item. The
     * selection is untouched, so hidden items stay chosen.
     */
    public void filter(CharSequence query) {
        displayedItems.clear();
        for (String item : allItems) {
            if (item.toLowerCase().contains(query.toString().toLowerCase())) {
                displayedItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public class MultiSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyTextView textView;
        private CheckBox checkBox;
        private CardView colorTile;

        public MultiSelectViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textView = (MyTextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            if (showColors) {
                colorTile = (CardView) itemView.findViewById(R.id.color_tile);
            }
        }

        /**
         * Toggles the tapped label in or out of selectedItems. NO_POSITION is skipped because it
         * cannot index displayedItems.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (selectedItems.contains(displayedItems.get(getAdapterPosition()))) {
                selectedItems.remove(displayedItems.get(getAdapterPosition()));
            } else {
                selectedItems.add(displayedItems.get(getAdapterPosition()));
            }
            MultiSelectAdapter.this.notifyItemChanged(getAdapterPosition());
        }
    }
}
