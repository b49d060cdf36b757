/*
 * Shows one returnable product from an order as a card with its image, name, return window and
 * warranty window. Tapping the card or its checkbox ticks the checkbox, clears it after 300 ms,
 * and opens the return-product deep link for the product at index e() in the list passed to the
 * constructor.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.models.ReturnableProduct;

public class OrderProductReturnCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_oprc_img)
    SimpleDraweeView image;
    @BindView(R.id.v_oprc_title)
    MyTextView title;
    @BindView(R.id.v_oprc_return_value)
    MyTextView returnInDays;
    @BindView(R.id.v_oprc_replace_value)
    MyTextView warrantyInDays;
    @BindView(R.id.v_oprc_checkbox)
    CheckBox checkbox;

    public OrderProductReturnCardViewHolder(View itemView, final Context context, final List<ReturnableProduct> products) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks the box, whose listener below opens the product; the delayed reset clears
                // it after 300 ms on a Handler of the current thread.
                checkbox.setChecked(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkbox.setChecked(false);
                    }
                }, 300);
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a tick opens the link; the delayed reset to unchecked also fires this
                // listener with isChecked false, and that call does nothing.
                if (isChecked) {
                    // Briefly shows the tick, then clears it again
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkbox.setChecked(false);
                        }
                    }, 300);
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        DeepLinkRouter.openLink("return-product/" + products.get(position).getId(), context);
                    }
                }
            }
        });
    }

    /**
     * Both windows are shown as a day count followed by " days after delivery", so a value of 7
     * becomes "7 days after delivery".
     */
    public void bind(ReturnableProduct returnableProduct, int position) {
        ImageUrls.loadImage(returnableProduct.getImage(), image, "small");
        title.setText(returnableProduct.getName());
        returnInDays.setText(returnableProduct.getReturnInDays() + " days after delivery");
        warrantyInDays.setText(returnableProduct.getWarrantyInDays() + " days after delivery");
    }
}
