/*
 * Shows one returnable product as a card (image, name, last-ordered date) and turns a tap on the
 * card or its checkbox into opening the "return-product/<id>" deep link. The constructor wires the
 * listeners once, and each tap reads the product from the shared list at the index e() gives at
 * that moment, so the list passed in must be the one the adapter is showing. bindProduct only
 * fills the views. The checkbox works as a brief tick: it is set checked, then a Handler clears it
 * 300 ms later.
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
import tortalor.it.tortalor.utils.AppUtils;

public class ProductReturnCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_prc_img)
    SimpleDraweeView image;
    @BindView(R.id.v_prc_title)
    MyTextView title;
    @BindView(R.id.v_prc_last_date)
    MyTextView lastOrderedOn;
    @BindView(R.id.v_prc_checkbox)
    CheckBox checkbox;

    private Context context;

    public ProductReturnCardViewHolder(View itemView, final Context context, final List<ReturnableProduct> products) {
        super(itemView);
        // Must run before the listeners below touch checkbox, because the @BindView fields stay
        // null until binding.
        ButterKnife.bind(this, itemView);
        this.context = context;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick opens the product through the checkbox listener below, and the delayed
                // Runnable clears it after 300 ms so the card does not stay checked.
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
                // Only the change to checked acts. The delayed setChecked(false) fires this
                // listener again with false, which the guard ignores, so the clearing cannot loop
                // back into another link.
                if (isChecked) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkbox.setChecked(false);
                        }
                    }, 300);
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    DeepLinkRouter.openLink("return-product/" + products.get(getAdapterPosition()).getId(), context);
                }
            }
        });

    }

    public void bindProduct(ReturnableProduct product) {
        ImageUrls.loadImage(product.getImage(), image, "small");
        title.setText(product.getName());
        // The label resource and the formatted date are joined with no separator, so any spacing
        // has to come from the label text.
        lastOrderedOn.setText(context.getResources().getString(R.string.last_ordered_on) + AppUtils.getInstance().formatMediumDate(product.getLastOrderedOn()));
    }
}
