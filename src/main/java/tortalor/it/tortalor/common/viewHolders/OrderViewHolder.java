/*
 * RecyclerView holder for one ordered-product row. Its click behaviour is fixed at construction by
 * functionMode, and its content is filled per row by bind. Mode 0 makes the row tappable and
 * reports the product info id through the JsonCallback. Mode 1 hides the status area. Mode 2,
 * given a callback, shows a checkbox that flashes on tap and reports the product's id, image,
 * name, quantity and amount. Click handlers read sourceArray at the holder's current adapter
 * position, so that list must stay in step with the adapter's items.
 */
package tortalor.it.tortalor.common.viewHolders;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.JsonCallback;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.models.OrderProduct;
import tortalor.it.tortalor.utils.AppUtils;

public class OrderViewHolder extends RecyclerView.ViewHolder
{
    private SimpleDraweeView image;
    private MyTextView title;
    private RelativeLayout statusContainer, dividerTwo, dividerThree;
    private MyTextView sellerValue;
    private MyTextView priceValue;
    private MyTextView quantity;
    private MyTextView status;
    private CheckBox checkbox;

    /**
     * Views are looked up and click behaviour is chosen once per holder here, not on each bind.
     */
    public OrderViewHolder(final View view, final int functionMode, final List<OrderProduct> sourceArray, Context context, final JsonCallback callback)
    {
        super(view);

        image = (SimpleDraweeView) view.findViewById(R.id.v_op_img);
        title = (MyTextView) view.findViewById(R.id.v_op_title);
        statusContainer = (RelativeLayout) view.findViewById(R.id.v_op_status_container);
        dividerTwo = (RelativeLayout) view.findViewById(R.id.v_op_divider_two);
        dividerThree = (RelativeLayout) view.findViewById(R.id.v_op_divider_three);
        sellerValue = (MyTextView) view.findViewById(R.id.v_op_seller_value);
        priceValue = (MyTextView) view.findViewById(R.id.v_op_price_value);
        quantity = (MyTextView) view.findViewById(R.id.v_op_quantity);
        status = (MyTextView) view.findViewById(R.id.v_op_status);

        // Mode 2 without a callback gets neither the checkbox nor click handling, yet still
        // receives the padding set below.
        if (functionMode == 2 && callback != null)
        {
            checkbox = (CheckBox) view.findViewById(R.id.v_op_checkbox);
            checkbox.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            dividerThree.setVisibility(View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The checkbox is ticked briefly as tap feedback, then cleared 300 ms later
                    // through a Handler on the clicking thread.
                    checkbox.setChecked(true);

                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            checkbox.setChecked(false);
                        }
                    };

                    handler.postDelayed(runnable, 300);

                    JSONObject responseData = new JSONObject();

                    try
                    {
                        // getAdapterPosition() is read on every click, so the data follows the holder's current row
                        // after recycling.
                        responseData.put("id", sourceArray.get(getAdapterPosition()).getId());
                        responseData.put("image", sourceArray.get(getAdapterPosition()).getOrderProductInfo().getImage());
                        responseData.put("name", sourceArray.get(getAdapterPosition()).getOrderProductInfo().getName());
                        responseData.put("quantity", sourceArray.get(getAdapterPosition()).getQuantity());
                        responseData.put("amount", sourceArray.get(getAdapterPosition()).getAmount());

                        callback.onJson(responseData);
                    }
                    catch (Exception e)
                    {
                        Crashlytics.logException(e);
                    }
                }
            });

            checkbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap on the checkbox runs the row's click handler, so both targets report
                    // the same data.
                    view.performClick();
                }
            });
        }

        if (functionMode == 0)
        {
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // NO_POSITION occurs while the row is being removed or before layout, so such
                    // taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    JSONObject responseData = new JSONObject();

                    try
                    {
                        // Only the product info id is sent, under the key productId.
                        responseData.put("productId", sourceArray.get(getAdapterPosition()).getOrderProductInfo().getId());

                        callback.onJson(responseData);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            });
        }
        else if (functionMode == 1)
        {
            // Mode 1 hides status and shows the third divider, the same layout as mode 2 but
            // without a checkbox or click handling.
            statusContainer.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            dividerThree.setVisibility(View.VISIBLE);
        }

        // Padding is 11 dp left, 15 dp top, 15 dp right and 13 dp bottom, applied in every mode.
        view.setPadding(AppUtils.getInstance().dpToPx(context, 11), AppUtils.getInstance().dpToPx(context, 15), AppUtils.getInstance().dpToPx(context, 15), AppUtils.getInstance().dpToPx(context, 13));
    }

    /**
     * displalyMode 0 shows the coloured status text; any other value hides it.
     */
    public void bind(OrderProduct data, int displalyMode, Context context)
    {
        // Loads the product image at the small size through ImageUrls.
        ImageUrls.loadImage(data.getOrderProductInfo().getImage(), image, "small");
        title.setText(data.getOrderProductInfo().getName());
        quantity.setVisibility(View.VISIBLE);
        sellerValue.setText(data.getOrderProductSeller().getName());
        priceValue.setText(AppUtils.getInstance().buildStyledPrice(context, data.getAmount(), "font_reg"));

        if (displalyMode == 0)
        {
            status.setVisibility(View.VISIBLE);
            // Upper-cases only the first character, for example delivered becomes Delivered.
            status.setText(data.getStatus().substring(0, 1).toUpperCase() + data.getStatus().substring(1));

            // cancelled and rejected, matched in any letter case, show in red; every other status
            // shows in green.
            if (data.getStatus().equalsIgnoreCase("cancelled") || data.getStatus().equalsIgnoreCase("rejected"))
            {
                status.setTextColor(ContextCompat.getColor(context, R.color.red_dark_peach));
            }
            else
            {
                status.setTextColor(ContextCompat.getColor(context, R.color.green_shamrock));
            }
        }
        else
        {
            status.setVisibility(View.GONE);
        }

        quantity.setText(data.getQuantity());
    }
}
