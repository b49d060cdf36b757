/*
 * Shows one chosen contact as a small item with its first name, picture and a cross icon. Taps are
 * reported by adapter position through the IntCallback.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.common.listeners.IntCallback;

public class SelectedContactViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_sel_con_name)
    MyTextView name;
    @BindView(R.id.v_sel_con_cross)
    MyTextView crossIcon;
    @BindView(R.id.v_sel_con_img)
    SimpleDraweeView image;

    public SelectedContactViewHolder(View itemView, IntCallback intCallback) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the row has no adapter position is dropped.
                if (intCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    intCallback.onInt(getAdapterPosition());
                }
            }
        });
    }

    public void bind(Retailer retailer, int contactMode) {
        name.setText(retailer.getFirstName());
        if (retailer.profilePictureUrl != null && !retailer.profilePictureUrl.isEmpty()) {
            image.setImageURI(retailer.profilePictureUrl);
        } else {
            // An empty URI clears any picture from an earlier contact. No placeholder is set here.
            image.setImageURI("");
        }
        // Only mode 1 touches the cross icon, hiding it. In other modes its visibility stays as
        // the layout or an earlier bind left it.
        if (contactMode == 1) {
            crossIcon.setVisibility(View.GONE);
        }
    }


}
