/*
 * Shows a contact as a selectable row with its name, picture, an optional distance line and a tick
 * when selected. A tap passes only the row's adapter position to the IntCallback. The holder keeps
 * no contact of its own, so a change in selection shows only after bind runs again with the
 * updated retailer.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.common.listeners.IntCallback;

public class SelectContactRowViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_chat_row_img)
    SimpleDraweeView image;
    @BindView(R.id.v_chat_row_name)
    MyTextView name;
    @BindView(R.id.v_chat_row_last_message)
    MyTextView subText;
    @BindView(R.id.v_chat_row_tick)
    MyTextView tick;

    /**
     * Used in bind to load the placeholder drawables.
     */
    private Context context;

    public SelectContactRowViewHolder(View itemView, IntCallback intCallback, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read at click time. A tap while the row is being removed
                    // (NO_POSITION) is ignored.
                    intCallback.onInt(getAdapterPosition());
                }
            }
        });
    }

    public void bind(Retailer retailer) {
        name.setText(retailer.getName());
        // This account shows the speaker icon instead of a profile picture
        if (retailer.getId().equalsIgnoreCase("5b6d8ff36aa92849481b59fe")) {
            // Setting an empty URI drops any picture loaded for an earlier contact before the
            // placeholder is set.
            image.setImageURI("");
            image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.ic_speaker_green));
        } else if (retailer.profilePictureUrl != null && !retailer.profilePictureUrl.isEmpty()) {
            image.setImageURI(retailer.profilePictureUrl);
            image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_placeholder_grey));
        } else {
            image.setImageURI("");
            image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_placeholder_grey));
        }

        // This row has no membership note, so the sub-line shows only the distance, and collapses
        // when there is none.
        if (retailer.distance != null && !retailer.distance.isEmpty()) {
            subText.setVisibility(View.VISIBLE);
            subText.setText(retailer.distance);
        } else {
            subText.setVisibility(View.GONE);
        }

        // Both branches set visibility, so a recycled row shows the tick only for the contact it
        // holds now.
        if (retailer.isSelected()) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.GONE);
        }
    }
}
