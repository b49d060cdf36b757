/*
 * Shows a filterable single-choice list of labels, each paired with a value, and reports the
 * chosen pair. Callers fill it with addItem, which appends to the full list, the visible list and
 * a value list kept in step with the full list. filter rebuilds only the visible list. A row click
 * stores its visible position as the selection and redraws every row so only that one shows
 * checked. After a short delay it passes the label and its value to the listener and dismisses the
 * dialog.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.StringPairCallback;
import tortalor.it.tortalor.productupload.fragments.AutoFillDialogFragment;

public class AutoFillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Rows currently shown: a subset of allItems in the same order, rebuilt by filter.
     */
    private List<String> filteredItems;
    private List<String> allItems;
    /**
     * Kept parallel to allItems, so itemValues.get(i) belongs to allItems.get(i); the two grow and
     * clear together.
     */
    private List<String> itemValues;
    private AutoFillDialogFragment dialog;
    private StringPairCallback selectListener;
    /**
     * Position in filteredItems of the chosen row, or -1 for none; filter leaves it unchanged.
     */
    private int selectedIndex;

    public AutoFillAdapter(Context context, AutoFillDialogFragment autoFillDialogFragment, StringPairCallback selectListener) {
        inflater = LayoutInflater.from(context);
        filteredItems = new ArrayList<>();
        allItems = new ArrayList<>();
        itemValues = new ArrayList<>();
        dialog = autoFillDialogFragment;
        this.selectListener = selectListener;
        selectedIndex = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AutoFillViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.auto_fill_dialog_list, parent, false);
        return new AutoFillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((AutoFillViewHolder) holder, position);
    }

    /**
     * Only the selected row is set to checked and bold. Other rows are reset to unchecked and
     * normal weight, so a recycled holder does not keep a checked state.
     */
    public void bindItemViewHolder(AutoFillViewHolder holder, int position) {
        holder.textView.setText(filteredItems.get(position));

        if (position == selectedIndex) {
            holder.checkBox.setChecked(true);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.checkBox.setChecked(false);
            holder.textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * Case-insensitive substring test against every stored label. An empty query matches all, and
     * a query of "sh" keeps both "Shirt" and "Cushion".
     */
    public void filter(CharSequence query) {
        filteredItems.clear();

        for (String item : allItems) {
            if (item.toLowerCase().contains(query.toString().toLowerCase())) {
                filteredItems.add(item);
            }
        }

        notifyDataSetChanged();
    }

    public void addItem(String item, String value) {
        allItems.add(item);
        filteredItems.add(item);
        itemValues.add(value);
        notifyItemInserted(filteredItems.size() - 1);
    }

    /**
     * Resets the selection too, because the stored index refers to rows of the old list.
     */
    public void clearItems() {
        allItems.clear();
        filteredItems.clear();
        itemValues.clear();
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public class AutoFillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyTextView textView;
        private CheckBox checkBox;

        public AutoFillViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textView = (MyTextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            selectedIndex = getAdapterPosition();
            AutoFillAdapter.this.notifyDataSetChanged();

            // The 400 ms delay leaves the newly checked row on screen before the callback fires
            // and the dialog closes.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The value is found by the label's first index in allItems, so two identical
                    // labels both yield the first one's value.
                    if (selectListener != null) {
                        // Values are stored in the order of the unfiltered list
                        selectListener.onStringPair(textView.getText().toString(),
                                itemValues.get(allItems.indexOf(textView.getText().toString())));
                    }
                    dialog.dismiss();
                }
            }, 400);
        }
    }
}
