/*
 * Connects a GenericSellerShowcaseCardViewHolder to its showcase card layout. The constructor
 * finds each view by id below the root and assigns it to the holder's package-visible field, and
 * unbind nulls those fields again. The holder's constructor calls ButterKnife.bind and then
 * immediately sets click listeners on the chat, share and follow views. Those views must therefore
 * be assigned here first.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericSellerShowcaseCardViewHolder_ViewBinding implements Unbinder {
  private GenericSellerShowcaseCardViewHolder target;

  public GenericSellerShowcaseCardViewHolder_ViewBinding(GenericSellerShowcaseCardViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws here, with the quoted field name in the
    // message. A mismatch between layout and holder therefore fails when the holder is created,
    // not when a card is bound.
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_cover_img, "field 'mCoverImage'", SimpleDraweeView.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_profile_img, "field 'mProfileImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_title, "field 'mTitle'", MyTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_text, "field 'mText'", MyTextView.class);
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_rating_container, "field 'mRatingContainer'", LinearLayout.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_rating, "field 'mRating'", MyTextView.class);
    target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_chat, "field 'mChatBtn'", LinearLayout.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_share, "field 'mShareBtn'", LinearLayout.class);
    target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_follow, "field 'mFollowBtn'", LinearLayout.class);
    target.mFollowText = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_follow_text, "field 'mFollowText'", MyTextView.class);
    target.mFollowIcon = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_follow_icon, "field 'mFollowIcon'", MyTextView.class);
    target.mFollowLoader = Utils.findRequiredViewAsType(source, R.id.i_grv_ss_follow_loader, "field 'mFollowLoader'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    // The stored holder is cleared first, so calling unbind a second time throws
    // IllegalStateException.
    GenericSellerShowcaseCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, the holder's view fields are null and its bindItem must not run.
    target.mCoverImage = null;
    target.mProfileImage = null;
    target.mTitle = null;
    target.mText = null;
    target.mRatingContainer = null;
    target.mRating = null;
    target.mChatBtn = null;
    target.mShareBtn = null;
    target.mFollowBtn = null;
    target.mFollowText = null;
    target.mFollowIcon = null;
    target.mFollowLoader = null;
  }
}
