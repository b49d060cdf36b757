/*
 * Lists payment mode names as selectable cards. Each row's icon and label come from matching its
 * mode string against localized mode names, and the selected row gets a highlighted background. A
 * tap stores the row in selectedPosition, posts the tapped mode string on the default EventBus and
 * redraws all rows so the old highlight goes away.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.params.TextValue;

public class PaymentModesAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with the caller's list and keeps that reference.
     */
    List<String> modes = new ArrayList<>();
    /**
     * -1 means no card is highlighted; only a tap changes it.
     */
    int selectedPosition = -1;
    Context context;
    LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast holds.
        bindViewHolder((PaymentViewHolder) holder, position);
    }

    public PaymentModesAdapter(Context context, List<String> modes) {
        this.context = context;
        // Built once from the adapter's context, not from the parent passed to createHolder.
        inflater = LayoutInflater.from(context);
        this.modes = modes;
    }

    public PaymentViewHolder createHolder(ViewGroup v, int viewType) {
        View view = inflater.inflate(R.layout.view_payment_mode_card, v, false);
        return new PaymentViewHolder(view);
    }

    /**
     * Modes are matched to localized string resources ignoring case. A mode that matches none
     * shows no icon and its own mode string as text.
     */
    public void bindViewHolder(PaymentViewHolder p, int position) {
        // The checks run in order and the first match wins; the NEFT/RTGS mode reuses the net
        // banking icon, and the direct mode reuses its counterpart's logo.
        if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_wallet))) {
            p.img.setImageResource(R.drawable.wallets);
            p.modeName.setText(context.getString(R.string.payment_mode_wallet));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_cod))) {
            p.img.setImageResource(R.drawable.pay_in_cash);
            p.modeName.setText(context.getString(R.string.payment_mode_cod));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_upi))) {
            p.img.setImageResource(R.drawable.upi);
            p.modeName.setText(context.getString(R.string.payment_mode_upi));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_cards))) {
            p.img.setImageResource(R.drawable.credit);
            p.modeName.setText(context.getString(R.string.payment_mode_cards));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_paytm))) {
            p.img.setImageResource(R.drawable.paytm_logo);
            p.modeName.setText(context.getString(R.string.payment_mode_paytm));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_netbanking))) {
            p.img.setImageResource(R.drawable.net_banking);
            p.modeName.setText(context.getString(R.string.payment_mode_netbanking));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_neft_rtgs))) {
            p.img.setImageResource(R.drawable.net_banking);
            p.modeName.setText(context.getString(R.string.payment_mode_neft_rtgs));
        } else if (modes.get(position).equalsIgnoreCase(context.getString(R.string.payment_mode_direct_paytm))) {
            p.img.setImageResource(R.drawable.paytm_logo);
            p.modeName.setText(context.getString(R.string.payment_mode_direct_paytm));
        } else {
            // The icon is cleared because a recycled holder could still show an earlier row's
            // icon.
            p.img.setImageDrawable(null);
            p.modeName.setText(modes.get(position));
        }
        // Both branches set a background, so a recycled holder never keeps an old highlight.
        if (selectedPosition == position)
            p.paymentOption.setBackground(ContextCompat.getDrawable(context, R.drawable.active_card));
        else
            p.paymentOption.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle));
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_pmc_img) ImageView img;
        @BindView(R.id.v_pmc_mode_name) MyTextView modeName;
        @BindView(R.id.v_pmc_cards) RelativeLayout paymentOption;

        public PaymentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps on a row that has no adapter position, such as one being
                    // removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedPosition = getAdapterPosition();
                    EventBus.getDefault().post(new TextValue(modes.get(getAdapterPosition())));
                    // The whole list is redrawn because the previously selected index is not kept.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
