/*
 * Shows one product line of a shipment in a RecyclerView and lets it be selected, edited or
 * removed. The constructor decides which controls show for the given screen and sets listeners:
 * the checkbox writes selection straight into the passed products list at index e(), while edit
 * and remove taps go out through their own IntCallbacks. bind fills the row from a ShipmentProduct
 * and reads isSelected back, so it must see the same list entries the checkbox writes to.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.seller.shipments.models.ShipmentProduct;
import tortalor.it.tortalor.utils.AppUtils;

public class ShipmentProductViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.i_sh_prd_img)
    SimpleDraweeView mImage;
    @BindView(R.id.i_sh_prd_title)
    MyTextView mTitle;
    @BindView(R.id.i_sh_prd_amount)
    MyTextView mAmount;
    @BindView(R.id.i_sh_prd_qty)
    MyTextView mQty;
    @BindView(R.id.i_sh_prd_remove)
    LinearLayout mRemoveBtn;
    @BindView(R.id.i_sh_prd_edit)
    LinearLayout mEditBtn;
    @BindView(R.id.i_sh_prd_checkbox)
    CheckBox mCheckbox;
    @BindView(R.id.i_sh_prd_btn_wrapper)
    LinearLayout mBtnWrapper;
    @BindView(R.id.i_sh_prd_showcase_icon)
    MyTextView mShowcaseicon;
    private Context mContext;

    /**
     * The checkbox listener changes elements of products directly, so selection changes land in
     * whatever list the caller passed in.
     */
    public ShipmentProductViewHolder(View itemView, Context context, final List<ShipmentProduct> products, int screen, final IntCallback editCallback, final IntCallback removeCallback) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);

        // Screen 1 hides the selection checkbox; screen 3 also hides the edit/remove buttons
        if (screen == 1) {
            mCheckbox.setVisibility(View.GONE);
        }

        // Screen values other than 1 and 3 keep every control visible; visibility is set once
        // here, not in bind, so a holder stays tied to the screen it was built for.
        if (screen == 3) {
            mBtnWrapper.setVisibility(View.GONE);
            mCheckbox.setVisibility(View.GONE);
        }

        // Any change of checked state, including the setChecked call in bind, runs this listener
        // and writes the new state to the product at index e().
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (b)
                    products.get(getAdapterPosition()).setSelected(true);
                else
                    products.get(getAdapterPosition()).setSelected(false);
            }
        });

        mRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Both buttons skip the call when their callback is null.
                if (removeCallback != null)
                    removeCallback.onInt(getAdapterPosition());
            }
        });

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (editCallback != null)
                    editCallback.onInt(getAdapterPosition());
            }
        });
    }

    public void bind(ShipmentProduct s) {
        ImageUrls.loadImage(s.getProduct().getImage(), mImage, "small");
        mTitle.setText(s.getProduct().getName());
        // Quantity is shown as a count with the item string as its unit, formatted by AppUtils.
        mQty.setText(AppUtils.getInstance().formatCount(s.getSelectedQuantity(), mContext.getString(R.string.item)));
        // The amount is unit price times selected quantity, for example 250 at quantity 4 gives
        // 1000, which is then formatted as rupees.
        mAmount.setText(AppUtils.getInstance().formatRupee(mContext, s.getPrice() * s.getSelectedQuantity()));
        mCheckbox.setChecked(s.isSelected());

       // The showcase icon is shown or hidden on every bind so a reused holder does not keep the
       // previous product's state.
       if(s.isInterestProduct()){
           mShowcaseicon.setVisibility(View.VISIBLE);
       }else{
           mShowcaseicon.setVisibility(View.GONE);
       }
    }
}
