/*
 * Connects a GenericSellerCardViewHolder to its seller card layout. The constructor looks up each
 * view by id under the given root and stores it in the matching holder field. Later, unbind sets
 * those same fields back to null. The holder's fields are package-visible, so this class in the
 * same package can assign them directly. Four of the fields hold lists of three views each, one
 * entry per info row of the card. The constructor must run before the holder touches any view
 * field, and unbind may be called only once per instance.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericSellerCardViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It stays set until unbind, which uses null here to mark
   * the bindings as already released.
   */
  private GenericSellerCardViewHolder target;

  public GenericSellerCardViewHolder_ViewBinding(GenericSellerCardViewHolder target, View source) {
    this.target = target;

    // Each lookup searches below source for the id and checks the view's class. A missing id or a
    // view of another type makes the call throw, with the quoted field name in the error message.
    // A layout lacking any of these ids therefore fails here, when the holder is built, rather
    // than later when data is bound.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_root, "field 'rootView'", LinearLayout.class);
    target.mImageSection = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_img_section, "field 'mImageSection'", FrameLayout.class);
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_cover_img, "field 'mCoverImage'", SimpleDraweeView.class);
    target.mProfileImageWrapper = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_profile_img_wrapper, "field 'mProfileImageWrapper'", CardView.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_profile_img, "field 'mProfileImage'", SimpleDraweeView.class);
    target.mProfileImageText = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_profile_img_text, "field 'mProfileImageText'", MyTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_title, "field 'title'", MyTextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_address, "field 'address'", MyTextView.class);
    target.ratingContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_rating_container, "field 'ratingContainer'", LinearLayout.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_rating, "field 'rating'", MyTextView.class);
    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_container, "field 'infoContainer'", LinearLayout.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_chat_btn, "field 'chatBtn'", LinearLayout.class);
    target.chatBtnIcon = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_chat_btn_icon, "field 'chatBtnIcon'", TextView.class);
    target.chatBtnText = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_chat_btn_text, "field 'chatBtnText'", MyTextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_follow_btn, "field 'followBtn'", LinearLayout.class);
    target.followLoader = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_follow_loader, "field 'followLoader'", CircularProgressBar.class);
    target.followIcon = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_follow_icon, "field 'followIcon'", TextView.class);
    target.followText = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_follow_text, "field 'followText'", MyTextView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.i_grv_seller_share_btn, "field 'shareBtn'", LinearLayout.class);
    // The three lookups go into the list in id order, so index 0 holds info_label_1 and index 2
    // holds info_label_3. The value, button and block lists below use the same order, so one index
    // picks the label, value, button and block of a single info row.
    target.infoLabelList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_label_1, "field 'infoLabelList'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_label_2, "field 'infoLabelList'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_label_3, "field 'infoLabelList'", MyTextView.class));
    target.infoValList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_val_1, "field 'infoValList'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_val_2, "field 'infoValList'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_val_3, "field 'infoValList'", MyTextView.class));
    target.infoBtnList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_btn_1, "field 'infoBtnList'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_btn_2, "field 'infoBtnList'", MyTextView.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_btn_3, "field 'infoBtnList'", MyTextView.class));
    target.infoBlockList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_block_1, "field 'infoBlockList'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_block_2, "field 'infoBlockList'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.i_grv_seller_info_block_3, "field 'infoBlockList'", LinearLayout.class));
  }

  @Override
  public void unbind() {
    // The stored holder is read and cleared before its fields are nulled, so a second call sees
    // null and throws IllegalStateException instead of clearing twice.
    GenericSellerCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the holder no longer keeps the layout's views alive.
    // After this the holder's view fields must not be used.
    target.rootView = null;
    target.mImageSection = null;
    target.mCoverImage = null;
    target.mProfileImageWrapper = null;
    target.mProfileImage = null;
    target.mProfileImageText = null;
    target.title = null;
    target.address = null;
    target.ratingContainer = null;
    target.rating = null;
    target.infoContainer = null;
    target.chatBtn = null;
    target.chatBtnIcon = null;
    target.chatBtnText = null;
    target.followBtn = null;
    target.followLoader = null;
    target.followIcon = null;
    target.followText = null;
    target.shareBtn = null;
    target.infoLabelList = null;
    target.infoValList = null;
    target.infoBtnList = null;
    target.infoBlockList = null;
  }
}
