/*
 * Lists categories as tiles of name and image, and opens the subcategory screen for the tapped
 * one. addCategory appends a ReferencedItem and notifies only the inserted position; binding reads
 * its name and image. A tap builds a SubcategoryFragment from the tile's name and ref and swaps it
 * into the upload container with slide animations. It also adds the fragment to the back stack, so
 * Back returns to the tiles.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.productupload.fragments.SubcategoryFragment;
import tortalor.it.tortalor.productupload.models.ReferencedItem;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to reach the fragment manager on click; it must be a FragmentActivity, or the cast
     * there throws ClassCastException.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ReferencedItem> categories;

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        categories = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_tiles, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        ReferencedItem category = categories.get(position);
        holder.nameText.setText(category.name);
        // image is handed to the drawee view as the URI it loads the picture from.
        holder.imageView.setImageURI(category.image);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void addCategory(ReferencedItem item) {
        categories.add(item);
        notifyItemInserted(categories.size() - 1);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyTextView nameText;
        private SimpleDraweeView imageView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (MyTextView) itemView.findViewById(R.id.category_name);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.category_image);
        }

        @Override
        public void onClick(View v) {
            // A tap that arrives while the list is being laid out again gives NO_POSITION (-1),
            // which cannot index categories.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            SubcategoryFragment fragment = SubcategoryFragment.newInstance(categories.get(getAdapterPosition()).name, categories.get(getAdapterPosition()).ref);
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            // The four animations are, in order, enter, exit, and the pop enter and pop exit used
            // when Back reverses the transaction. The back stack entry is named after the fragment
            // class.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.card_slide_right_in,
                            R.anim.card_slide_left_out,
                            R.anim.card_slide_left_in,
                            R.anim.card_slide_right_out)
                    .replace(R.id.a_product_upload_cat, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }
}
