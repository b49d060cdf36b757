/*
 * Shows one fulfilment line built from a ProductCatalogue entry and sends its two buttons to
 * listeners. The constructor binds views and wires the buttons once; each click reads the current
 * adapter position, and confirm also reads the requested quantity from the shared products list.
 * bind() fills the texts and picks either the action buttons or the completed summary from the
 * entry's status.
 */
package tortalor.it.tortalor.seller.catalogue.viewHolders;

import android.content.Context;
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
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.seller.catalogue.listeners.OrderActionListener;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue;
import tortalor.it.tortalor.utils.AppUtils;

public class FulfilmentProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned after binding and used by bind for rupee formatting.
     */
    Context context;

    @BindView(R.id.i_ffmt_prd_img)
    SimpleDraweeView image;
    @BindView(R.id.i_ffmt_prd_title)
    MyTextView title;
    @BindView(R.id.i_ffmt_prd_time)
    MyTextView time;
    @BindView(R.id.i_ffmt_prd_warranty)
    MyTextView warranty;
    @BindView(R.id.i_ffmt_prd_price_val)
    MyTextView price;
    @BindView(R.id.i_ffmt_prd_qty_val)
    MyTextView quantity;

    @BindView(R.id.i_ffmt_prd_action_btns)
    LinearLayout actionBtnsContainer;
    @BindView(R.id.i_ffmt_prd_reduce_qty_btn)
    MyTextView reduceQuantityBtn;
    @BindView(R.id.i_ffmt_prd_confirm_btn)
    MyTextView confirmBtn;

    @BindView(R.id.i_ffmt_prd_complete_status)
    LinearLayout completeStatsContainer;
    @BindView(R.id.i_ffmt_prd_qty_required)
    MyTextView completedRequestedQty;
    @BindView(R.id.i_ffmt_prd_qty_accepted)
    MyTextView completedAcceptedQty;
    @BindView(R.id.i_ffmt_prd_qty_declined)
    MyTextView completedDeclinedQty;

    public FulfilmentProductViewHolder(View itemView, Context context,
                                       List<ProductCatalogue.CatalogueEntry> products,
                                       OrderActionListener orderActionListener,
                                       IntCallback reduceListener) {
        super(itemView);
        // Views are bound before any listener is attached, since the fields are null until then.
        ButterKnife.bind(this, itemView);
        this.context = context;

        reduceQuantityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Only the position is passed; the listener looks up the entry itself.
                if (reduceListener != null) reduceListener.onInt(getAdapterPosition());
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (orderActionListener != null)
                    orderActionListener.onOrderAction(getAdapterPosition(), products.get(getAdapterPosition()).getQuantityRequested(), "");
            }
        });
    }

    public void bind(ProductCatalogue.CatalogueEntry catalogue) {
        title.setText(catalogue.getProductDetails().getName());
        // The image is a plain string here, while CatalogueProductViewHolder takes the URL from an
        // image object.
        ImageUrls.loadImage(catalogue.getProductDetails().getImage(), image, "small");
        time.setText(AppUtils.getInstance().formatDateTime(catalogue.getTime()));
        warranty.setText(catalogue.getProductDetails().getSellerWaranty());
        price.setText(AppUtils.getInstance().formatRupee(context, catalogue.getSellerPrice()));
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        quantity.setText(String.valueOf(catalogue.getQuantityRequested()));

        // Case-insensitive and needs a non-null status. "completed" or "processed" show the
        // quantity summary; any other status, such as "pending", shows the action buttons.
        if (catalogue.getStatus().equalsIgnoreCase("completed") ||
                catalogue.getStatus().equalsIgnoreCase("processed")) {
            actionBtnsContainer.setVisibility(View.GONE);
            completeStatsContainer.setVisibility(View.VISIBLE);
            // Concatenation turns the count into text, e.g. 5 becomes "5 Qty"; the same applies to
            // the accepted and declined lines.
            completedRequestedQty.setText(catalogue.getQuantityRequested() + " Qty");
            completedAcceptedQty.setText(catalogue.getQuantityAccepted() + " Qty");
            completedDeclinedQty.setText(catalogue.getQuantityRejected() + " Qty");
        } else {
            // Both containers are set in each branch so a reused holder does not keep the previous
            // row's layout.
            actionBtnsContainer.setVisibility(View.VISIBLE);
            completeStatsContainer.setVisibility(View.GONE);
        }
    }
}
