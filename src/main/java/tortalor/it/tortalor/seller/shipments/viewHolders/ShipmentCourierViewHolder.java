/*
 * Shows one courier partner option in a RecyclerView list and reports taps on it. The constructor
 * binds the views and sends clicks on the whole row and on its checkbox to the same IntCallback
 * with e()'s result. bind then copies a CourierPartner's image, name, price, expected date,
 * selection and rating into those views, and can run many times on one holder as rows are reused.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.seller.shipments.models.CourierPartner;

public class ShipmentCourierViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.i_sh_cou_checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.i_sh_cou_img)
    SimpleDraweeView mImage;
    @BindView(R.id.i_sh_cou_title)
    MyTextView mTitle;
    @BindView(R.id.i_sh_cou_price)
    MyTextView mPrice;
    @BindView(R.id.i_sh_cou_delivery)
    MyTextView mDeliveryTime;
    @BindView(R.id.i_sh_cou_rating)
    AppCompatRatingBar mRatingBar;
    private Context mContext;

    public ShipmentCourierViewHolder(View itemView, Context context, final IntCallback callback) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (callback != null) {
                    callback.onInt(getAdapterPosition());
                }
            }
        });

        // The checkbox gets its own listener because it takes its own clicks, so a tap on it does
        // not reach the row listener; both paths make the same call.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (callback != null) {
                    callback.onInt(getAdapterPosition());
                }
            }
        });
    }

    public void bind(CourierPartner c) {
        mImage.setImageURI(c.getImage());
        mTitle.setText(c.getName());
        mPrice.setText(c.getPrice());
        mDeliveryTime.setText(c.getExpectedDate());
        // The checked state is set from the model on every bind so a reused row does not show the
        // previous partner's selection; nothing here writes the checkbox state back to the model.
        mCheckBox.setChecked(c.isSelected());
        mRatingBar.setRating(c.getRating());
    }
}
