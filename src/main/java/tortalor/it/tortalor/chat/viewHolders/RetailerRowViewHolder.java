/*
 * Shows one retailer as a list row with its name, picture and a sub-line, and acts on taps
 * according to the contact mode passed in. The constructor binds the views and reads the current
 * user's id once. bind fills the row for a given retailer and attaches a click listener that hands
 * that retailer to handleRetailerClick. That method either reports the retailer through the
 * selection listener or opens a one-to-one chat through the deep link router, depending on the
 * mode. The existingIds list drives both the sub-line text in bind and the click guard, so a
 * listed id is marked and ignored in the same way.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.callbacks.RetailerSelectListener;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

public class RetailerRowViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_chat_row_root)
    RelativeLayout rootView;
    @BindView(R.id.v_chat_row_name)
    MyTextView name;
    @BindView(R.id.v_chat_row_last_message)
    MyTextView subText;
    @BindView(R.id.v_chat_row_img)
    SimpleDraweeView image;

    private List<Retailer> retailers;
    private List<String> existingIds;
    private Context context;
    private String currentUserId;
    private int contactMode;
    private RetailerSelectListener selectionListener;

    public RetailerRowViewHolder(View itemView, List<Retailer> retailers, Context context, int contactMode,
                                 RetailerSelectListener selectionListener, List<String> existingIds) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.retailers = retailers;
        this.existingIds = existingIds;
        this.context = context;
        this.contactMode = contactMode;
        this.selectionListener = selectionListener;
        // Read once per holder. handleRetailerClick calls equalsIgnoreCase and compareTo on it in
        // mode 1, so it must be non-null for taps in that mode.
        currentUserId = AppUtils.getInstance().getUserId(context);
    }

    public void bind(Retailer retailer) {
        name.setText(retailer.getName());
        // A fresh listener is set on every bind, so a recycled row acts on the retailer it shows
        // now, not on one from an earlier bind.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRetailerClick(retailer);
            }
        });

        // This account shows the speaker icon instead of a profile picture
        if (retailer.getId().equalsIgnoreCase("5b6d8ff36aa92849481b59fe")) {
            // Setting an empty URI drops any picture loaded for an earlier retailer, so only the
            // placeholder set next is shown.
            image.setImageURI("");
            image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.ic_speaker_green));
        } else if (retailer.profilePictureUrl != null && !retailer.profilePictureUrl.isEmpty()) {
            image.setImageURI(retailer.profilePictureUrl);
            image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_placeholder_grey));
        } else {
            image.setImageURI("");
            image.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_placeholder_grey));
        }

        // The membership note wins over distance: a retailer in existingIds shows the note even
        // when it has a distance. A null existingIds skips the check.
        if (existingIds != null && existingIds.contains(retailer._id)) {
            subText.setVisibility(View.VISIBLE);
            subText.setText("Already added to this group");
        } else if (retailer.distance != null && !retailer.distance.isEmpty()) {
            subText.setVisibility(View.VISIBLE);
            subText.setText(retailer.distance);
        } else {
            // GONE collapses the sub-line when nothing applies, and also resets a recycled row
            // that showed text before.
            subText.setVisibility(View.GONE);
        }
    }

    private void handleRetailerClick(Retailer retailer) {
        // Modes 3, 4 and 5 share one path. A mode other than these and 1 does nothing on tap.
        if (contactMode == 3
                || contactMode == 4
                || contactMode == 5) {
            // A retailer already in existingIds cannot be selected, which matches the note bind
            // shows for it.
            if (existingIds != null && existingIds.contains(retailer._id)) {
                return;
            }
            if (selectionListener != null) {
                selectionListener.onRetailerSelected(retailer);
            }

        } else if (contactMode == 1) {
            // A tap on the user's own row opens nothing.
            if (currentUserId.equalsIgnoreCase(retailer.getId())) {
                return;
            }
            // Ordering the two ids gives both participants the same chat key
            String chatKey;
            // For user "b2" and retailer "a1", "b2" compares greater, so the key is "1on1a1b2".
            if (currentUserId.compareTo(retailer.getId()) > 0) {
                chatKey = "1on1" + retailer.getId() + currentUserId;
            } else {
                chatKey = "1on1" + currentUserId + retailer.getId();
            }
            HashMap<String, String> extras = new HashMap<>();
            extras.put("chatKey", chatKey);
            extras.put("chatName", retailer.getName());
            // This value is null when the retailer has no picture URL.
            extras.put("chatImage", retailer.profilePictureUrl);
            DeepLinkRouter.openLinkWithExtras("chat-message", context, extras);
        }
    }
}
