/*
 * Shows one shipment of an order as a card: the shipment number, the estimated delivery date with
 * weekday, the amount with item count and vendor, and a coloured status. Tapping the card opens
 * OrderTrackingFragment for that shipment. The constructor only reads the theme colour and binds
 * the views. bindShipment fills the holder it is given and replaces the root click listener each
 * time, so a tap always uses the shipment bound last. The context must be an AppCompatActivity,
 * because the click handler casts it to one.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.fragments.OrderTrackingFragment;
import tortalor.it.tortalor.order.models.Shipment;
import tortalor.it.tortalor.utils.AppUtils;

public class ShipmentCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_shc_root)
    RelativeLayout rootView;
    @BindView(R.id.v_shc_title)
    MyTextView title;
    @BindView(R.id.v_shc_date)
    MyTextView date;
    @BindView(R.id.v_shc_details)
    MyTextView details;
    @BindView(R.id.v_shc_status)
    MyTextView status;
    private Context context;
    private String primaryColor;

    public ShipmentCardViewHolder(View itemView, final Context context, final List<Shipment> shipments) {
        super(itemView);
        this.context = context;
        SharedPreferences pref = context.getSharedPreferences("application", Activity.MODE_PRIVATE);
        // Falls back to "#000000" when the preference is missing. The string is parsed with
        // Color.parseColor only for statuses that are not cancelled.
        primaryColor = pref.getString("colorPrimary", "#000000");
        ButterKnife.bind(this, itemView);
    }

    public void bindShipment(final ShipmentCardViewHolder holder, final Shipment shipment, final Context context) {
        holder.title.setText(context.getResources().getString(R.string.shipment_number_hash_symbol) + shipment.getId());
        holder.date.setText(context.getResources().getString(R.string.delivered_by) + AppUtils.getInstance().formatWeekdayDate(shipment.getEstimatedDeliveredBy()));

        // Only the amount part carries a font span. TextUtils.concat keeps spans, so the row reads
        // as the formatted amount, then " | " with the item-count string and " | ", then the plain
        // vendor name.
        SpannableString dot = new SpannableString(" | " + shipment.getNumberOfItemsString() + " | ");
        SpannableString vendor = new SpannableString(shipment.getVendorName());

        holder.details.setText(TextUtils.concat(AppUtils.getInstance().buildStyledPrice(context, shipment.getTotalAmount(), "font_reg"), dot, vendor));
        holder.status.setText(AppUtils.getInstance().capitalize(shipment.getStatus()));
        // Three spellings count as cancelled, matched ignoring case: "Cancel_requested", "Cancel
        // requested" and "Cancelled". These get coral_pink and every other status gets the theme
        // colour. getStatus() must not be null here.
        if (shipment.getStatus().equalsIgnoreCase("Cancel_requested") || shipment.getStatus().equalsIgnoreCase("Cancel requested") || shipment.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.coral_pink));
        } else {
            holder.status.setTextColor(Color.parseColor(primaryColor));
        }

        // setOnClickListener replaces the previous listener, so a recycled card opens the shipment
        // from its latest binding.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderTrackingFragment orderTrackingFragment = OrderTrackingFragment.newInstance(null, shipment.getId());
                // Throws ClassCastException when the context is not an AppCompatActivity.
                AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                // Puts the tracking fragment into R.id.a_o_root with the four card-slide
                // animations. The chain also passes the fragment's simple class name.
                appCompatActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                        .add(R.id.a_o_root, orderTrackingFragment)
                        .addToBackStack(OrderTrackingFragment.class.getSimpleName())
                        .commit();
            }
        });
    }
}
