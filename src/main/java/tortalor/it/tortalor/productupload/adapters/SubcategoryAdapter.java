/*
 * A RecyclerView adapter that lists subcategories, each a map read through its "subcat_name",
 * "ref" and "custom_details" keys. Tapping a row highlights it and opens
 * ProductUploadDetailsActivity with that subcategory's ref, its name, the category name from
 * setCategoryName and a custom_details flag. addItems appends rows; categoryName stays null until
 * setCategoryName is called.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.productupload.ProductUploadDetailsActivity;

public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryViewHolder> {

    private List<Map<String, Object>> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private int selectedPosition =-1;
    private String categoryName;

    @Override
    public SubcategoryAdapter.SubcategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(SubcategoryAdapter.SubcategoryViewHolder subcategoryViewHolder, int id) {
        bindItem(subcategoryViewHolder, id);
    }

    public SubcategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public SubcategoryViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.subcategory_tiles, parent, false);
        SubcategoryViewHolder holder = new SubcategoryViewHolder(view);
        return holder;
    }

    public void bindItem(final SubcategoryViewHolder holder, final int position) {

        // Each map must hold "subcat_name"; its toString() becomes the row label.
        String subcatName = items.get(position).get("subcat_name").toString();
        holder.nameText.setText(subcatName);

        // The selected row shows its icon in bold, full-strength text; other rows hide the icon
        // and use the same color with a 0x60 alpha prefix, so they look faded.
        if(position == selectedPosition){
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#262628"));
            holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else{
            holder.selectedIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor(Color.parseColor("#60262628"));
            holder.nameText.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SubcategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyTextView nameText;
        private SimpleDraweeView selectedIcon;

        public SubcategoryViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (MyTextView) itemView.findViewById(R.id.subcategory_name);
            selectedIcon = (SimpleDraweeView) itemView.findViewById(R.id.selected_subcat);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The highlight is moved and the list rebound before the next screen is started.
            selectedPosition = position;
            notifyDataSetChanged();
            Intent newProductIntent = new Intent(context, ProductUploadDetailsActivity.class);
            newProductIntent.putExtra("ref", items.get(selectedPosition).get("ref").toString());
            newProductIntent.putExtra("subcat_name", items.get(selectedPosition).get("subcat_name").toString());
            newProductIntent.putExtra("cat_name", categoryName);
            // A missing "custom_details" gives false; otherwise Boolean.valueOf on its string
            // gives true only for "true", ignoring case.
            boolean customDetails = items.get(selectedPosition).get("custom_details")!=null ? Boolean.valueOf(items.get(selectedPosition).get("custom_details").toString()) : false;
            newProductIntent.putExtra("custom_details", customDetails);
            context.startActivity(newProductIntent);
        }
    }

    /**
     * Appends to the current rows rather than replacing them, so repeated calls can produce
     * duplicate entries.
     */
    public void addItems(List<Map<String, Object>> itemList){
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setCategoryName(String name){
        this.categoryName = name;
    }
}
