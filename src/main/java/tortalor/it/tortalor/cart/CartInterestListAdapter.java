/*
 * Shows products as image-and-name rows; tapping a row opens that product's href through
 * DeepLinkRouter. onCreateViewHolder inflates a row and builds a holder, and onBindViewHolder
 * fills that holder from the product at the row's position. setItems swaps the list and redraws
 * every row. The click handlers read the adapter's list field when tapped, so they follow any list
 * set later.
 */
package tortalor.it.tortalor.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.product.models.Product;

public class CartInterestListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Product> items;
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only CartInterestItemViewHolder
        // instances.
        bindItemViewHolder((CartInterestItemViewHolder)holder, position);
    }

    public CartInterestListAdapter(List<Product> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list passed to the holder is not what its click handler uses; that handler reads the
     * adapter field.
     */
    public CartInterestItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_cart_interest_item, parent, false);
        return new CartInterestItemViewHolder(view, items, context);
    }

    public void bindItemViewHolder(CartInterestItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list was set last, so setItems must be used to change it.
        return items.size();
    }

    /**
     * Replaces the list reference, which holders read at tap time for their click lookups.
     */
    public void setItems(List<Product> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class CartInterestItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_cii_interest_item_img)
        SimpleDraweeView mImage;

        @BindView(R.id.v_cii_interest_item_name)
        MyTextView mName;

        public CartInterestItemViewHolder(View v, final List<Product> items, final Context context) {
            super(v);
            ButterKnife.bind(this, v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row has no adapter position, for example after
                    // removal; returning early avoids get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // This looks up in the adapter's current list, not the list captured at
                    // creation.
                    DeepLinkRouter.openLink(CartInterestListAdapter.this.items.get(getAdapterPosition()).getHref(), context);
                }
            });
        }

        public void bind(Product product) {
            // The product image and its url are dereferenced here, so a product without an image
            // throws.
            ImageUrls.loadImage(product.getProductImage().url, mImage, "small");
            mName.setText(product.name);
        }
    }
}
