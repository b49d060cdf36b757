/*
 * Renders a chat card that asks for a one-to-five star rating and then for a follow-up response,
 * and writes both to the Firebase Realtime Database under the chat's message node. bindCard builds
 * the star row and, for a card with no rating yet, the reason chips and the submit handler. A star
 * tap sets the rating once, recolors the stars, shows the follow-up area and saves the rating. The
 * follow-up area shows a free-text box for ratings above 3 and the reason chips otherwise, and
 * submitResponse reads from the one that matches the rating. The rating, selectedReason and both
 * view lists are state shared by these methods, and each bind resets it.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.common.RowLayout;

public class ChatRatingCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_crc_title)
    MyTextView title;
    @BindView(R.id.v_crc_response_submit)
    MyTextView submitBtn;
    @BindView(R.id.v_crc_stars_container)
    LinearLayout starsContainer;
    @BindView(R.id.v_crc_response_container)
    LinearLayout responseContainer;
    @BindView(R.id.v_crc_reasons_container)
    LinearLayout reasonsContainer;
    @BindView(R.id.v_crc_response_text)
    EditText responseText;

    /**
     * Star views in left-to-right order, where index i stands for rating i + 1; updateStars reads
     * exactly five entries, so it may only run after bindCard has filled this list.
     */
    private List<MyTextView> starViews = new ArrayList<>();
    /**
     * Reason chips in the same order as ratingReasons, which selectReason relies on when it
     * indexes both with one loop counter.
     */
    private List<MyTextView> reasonViews = new ArrayList<>();
    private Context context;
    private ChatListItem chatItem;
    /**
     * Rating in effect for this card; 0 means not yet rated, and star taps act only while it is 0,
     * so a card can be rated once.
     */
    private int rating;
    private ChatActionListener listener;
    private List<ChatListItem> chatItems;
    private String chatKey;
    /**
     * Text of the tapped reason chip; empty means none is chosen, and then submitResponse does
     * nothing for ratings of 3 or less.
     */
    private String selectedReason = "";

    public ChatRatingCardViewHolder(View itemView, Context context, List<ChatListItem> chatItems, String chatKey, ChatActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.chatItems = chatItems;
        this.chatKey = chatKey;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Reads the item at the current adapter position, adds five star views and, when no rating is
     * stored yet, one view per rating reason. The adapter calls it on each bind, so the views of
     * an earlier item are removed first.
     */
    public void bindCard() {
        // Kept as a final local so the delayed listener call reports the position the holder had
        // at bind time.
        final int position = getAdapterPosition();
        chatItem = chatItems.get(position);
        rating = chatItem.chat.cardData.rating;
        // Holders are recycled, so the stars, lists and inputs from the previously bound item are
        // cleared before rebuilding.
        starsContainer.removeAllViews();
        starViews.clear();
        reasonViews.clear();
        selectedReason = "";
        responseText.setText("");
        responseContainer.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < 5; i++) {
            View view = inflater.inflate(R.layout.view_rating_star, null, false);
            MyTextView star = (MyTextView) view.findViewById(R.id.v_rating_star_icon);
            // A stored rating is recolored by updateStars further down, so this pass only gives
            // each new star a starting color.
            if (i < rating - 1) {
                star.setTextColor(ContextCompat.getColor(context, R.color.golden));
            } else {
                star.setTextColor(ContextCompat.getColor(context, R.color.grey_e0));
            }
            final int starIndex = i;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once a rating exists, later taps are ignored, so this card never overwrites
                    // the saved value.
                    if (rating != 0) {
                        return;
                    }
                    // Example: tapping the third star (index 2) gives rating 3, which colors stars
                    // 0 to 2 golden and shows the reason chips rather than the text box.
                    rating = starIndex + 1;
                    updateStars();
                    updateResponseVisibility();
                    saveRating();
                    // Notify the listener after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // Passes the bound position and item so the listener can tell
                                // which card was rated.
                                listener.onChatAction(9, position, chatItem, ChatActivity.PressLength.SHORT, ChatActivity.ItemTarget.CONTENT, null);
                            }
                        }
                    }, 100);
                }
            });
            starsContainer.addView(view);
            starViews.add(star);
        }

        // A card that already has a stored rating gets filled stars and the thank-you title, but
        // no reason chips and no submit handler, so no follow-up can be sent from it.
        if (chatItem.chat.cardData.rating != 0) {
            updateStars();
            title.setText("Thank you for your response");
        } else {
            title.setText(R.string.chat_rating_title);
            // Reason chips go into the RowLayout wrapper on the item view, which is emptied first
            // so a rebind does not add the chips twice.
            RowLayout reason = (RowLayout) this.itemView.findViewById(R.id.c_crc_reason_wrapper);
            reason.removeAllViews();
            for (int i = 0; i < chatItem.chat.cardData.ratingReasons.size(); i++) {
                View view = inflater.inflate(R.layout.view_rating_reason, null, false);
                MyTextView text = (MyTextView) view.findViewById(R.id.v_rating_reason_text);
                text.setText(chatItem.chat.cardData.ratingReasons.get(i));
                reasonViews.add(text);
                final int reasonIndex = i;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectReason(reasonIndex);
                    }
                });
                reason.addView(view);
            }
            // Submitting is wired only for unrated cards; submitResponse itself decides whether
            // there is anything to save.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitResponse();
                }
            });
        }
    }

    @OnTextChanged(R.id.v_crc_response_text)
    void onTextChanged(CharSequence text) {
        // Reads the field instead of the passed text: an empty box gives the submit button the
        // grey look, any text the blue look. submitResponse checks for empty text on its own, so
        // this styling only signals the state.
        if (responseText.getText().toString().isEmpty()) {
            submitBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_f2_bg_black_o_10_border_2dp_corner));
            submitBtn.setTextColor(ContextCompat.getColor(context, R.color.black_o_60));
        } else {
            submitBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.primary_blue_bg_2dp_corner));
            submitBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Colors stars with index up to rating - 1 golden and the rest grey; for rating 4, stars 0 to
     * 3 are golden and star 4 is grey, and with rating 0 all five are grey.
     */
    private void updateStars() {
        for (int i = 0; i < 5; i++) {
            if (i <= rating - 1) {
                starViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.golden));
            } else {
                starViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.grey_e0));
            }
        }
    }

    /**
     * Ratings 4 and 5 get the free-text box, 1 to 3 get the reason chips. submitResponse uses the
     * same threshold to pick what it saves, so the two must change together.
     */
    private void updateResponseVisibility() {
        responseContainer.setVisibility(View.VISIBLE);
        if (rating > 3) {
            responseText.setVisibility(View.VISIBLE);
            reasonsContainer.setVisibility(View.GONE);
        } else {
            reasonsContainer.setVisibility(View.VISIBLE);
            responseText.setVisibility(View.GONE);
        }
    }

    /**
     * Writes only the number to cardData/rating of the message node, found by the chat messages
     * path, the chat key and the message timestamp. The thank-you title is set at once, without
     * waiting for the write.
     */
    private void saveRating() {
        title.setText("Thank you for your response");
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + ChatActivity.chatMessagesPath
                + "/" + chatKey + "/" + chatItem.chat.timestamp + "/cardData/rating");
        dbRef.setValue(rating);
    }

    /**
     * Saves to cardData/response of the same message node that saveRating uses: the typed text
     * when the rating is above 3, else the selected reason. An empty value returns early and
     * leaves the follow-up area open; a saved value hides it.
     */
    private void submitResponse() {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + ChatActivity.chatMessagesPath
                + "/" + chatKey + "/" + chatItem.chat.timestamp);
        if (rating > 3) {
            if (responseText.getText().toString().isEmpty())
                return;
            dbRef.child("cardData").child("response").setValue(responseText.getText().toString());
        } else {
            if (selectedReason.isEmpty())
                return;
            dbRef.child("cardData").child("response").setValue(selectedReason);
        }
        responseContainer.setVisibility(View.GONE);
    }

    /**
     * Marks the chip at position as selected and every other chip as unselected in one pass, so a
     * new choice replaces the earlier one; selectedReason takes the chip's displayed text. The
     * submit button turns blue because a reason now exists.
     */
    private void selectReason(int position) {
        for (int i = 0; i < chatItem.chat.cardData.ratingReasons.size(); i++) {
            if (i == position) {
                reasonViews.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.primary_blue_bg_24dp_corner));
                reasonViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.white));
                selectedReason = reasonViews.get(i).getText().toString();
            } else {
                reasonViews.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_primary_blue_oval));
                reasonViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.primary_blue));
            }
        }
        submitBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.primary_blue_bg_2dp_corner));
        submitBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
}
