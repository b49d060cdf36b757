/*
 * Shows one contact in a list of rooms to share to: the room name, its picture or an admin icon,
 * and its distance text when there is one. A tap passes the bound ChatRoom to the
 * ContactSelectListener. bind sets each visibility in both directions, so a recycled row does not
 * keep the previous room's state.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.callbacks.ContactSelectListener;
import tortalor.it.tortalor.chat.models.ChatRoom;

public class ChatShareRetailerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_chat_row_root)
    RelativeLayout rootView;
    @BindView(R.id.v_chat_row_name)
    MyTextView name;
    /**
     * Bound to the last-message view of the row layout and used here to show the distance.
     */
    @BindView(R.id.v_chat_row_last_message)
    MyTextView subText;
    @BindView(R.id.v_chat_row_admin_icon)
    ImageView adminIcon;
    @BindView(R.id.v_chat_row_img)
    SimpleDraweeView image;

    private ContactSelectListener listener;
    private Context context;

    public ChatShareRetailerViewHolder(View itemView, ContactSelectListener listener, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.context = context;
    }

    public void bind(final ChatRoom chatRoom) {
        name.setText(chatRoom.getName());
        if (chatRoom.isAdminChat()) {
            image.setVisibility(View.GONE);
            adminIcon.setVisibility(View.VISIBLE);
        } else {
            adminIcon.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // A non-empty URL loads the picture; otherwise an empty URI clears any earlier image,
            // and no placeholder is set here.
            if (chatRoom.profilePictureUrl != null && !chatRoom.profilePictureUrl.isEmpty()) {
                image.setImageURI(chatRoom.profilePictureUrl);
            } else {
                image.setImageURI("");
            }
        }

        // A null or empty distance hides the line instead of leaving blank space.
        if (chatRoom.distance != null && !chatRoom.distance.isEmpty()) {
            subText.setVisibility(View.VISIBLE);
            subText.setText(chatRoom.distance);
        } else {
            subText.setVisibility(View.GONE);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room captured at bind time is the one passed on; with a null listener a tap
                // does nothing.
                if (listener != null) listener.onContactSelected(chatRoom);
            }
        });
    }
}
