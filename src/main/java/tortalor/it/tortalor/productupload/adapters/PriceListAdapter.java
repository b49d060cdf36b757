/*
 * Edits a list of price tiers row by row: a minimum quantity, a price per unit and, in "billed"
 * mode, a final price tied to the price through a scale. The mode picks the row layout when
 * holders are made and decides whether the final-price field exists; "showcase" only changes the
 * add icon's drawable. Binding fills the fields from each tier and attaches watchers that write
 * edits back into the tier. In billed mode, the price and final-price watchers convert between the
 * two fields with AppUtils.addPercent and removePercent. setScale recomputes stored final prices.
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

import java.util.List;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.productupload.models.PriceTier;
import tortalor.it.tortalor.utils.AppUtils;

public class PriceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, stored by reference, so add and delete clicks change the list the caller
     * passed in.
     */
    public List<PriceTier> entries;
    private PriceTier placeholderEntry = new PriceTier();
    private PriceTier blankEntry = new PriceTier();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Passed to AppUtils with each conversion; it stays 0 until setScale is called.
     */
    private float scale = 0;
    /**
     * null with the two-argument constructor, which gives the plain layout and no final-price
     * field.
     */
    private String mode;

    public PriceListAdapter(Context context, List<PriceTier> priceTierList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.entries = priceTierList;
    }

    public PriceListAdapter(Context context, List<PriceTier> priceTierList, String mode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.entries = priceTierList;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPriceViewHolder(parent, viewType);
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the row index its
     * watchers were created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public PriceViewHolder createPriceViewHolder(ViewGroup parent, int viewType) {
        View view;
        // "billed" rows inflate a layout with a final-price field; any other mode, including null,
        // uses the plain one.
        if ("billed".equals(mode)) {
            view = inflater.inflate(R.layout.billed_price_list, parent, false);
        } else {
            view = inflater.inflate(R.layout.price_list, parent, false);
        }
        return new PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPriceViewHolder((PriceViewHolder) holder, position);
    }

    public void bindPriceViewHolder(PriceViewHolder holder, int position) {
        final MyEditText priceInput = holder.priceInput;
        final MyEditText finalPriceInput = holder.finalPriceInput;
        if ("showcase".equals(mode)) {
            holder.addIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_green_add_icon));
        }

        // The add icon replaces the serial number on the last row, except at position 2, which
        // shows "3" even when last. With three tiers, position 2 is last yet shows its number, so
        // no add icon is offered.
        if (position != 2 && position == getItemCount() - 1) {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.serialText.setVisibility(View.GONE);
        } else {
            holder.addIcon.setVisibility(View.GONE);
            holder.serialText.setText(String.valueOf(position + 1));
            holder.serialText.setVisibility(View.VISIBLE);
        }

        // Row 0 has no delete icon, so the first row always stays.
        if (position != 0) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }

        try {
            PriceTier priceEntry = entries.get(position);
            holder.priceInput.setText(priceEntry.getPricePerUnit());

            // Only billed rows have a final-price field; elsewhere finalPriceInput is null.
            if ("billed".equals(mode)) {
                holder.finalPriceInput.setText(priceEntry.getFinalPricePerUnit());
            }

            holder.minQtyInput.setText(priceEntry.getMinQty());
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // The watchers from the previous bind are removed before new ones are added, so each field
        // carries one watcher that writes to the captured position.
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
                // Clearing the focused base price also clears the final price and the stored
                // pricePerUnit.
                if (priceInput.isFocused() && (s == null || s.toString().isEmpty() || s.toString().length() == 0)) {
                    entries.get(position).setPricePerUnit("");
                    if (finalPriceInput != null) {
                        finalPriceInput.getText().clear();
                    }
                } else {
                    // A trailing dot is dropped before parsing, so partial input such as "12." is
                    // read as 12, while the stored text keeps the dot.
                    String valueToBeProcessed = null;
                    if (s.toString().endsWith(".")) {
                        valueToBeProcessed = s.toString().substring(0, s.toString().length() - 1);
                    } else {
                        valueToBeProcessed = s.toString();
                    }
                    entries.get(position).setPricePerUnit(s.toString());
                    // The focus check means only the user's typing triggers conversion. When the
                    // final-price watcher sets this field by code, this field is unfocused and
                    // just stores the text, which stops the two watchers updating each other in a
                    // loop.
                    if (finalPriceInput != null && priceInput.isFocused() && !valueToBeProcessed.isEmpty()) {
                        String newValue = AppUtils.addPercent(Float.valueOf(Float.parseFloat(valueToBeProcessed)), scale).toString();
                        entries.get(position).setFinalPricePerUnit(newValue);
                        finalPriceInput.setText(newValue);
                    }
                }
            }
        };
        holder.priceInput.addTextChangedListener(holder.priceWatcher);

        if (holder.finalPriceInput != null) {
            holder.finalPriceInput.removeTextChangedListener(holder.finalPriceWatcher);
            holder.finalPriceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the price watcher: clearing the focused final price clears the price
                    // field, whose unfocused watcher then stores an empty price.
                    if (finalPriceInput.isFocused() && (s == null || s.toString().isEmpty() || s.toString().length() == 0)) {
                        priceInput.getText().clear();
                    } else {
                        String valueToBeProcessed = null;
                        if (s.toString().endsWith(".")) {
                            valueToBeProcessed = s.toString().substring(0, s.toString().length() - 1);
                        } else {
                            valueToBeProcessed = s.toString();
                        }
                        entries.get(position).setFinalPricePerUnit(s.toString());
                        // Only user edits here are converted back, with removePercent, into a new
                        // price that is written to both the tier and the price field.
                        if (finalPriceInput.isFocused() && !valueToBeProcessed.isEmpty()) {
                            String newValue = AppUtils.removePercent(Float.valueOf(Float.parseFloat(valueToBeProcessed)), scale).toString();
                            entries.get(position).setPricePerUnit(newValue);
                            priceInput.setText(newValue);
                        }
                    }
                }
            };
            holder.finalPriceInput.addTextChangedListener(holder.finalPriceWatcher);
        }
    }

    /**
     * Each tier with a non-empty price gets a fresh final price from addPercent with the new
     * scale; tiers with no price keep theirs. Then every row is rebound to show the results. A
     * price that Float.parseFloat cannot read throws NumberFormatException.
     */
    public void setScale(float scale) {
        this.scale = scale;
        for (PriceTier pt : entries) {
            if (pt.getPricePerUnit() != null && !pt.getPricePerUnit().isEmpty()) {
                String newValue = AppUtils.addPercent(Float.valueOf(Float.parseFloat(pt.getPricePerUnit())), scale).toString();
                pt.setFinalPricePerUnit(newValue);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Swaps in another list by reference and rebinds all rows.
     */
    public void setEntries(List<PriceTier> priceTierList) {
        this.entries = priceTierList;
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one tier lacks a minimum quantity or a price; an empty list gives
     * false.
     */
    public boolean hasIncompleteEntries() {
        for (PriceTier entry : entries) {
            if (entry.getMinQty().isEmpty() || entry.getPricePerUnit().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public class PriceViewHolder extends RecyclerView.ViewHolder {
        private MyEditText priceInput;
        private MyEditText finalPriceInput;
        private MyEditText minQtyInput;
        private AppCompatImageView deleteIcon;
        private AppCompatImageView addIcon;
        private MyTextView serialText;
        private TextWatcher minQtyWatcher;
        private TextWatcher priceWatcher;
        private TextWatcher finalPriceWatcher;

        public PriceViewHolder(View itemView) {
            super(itemView);

            priceInput = (MyEditText) itemView.findViewById(R.id.price);
            if ("billed".equals(mode)) {
                finalPriceInput = (MyEditText) itemView.findViewById(R.id.final_price);
            }

            minQtyInput = (MyEditText) itemView.findViewById(R.id.min_qty);
            deleteIcon = (AppCompatImageView) itemView.findViewById(R.id.delete);
            addIcon = (AppCompatImageView) itemView.findViewById(R.id.add_icon);
            serialText = (MyTextView) itemView.findViewById(R.id.serial);

            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends a blank tier; the full rebind moves the add icon to the new last
                    // row.
                    entries.add(new PriceTier());
                    notifyDataSetChanged();
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is skipped because it cannot index entries. Otherwise the tier
                    // is removed and all rows renumber.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    entries.remove(adapterPosition);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
