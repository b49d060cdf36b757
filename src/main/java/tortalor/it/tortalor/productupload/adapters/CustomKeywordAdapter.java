/*
 * Edits a growable list of price tiers, each row holding a price per unit and a minimum quantity.
 * The list starts with one empty tier. The add icon on the last row appends another, and the
 * delete icon on any row but the first removes that row; both are followed by a full rebind so
 * serial numbers and icons move. Each bind fills the two fields from the tier and attaches
 * watchers that write every edit straight back into that tier, so entries reflects what the user
 * typed.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.productupload.models.PriceTier;

public class CustomKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read by callers directly; it holds one PriceTier per row, in row order.
     */
    public List<PriceTier> entries;
    private PriceTier placeholderEntry = new PriceTier();
    private PriceTier blankEntry = new PriceTier();

    public CustomKeywordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        entries = new ArrayList<>();
        // Seeding one tier means the screen opens with one row to type in.
        entries.add(new PriceTier());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }

    /**
     * Using the position as view type keeps holders from being shared between positions, since
     * RecyclerView reuses a holder only for rows of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public KeywordViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_keyword_list, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKeywordViewHolder((KeywordViewHolder) holder, position);
    }

    public void bindKeywordViewHolder(KeywordViewHolder holder, int position) {
        // The last row shows the add icon in place of its number, except at position 9, which
        // shows its number "10" even when it is last, so no add icon appears there. Every other
        // row shows its 1-based number; for example, position 2 shows "3".
        if (position == 9 || (position != getItemCount() - 1)) {
            holder.addIcon.setVisibility(View.GONE);
            holder.serialText.setText(String.valueOf(position + 1));
            holder.serialText.setVisibility(View.VISIBLE);
        } else {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.serialText.setVisibility(View.GONE);
        }

        // Row 0 never gets a delete icon, so the list cannot be emptied from here.
        if (position != 0) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }

        try {
            PriceTier priceEntry = entries.get(position);
            holder.priceInput.setText(priceEntry.getPricePerUnit());
            holder.minQtyInput.setText(priceEntry.getMinQty());
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // The watcher from the previous bind is removed before a new one is added, so each field
        // carries one watcher that writes to the captured position.
        holder.priceInput.removeTextChangedListener(holder.priceWatcher);
        holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // position is the index at bind time. After an add or delete, the full rebind
                // replaces this watcher with one holding the new index.
                entries.get(position).setPricePerUnit(s.toString());
            }
        };
        holder.priceInput.addTextChangedListener(holder.priceWatcher);

        holder.minQtyInput.removeTextChangedListener(holder.minQtyWatcher);
        holder.minQtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                entries.get(position).setMinQty(s.toString());
            }
        };
        holder.minQtyInput.addTextChangedListener(holder.minQtyWatcher);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        private MyEditText priceInput;
        private MyEditText minQtyInput;
        private AppCompatImageView deleteIcon;
        private AppCompatImageView addIcon;
        private MyTextView serialText;
        private TextWatcher priceWatcher;
        private TextWatcher minQtyWatcher;

        public KeywordViewHolder(View itemView) {
            super(itemView);

            priceInput = (MyEditText) itemView.findViewById(R.id.price);
            minQtyInput = (MyEditText) itemView.findViewById(R.id.min_qty);
            deleteIcon = (AppCompatImageView) itemView.findViewById(R.id.delete);
            addIcon = (AppCompatImageView) itemView.findViewById(R.id.add_icon);
            serialText = (MyTextView) itemView.findViewById(R.id.serial);

            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full rebind rather than an insert notice, because the old last row must
                    // also lose its add icon and show its number.
                    entries.add(new PriceTier());
                    notifyDataSetChanged();
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The full rebind renumbers the rows after the removed one and gives every
                    // watcher its new index.
                    entries.remove(adapterPosition);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
