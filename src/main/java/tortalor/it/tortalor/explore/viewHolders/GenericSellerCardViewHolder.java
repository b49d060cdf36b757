/*
 * Renders a seller card with an optional cover and profile image header, a rating, up to three
 * info blocks, and share, follow and chat buttons. The constructor wires the buttons. Share and
 * chat reread the seller from explorePage.components at the holder's current adapter position and
 * route through DeepLinkRouter. Follow only reports the view type and position to the
 * ExploreItemListener. bindSeller redraws each section from the component's SellerDetails,
 * including the follow button's loading and following states. The holder never changes those flags
 * itself, so they appear only after the model is changed and the item is rebound.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.explore.model.SellerDetails;
import tortalor.it.tortalor.utils.AppUtils;

public class GenericSellerCardViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Fixed for the holder's lifetime. A value of 19 enables the image header in bindSeller, and
     * the value is passed unchanged to the listener on follow clicks.
     */
    private int viewType;
    /**
     * Hex string read once with "#000000" as the default and parsed on each bind; a malformed
     * stored value throws IllegalArgumentException there.
     */
    private String primaryColor;

    @BindView(R.id.r_grv_seller_container)
    LinearLayout rootView;
    @BindView(R.id.v_grv_shop_image_wrapper)
    FrameLayout mImageSection;
    @BindView(R.id.i_grv_shop_cover_image)
    SimpleDraweeView mCoverImage;
    @BindView(R.id.i_grv_shop_profile_img)
    SimpleDraweeView mProfileImage;
    @BindView(R.id.i_grv_shop_profile_img_text)
    MyTextView mProfileImageText;
    @BindView(R.id.i_grv_shop_profile_img_wrapper)
    CardView mProfileImageWrapper;
    @BindView(R.id.i_grv_shop_title)
    MyTextView title;
    @BindView(R.id.i_grv_shop_address)
    MyTextView address;
    /**
     * The three info lists are index-aligned: block i contains label i, value i and button i.
     * Entry i of the seller's info list maps to slot i.
     */
    @BindViews({R.id.i_grv_shop_info_0, R.id.i_grv_shop_info_1, R.id.i_grv_shop_info_2})
    List<LinearLayout> infoBlockList;
    @BindViews({R.id.i_grv_shop_label_0, R.id.i_grv_shop_label_1, R.id.i_grv_shop_label_2})
    List<MyTextView> infoLabelList;
    @BindViews({R.id.i_grv_shop_value_0, R.id.i_grv_shop_value_1, R.id.i_grv_shop_value_2})
    List<MyTextView> infoValList;
    @BindViews({R.id.i_grv_shop_button_0, R.id.i_grv_shop_button_1, R.id.i_grv_shop_button_2})
    List<MyTextView> infoBtnList;
    @BindView(R.id.i_grv_shop_info_container)
    LinearLayout infoContainer;
    @BindView(R.id.i_grv_shop_rating_container)
    LinearLayout ratingContainer;
    @BindView(R.id.i_grv_shop_share_btn)
    LinearLayout shareBtn;
    @BindView(R.id.i_grv_shop_follow_btn)
    LinearLayout followBtn;
    @BindView(R.id.i_grv_shop_follow_btn_icon)
    TextView followIcon;
    @BindView(R.id.i_grv_shop_follow_btn_text)
    MyTextView followText;
    @BindView(R.id.i_grv_shop_chat_btn)
    LinearLayout chatBtn;
    @BindView(R.id.i_grv_shop_chat_btn_icon)
    TextView chatBtnIcon;
    @BindView(R.id.i_grv_shop_chat_btn_text)
    MyTextView chatBtnText;
    @BindView(R.id.i_grv_shop_rating)
    MyTextView rating;
    @BindView(R.id.i_grv_shop_follow_loader)
    CircularProgressBar followLoader;


    public GenericSellerCardViewHolder(View itemView, ExplorePage explorePage, Context context, int viewType, ExploreItemListener listener) {
        super(itemView);
        // Must run before the listeners below, because the button fields are null until bound.
        ButterKnife.bind(this,itemView);

        this.context = context;
        this.viewType = viewType;

        primaryColor = this.context.getSharedPreferences("application", Context.MODE_PRIVATE).getString("colorPrimary", "#000000");

        // Share sends layout type 1 plus the share code and link of the seller at the current
        // position to the "share" route.
        this.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                HashMap<String, Object> extras = new HashMap<>();
                Log.d("sharing", "1 " + explorePage.components.get(getAdapterPosition()).baseProps.getSellerDetails().getShareCode() + " " + explorePage.components.get(getAdapterPosition()).baseProps.getSellerDetails().getShareUrl());
                extras.put("shareLayoutType", 1);
                extras.put("shareCode", explorePage.components.get(getAdapterPosition()).baseProps.getSellerDetails().getShareCode());
                extras.put("link", explorePage.components.get(getAdapterPosition()).baseProps.getSellerDetails().getShareUrl());
                DeepLinkRouter.openLinkWithObjectExtras("share", extras, context);
            }
        });

        // Passes null as the item, so the listener must find the component from the position it
        // receives.
        this.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if(listener != null) {
                    listener.onExploreItemSelected(viewType, null, getAdapterPosition());
                }
            }
        });

        this.chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // A null key from buildChatId, given the current user id and the seller id, is
                // treated as the user trying to chat with themselves. The click stops there with a
                // message.
                String chatKey = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(context), explorePage.components.get(getAdapterPosition()).baseProps.getSellerDetails().getId());
                if(chatKey == null) {
                    AppUtils.getInstance().showMessage(context, "You can not chat with yourself.");
                    return;
                }

                // The chat route receives the key and the seller's title as the conversation name.
                HashMap<String, String> extras = new HashMap<>();
                extras.put("chatKey", chatKey);
                extras.put("chatName", explorePage.components.get(getAdapterPosition()).baseProps.getSellerDetails().getTitle());
                DeepLinkRouter.openLinkWithExtras("chat-message", context, extras);
            }
        });

    }

    public void bindSeller(ExploreComponent exploreComponent) {

        // Every component bound here must carry non-null seller details; all sections below read
        // them directly.
        SellerDetails sellerDetails = exploreComponent.baseProps.getSellerDetails();

        // View type 19 shows the cover and profile image section
        if(viewType == 19) {
            if(!TextUtils.isEmpty(sellerDetails.getCoverImage())) {
                mCoverImage.setVisibility(View.VISIBLE);
                mCoverImage.setImageURI(Uri.parse(sellerDetails.getCoverImage()));
                // With a cover image the card has no top padding. Without one, 10dp of top padding
                // (converted with dpToPx) replaces it.
                rootView.setPadding(0,0,0,0);
            } else {
                mCoverImage.setVisibility(View.GONE);
                rootView.setPadding(0, AppUtils.getInstance().dpToPx(context, 10),0,0);
            }

            if(!TextUtils.isEmpty(sellerDetails.getProfileImage())) {
                mProfileImage.setVisibility(View.VISIBLE);
                mProfileImage.setImageURI(Uri.parse(sellerDetails.getProfileImage()));
            } else {
                mProfileImage.setVisibility(View.GONE);
                // nextInt(5) yields 0 to 4, so profile_placeholder_colors must hold at least five
                // colors; subtracting 0 changes nothing. A new Random is used per bind, so the
                // placeholder color can change each time the card is rebound.
                int[] colors = context.getResources().getIntArray(R.array.profile_placeholder_colors);
                Random r = new Random();
                int color = colors[r.nextInt(5)-0];
                mProfileImageWrapper.setCardBackgroundColor(color);
                // Add first character of title as image text
                if(sellerDetails.getTitle() != null && !sellerDetails.getTitle().isEmpty()) {
                    // With an empty or null title, the letter keeps whatever text a previous bind
                    // set.
                    mProfileImageText.setText(String.valueOf(sellerDetails.getTitle().charAt(0)).toUpperCase());
                }

            }
        } else {
            // Other view types hide the whole image section and use 60dp of top padding. Because
            // viewType never changes for a holder, the section never needs to be shown again.
            mImageSection.setVisibility(View.GONE);
            rootView.setPadding(0, AppUtils.getInstance().dpToPx(context, 60),0,0);
        }

        // TextUtils.isEmpty treats null and "" alike, so both hide the rating.
        if(!TextUtils.isEmpty(sellerDetails.getRating())) {
            ratingContainer.setVisibility(View.VISIBLE);
            rating.setText(sellerDetails.getRating());
        } else {
            ratingContainer.setVisibility(View.GONE);
        }

        title.setText(sellerDetails.getTitle());
        address.setText(sellerDetails.getText());

        if(sellerDetails.getInfoList() == null || sellerDetails.getInfoList().size() == 0)
            infoContainer.setVisibility(View.GONE);
        else {
            infoContainer.setVisibility(View.VISIBLE);
            // All three slots are reset first, so slots not used by a shorter list do not keep the
            // previous seller's content. The info list must hold at most three entries; a fourth
            // would index past infoBlockList and throw IndexOutOfBoundsException.
            for(int i = 0; i < 3; i++) {
                infoBlockList.get(i).setVisibility(View.GONE);
                infoLabelList.get(i).setVisibility(View.GONE);
                infoValList.get(i).setVisibility(View.GONE);
                infoBtnList.get(i).setVisibility(View.GONE);
            }
            for(int i = 0 ; i < sellerDetails.getInfoList().size(); i++) {
                infoBlockList.get(i).setVisibility(View.VISIBLE);
                // Only the last shown block gets the plain white background, and earlier blocks
                // get a right border. With two entries, slot 0 is bordered and slot 1 is plain, so
                // dividers sit only between visible blocks.
                if(i == (sellerDetails.getInfoList().size() - 1))
                    infoBlockList.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg));
                else
                    infoBlockList.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_1dp_white_two_right_border));
                // A label equal to "tag", ignoring case, turns the slot into a button showing the
                // value. Any other label shows a label and value pair. getLabel() must be
                // non-null.
                if(sellerDetails.getInfoList().get(i).getLabel().equalsIgnoreCase("tag")) {
                    infoLabelList.get(i).setVisibility(View.GONE);
                    infoValList.get(i).setVisibility(View.GONE);
                    infoBtnList.get(i).setVisibility(View.VISIBLE);
                    infoBtnList.get(i).setText(sellerDetails.getInfoList().get(i).getValue());
                } else {
                    infoLabelList.get(i).setVisibility(View.VISIBLE);
                    infoValList.get(i).setVisibility(View.VISIBLE);
                    infoBtnList.get(i).setVisibility(View.GONE);
                    infoLabelList.get(i).setText(sellerDetails.getInfoList().get(i).getLabel());
                    infoValList.get(i).setText(sellerDetails.getInfoList().get(i).getValue());
                }
            }
        }

        // The chat button is drawn in the primary color when the seller's id differs, ignoring
        // case, from the current user's id, and greyed out otherwise. getUserId must return
        // non-null here.
        if(!AppUtils.getInstance().getUserId(context).equalsIgnoreCase(sellerDetails.getId())) {
            chatBtnIcon.setTextColor(Color.parseColor(primaryColor));
            chatBtnText.setTextColor(Color.parseColor(primaryColor));
        }
        else {
            chatBtnIcon.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_40));
            chatBtnText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
        }

        // While a follow request is in progress, the loader replaces the icon and text.
        if(exploreComponent.baseProps.getSellerDetails().isFollowInProgress()) {
            followIcon.setVisibility(View.GONE);
            followText.setVisibility(View.GONE);
            followLoader.setVisibility(View.VISIBLE);
        } else {
            followIcon.setVisibility(View.VISIBLE);
            followText.setVisibility(View.VISIBLE);
            followLoader.setVisibility(View.GONE);
        }

        // A followed seller shows a greyed icon and the "following" string; otherwise the primary
        // color and the "follow" string are used.
        if(exploreComponent.baseProps.getSellerDetails().isFollowing()) {
            followIcon.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_40));
            followText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
            followText.setText(context.getString(R.string.following));
        }
        else {
            followIcon.setTextColor(Color.parseColor(primaryColor));
            followText.setTextColor(Color.parseColor(primaryColor));
            followText.setText(context.getString(R.string.follow));
        }
    }
}
