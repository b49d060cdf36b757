/*
 * Shows a compact order summary card with the order number, a medium-length date, a styled total,
 * a unit count and an image grid, binding its views once in the constructor and filling them from
 * an OrderSummary on each bind.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.models.OrderSummary;
import tortalor.it.tortalor.utils.AppUtils;

public class OrderSummaryCompactCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_oscc_order_num)
    MyTextView orderNumber;

    @BindView(R.id.v_oscc_date)
    MyTextView date;

    @BindView(R.id.v_oscc_amount)
    MyTextView amount;

    @BindView(R.id.v_oscc_quantity)
    MyTextView quantity;

    @BindView(R.id.v_oscc_img_grid)
    FrameLayout imageGrid;

    public OrderSummaryCompactCardViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * As with the full card, the image grid is cleared and added again on every bind, so grids
     * from earlier binds do not stay on a recycled holder.
     */
    public void bind(OrderSummaryCompactCardViewHolder holder, OrderSummary order, Context context) {
        // Texts are joined by plain concatenation, e.g. an item count of 3 gives "3 Units", and
        // the order_no string is put before the id as it is.
        holder.orderNumber.setText(context.getResources().getString(R.string.order_no) + order.getOrderId());
        holder.date.setText(AppUtils.getInstance().formatMediumDate(order.getOrderTime()));
        holder.amount.setText(AppUtils.getInstance().buildStyledPrice(context, order.getTotalAmount(),"font_reg"));
        holder.quantity.setText(order.getItemCount() + " Units");
        holder.imageGrid.removeAllViews();
        // With no image URLs the grid stays empty after the removeAllViews above.
        if (order.getImageUrls() != null) {
            holder.imageGrid.addView(ImageUrls.createImagesGrid(order.getImageUrls(), context));
        }
    }

}
