/*
 * Connects ProfileActivity's view fields to the views in its layout and later disconnects them.
 * The constructor looks up each view id under the source view, checks its type and stores it in
 * the matching package-visible field of the activity. unbind releases the activity and nulls every
 * one of those same fields. The binder holds the target between the two calls, and unbind may run
 * only once.
 */
package tortalor.it.tortalor.profile.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private ProfileActivity target;

  /**
   * Every lookup is required: if an id is missing under source, or the view there is not of the
   * named class, ButterKnife's Utils throws. The quoted text, such as "field 'username'", names
   * the field in that error. The layout must therefore contain all twenty-two ids with matching
   * view types.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.a_profile_et_name, "field 'username'", EditText.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.a_profile_et_shop_name, "field 'shopName'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.a_profile_et_phone, "field 'phone'", EditText.class);
    target.gstin = Utils.findRequiredViewAsType(source, R.id.a_profile_et_gstin, "field 'gstin'", EditText.class);
    // saveButton must be a GlobalLoadingButton; a plain button at this id fails the type check.
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.a_profile_save_btn, "field 'saveButton'", GlobalLoadingButton.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.a_profile_bottomsheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.a_profile_user_img, "field 'profileImageView'", SimpleDraweeView.class);
    target.profileImageContainer = Utils.findRequiredViewAsType(source, R.id.a_profile_profile_img_container, "field 'profileImageContainer'", RelativeLayout.class);
    target.profileImageWrapper = Utils.findRequiredViewAsType(source, R.id.a_profile_profile_img_wrapper, "field 'profileImageWrapper'", CardView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.a_cover_image, "field 'coverImageView'", SimpleDraweeView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_profile_toolbar, "field 'toolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_prof_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
    target.userNameFirstLetter = Utils.findRequiredViewAsType(source, R.id.a_profile_username_first_letter, "field 'userNameFirstLetter'", MyTextView.class);
    // coverCamerIcon is bound as a RelativeLayout, so the view at this id must be that container
    // type.
    target.coverCamerIcon = Utils.findRequiredViewAsType(source, R.id.a_cover_camera, "field 'coverCamerIcon'", RelativeLayout.class);
    target.mSellerSection = Utils.findRequiredViewAsType(source, R.id.a_prof_seller_section, "field 'mSellerSection'", LinearLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.a_prof_content, "field 'mContent'", NestedScrollView.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.a_prof_loader, "field 'mLoader'", CircularProgressBar.class);
    target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.a_prof_no_internet, "field 'mNoInternetView'", LinearLayout.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.a_prof_error, "field 'mErrorView'", LinearLayout.class);
    target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.a_profile_app_bar_layout, "field 'mAppbarLayout'", AppBarLayout.class);
    target.mNeftRv = Utils.findRequiredViewAsType(source, R.id.a_prof_neft_rv, "field 'mNeftRv'", RecyclerView.class);
    target.paytmNumber = Utils.findRequiredViewAsType(source, R.id.a_prof_add_paytm, "field 'paytmNumber'", EditText.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind reaches this throw because the first one cleared the target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's own reference first means the binder no longer holds the activity once
    // unbind returns.
    this.target = null;

    // Nulling each field drops the activity's references to its views, so any later use of these
    // fields inside the activity sees null.
    target.username = null;
    target.shopName = null;
    target.phone = null;
    target.gstin = null;
    target.saveButton = null;
    target.bottomSheetLayout = null;
    target.profileImageView = null;
    target.profileImageContainer = null;
    target.profileImageWrapper = null;
    target.coverImageView = null;
    target.toolbar = null;
    target.mToolbarTitle = null;
    target.userNameFirstLetter = null;
    target.coverCamerIcon = null;
    target.mSellerSection = null;
    target.mContent = null;
    target.mLoader = null;
    target.mNoInternetView = null;
    target.mErrorView = null;
    target.mAppbarLayout = null;
    target.mNeftRv = null;
    target.paytmNumber = null;
  }
}
