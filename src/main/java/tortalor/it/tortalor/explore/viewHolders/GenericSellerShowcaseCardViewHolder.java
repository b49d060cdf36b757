/*
 * Shows one seller in a showcase-style card inside a RecyclerView and routes the card's chat,
 * share and follow taps. The constructor binds the views and then installs click handlers. Each
 * handler looks up the seller at the holder's current adapter position in page.components, so that
 * list must stay in step with the adapter's items. bindItem fills title, text, images, rating and
 * follow state from one ExploreComponent. It is meant to run on each rebind, since every check
 * sets its views in both branches.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

public class GenericSellerShowcaseCardViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.i_grv_ss_cover_img) SimpleDraweeView mCoverImage;
  @BindView(R.id.i_grv_ss_profile_img) SimpleDraweeView mProfileImage;
  @BindView(R.id.i_grv_ss_title) MyTextView mTitle;
  @BindView(R.id.i_grv_ss_text) MyTextView mText;
  @BindView(R.id.i_grv_ss_rating_container) LinearLayout mRatingContainer;
  @BindView(R.id.i_grv_ss_rating) MyTextView mRating;
  @BindView(R.id.i_grv_ss_chat) LinearLayout mChatBtn;
  @BindView(R.id.i_grv_ss_share) LinearLayout mShareBtn;
  @BindView(R.id.i_grv_ss_follow) LinearLayout mFollowBtn;
  @BindView(R.id.i_grv_ss_follow_text) MyTextView mFollowText;
  @BindView(R.id.i_grv_ss_follow_icon) MyTextView mFollowIcon;
  @BindView(R.id.i_grv_ss_follow_loader) CircularProgressBar mFollowLoader;
  /**
   * Kept from the constructor for the drawable, color and string lookups in bindItem.
   */
  private Context context;

  /**
   * viewType and listener are fixed when the holder is built. The click handlers below read seller
   * data from page.components at click time.
   */
  public GenericSellerShowcaseCardViewHolder(View view, final Context context, final ExplorePage page, final int viewType, final ExploreItemListener listener) {
    super(view);
    ButterKnife.bind(this, view);
    this.context = context;

    mChatBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // A holder that is being removed or is not yet laid out reports NO_POSITION (-1).
        // Returning then avoids calling page.components.get with -1.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // The chat key is built from the signed-in user id and the seller id. A null result stops
        // here with a message instead of opening a chat.
        String id = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(context), page.components.get(getAdapterPosition()).baseProps.getSellerDetails().getId());
        if (id == null) {
          AppUtils.getInstance().showMessage(context, "You can not chat with yourself.");
          return;
        }

        // The chat screen is reached through the deep link router by name, with the chat key and
        // the seller title passed as string extras.
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("chatKey", id);
        extraMap.put("chatName", page.components.get(getAdapterPosition()).baseProps.getSellerDetails().getTitle());
        DeepLinkRouter.openLinkWithExtras("chat-message", context, extraMap);
      }
    });

    mShareBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // The share extras mix types, which is why the map holds Object values: layout type 1 is
        // an int, beside the seller's share code and share URL.
        HashMap<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("shareLayoutType", 1);
        extrasMap.put("shareCode", page.components.get(getAdapterPosition()).baseProps.getSellerDetails().getShareCode());
        extrasMap.put("link", page.components.get(getAdapterPosition()).baseProps.getSellerDetails().getShareUrl());
        DeepLinkRouter.openLinkWithObjectExtras("share", extrasMap, context);
      }
    }
    );

    mFollowBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // With a null listener a follow tap is ignored. Otherwise it reports the constructor's
        // viewType with a null second argument.
        if (listener != null)
          listener.onExploreItemSelected(viewType, null, getAdapterPosition());
      }
    });
  }

  public void bindItem(final ExploreComponent mComponent) {
    this.mTitle.setText(mComponent.baseProps.getSellerDetails().getTitle());
    this.mText.setText(mComponent.baseProps.getSellerDetails().getText());
    // TextUtils.isEmpty treats null and empty alike, so both cases take the else branch. Because
    // both branches set the view, a recycled holder does not keep showing the previous seller's
    // image.
    if (!TextUtils.isEmpty(mComponent.baseProps.getSellerDetails().getProfileImage()))
      this.mProfileImage.setImageURI(Uri.parse(mComponent.baseProps.getSellerDetails().getProfileImage()));
    else
      this.mProfileImage.setImageURI("");

    // The backdrop depends on the showcase flag, not on the seller. It is set whether or not a
    // cover image exists, so every card gets the teal or purple background behind its cover.
    if (mComponent.baseProps.isShowcase())
      this.mCoverImage.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg));
    else
      this.mCoverImage.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient));

    if (!TextUtils.isEmpty(mComponent.baseProps.getSellerDetails().getCoverImage()))
      this.mCoverImage.setImageURI(Uri.parse(mComponent.baseProps.getSellerDetails().getCoverImage()));
    else
      this.mCoverImage.setImageURI("");

    // A null or empty rating hides the whole container. The rating text is written only when the
    // container is shown.
    if (!TextUtils.isEmpty(mComponent.baseProps.getSellerDetails().getRating())) {
      this.mRatingContainer.setVisibility(View.VISIBLE);
      this.mRating.setText(mComponent.baseProps.getSellerDetails().getRating());
    } else
      this.mRatingContainer.setVisibility(View.GONE);

    // While a follow request is in progress, the loader replaces the icon and label; otherwise the
    // reverse holds. Only one of the two states is ever visible at a time.
    if (mComponent.baseProps.getSellerDetails().isFollowInProgress()) {
      this.mFollowIcon.setVisibility(View.GONE);
      this.mFollowText.setVisibility(View.GONE);
      this.mFollowLoader.setVisibility(View.VISIBLE);
    } else {
      this.mFollowIcon.setVisibility(View.VISIBLE);
      this.mFollowText.setVisibility(View.VISIBLE);
      this.mFollowLoader.setVisibility(View.GONE);
    }

    // Following uses the dimmed 60 color and the following strings; not following uses the teal
    // icon and the primary text color. Both branches set color and text, so a changed follow state
    // is redrawn fully on the next bind.
    if (mComponent.baseProps.getSellerDetails().isFollowing()) {
      this.mFollowIcon.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
      this.mFollowIcon.setText(context.getString(R.string.icon_following_circle));
      this.mFollowText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
      this.mFollowText.setText(context.getString(R.string.following));
    } else {
      this.mFollowIcon.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
      this.mFollowIcon.setText(context.getString(R.string.icon_follow_circle));
      this.mFollowText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
      this.mFollowText.setText(context.getString(R.string.follow));
    }
  }
}
