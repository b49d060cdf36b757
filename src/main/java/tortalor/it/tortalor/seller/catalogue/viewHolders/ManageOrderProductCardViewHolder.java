/*
 * Shows one product of a seller order as a card and reports its actions by adapter position. The
 * constructor binds views and attaches three listeners: reduce and cancel forward the position to
 * their callbacks, and a tap on the card opens the product's page. bind() fills text and colour
 * from the product and shows the reduce and cancel buttons only for products still processing.
 */
package tortalor.it.tortalor.seller.catalogue.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.seller.catalogue.models.SellerOrder;

public class ManageOrderProductCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Needed for colour lookups in bind and for opening the product link.
     */
    private Context context;

    @BindView(R.id.v_mop_title)
    MyTextView title;
    @BindView(R.id.v_mop_img)
    SimpleDraweeView image;
    @BindView(R.id.v_mop_quantity)
    MyTextView quantity;
    @BindView(R.id.v_mop_btn_reduce)
    LinearLayout reduceBtn;
    @BindView(R.id.v_mop_btn_cancel)
    LinearLayout cancelBtn;
    @BindView(R.id.v_mop_status)
    MyTextView status;
    @BindView(R.id.v_mop_price)
    MyTextView price;

    public ManageOrderProductCardViewHolder(View itemView, List<SellerOrder.OrderProduct> orderProducts, Context context,
                                            IntCallback reduceClicked, IntCallback cancelClicked) {
        super(itemView);
        this.context = context;
        // Binding must come before the listeners, since the button fields are null until assigned.
        ButterKnife.bind(this, itemView);

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (reduceClicked != null) reduceClicked.onInt(getAdapterPosition());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (cancelClicked != null) cancelClicked.onInt(getAdapterPosition());
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Builds the link as "product/" plus the product id, so an id of 42 opens
                // "product/42"; the list must match the adapter's data for the position to pick
                // the right product.
                DeepLinkRouter.openLink("product/" + orderProducts.get(getAdapterPosition()).getProductInfo().getId(), context);
            }
        });
    }

    public void bind(SellerOrder.OrderProduct orderProduct) {
        ImageUrls.loadImage(orderProduct.getProductInfo().getImage(), image, "small");
        title.setText(orderProduct.getProductInfo().getName());
        // Upper-cases only the first character, so "processing" shows as "Processing";
        // substring(0, 1) needs a non-empty status.
        status.setText(orderProduct.getStatus().substring(0, 1).toUpperCase() + orderProduct.getStatus().substring(1));
        // Prints the price as its default string after a rupee sign, without the formatRupee call
        // the other holders use.
        price.setText("₹ " + orderProduct.getSellerPrice());
        quantity.setText(String.valueOf(orderProduct.getQuantity()));

        // Cancelled or rejected products show red; every other status shows green.
        if (orderProduct.getStatus().equalsIgnoreCase("cancelled") || orderProduct.getStatus().equalsIgnoreCase("rejected"))
            status.setTextColor(ContextCompat.getColor(context, R.color.red_dark_peach));
        else status.setTextColor(ContextCompat.getColor(context, R.color.green_shamrock));

        // Only "processing" shows both buttons; each branch sets both visibilities so a reused
        // holder is always reset.
        if (orderProduct.getStatus().equalsIgnoreCase("processing")) {
            reduceBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            reduceBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
    }
}
