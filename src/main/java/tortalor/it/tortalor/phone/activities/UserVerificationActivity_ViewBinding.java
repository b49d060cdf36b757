/*
 * Connects UserVerificationActivity to its layout for ButterKnife. The constructor finds each
 * required view in source, casts it to the matching field type and assigns it to the activity.
 * Nine views get click listeners: the back button calls onClickBack and the other eight call
 * onClick with the clicked view. The four OTP digit boxes are gathered into the digits list, and
 * unbind clears every assigned field and detaches each listener, and may run only once.
 */
package tortalor.it.tortalor.phone.activities;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.OtpEditText;

public class UserVerificationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which makes a second unbind throw.
   */
  private UserVerificationActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener; the give-call, drop-message and
   * toolbar option views are kept only here and in no activity field.
   */
  private View viewBackButton;

  private View viewCamera;

  private View viewUploadShopBanner;

  private View viewUploadVisitingCard;

  private View viewCancelImage;

  private View viewGiveCall;

  private View viewDropMsg;

  private View viewToolbarOptionChat;

  private View viewToolbarOptionCall;

  public UserVerificationActivity_ViewBinding(final UserVerificationActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup below is required: a missing id or a view of another class throws, and the
    // quoted text names the field or method concerned.
    target.chatCount = Utils.findRequiredViewAsType(source, R.id.auv_chat_count, "field 'chatCount'", MyTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_usve_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.vlt_title, "field 'title'", MyTextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.vlt_sub_title, "field 'subTitle'", MyTextView.class);
    // The back button is both stored in back and wired to onClickBack, which takes no view
    // argument.
    view = Utils.findRequiredView(source, R.id.vlt_back_button, "field 'back' and method 'onClickBack'");
    target.back = Utils.castView(view, R.id.vlt_back_button, "field 'back'", ImageView.class);
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.toolbarIllustration = Utils.findRequiredViewAsType(source, R.id.vlt_toolbar_illustration, "field 'toolbarIllustration'", ImageView.class);
    // optionChat and optionCall are bound only as fields; the clickable toolbar chat and call
    // views are the separate auv_toolbar_option ids further down.
    target.optionChat = Utils.findRequiredViewAsType(source, R.id.vlt_option_chat, "field 'optionChat'", ImageView.class);
    target.optionCall = Utils.findRequiredViewAsType(source, R.id.vlt_option_call, "field 'optionCall'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_usve_toolbar, "field 'toolbar'", Toolbar.class);
    target.tryImageUploadAgain = Utils.findRequiredViewAsType(source, R.id.auv_try_image_upload_again, "field 'tryImageUploadAgain'", MyTextView.class);
    target.verificationImage = Utils.findRequiredViewAsType(source, R.id.auv_img, "field 'verificationImage'", SimpleDraweeView.class);
    target.verificationImageContainer = Utils.findRequiredViewAsType(source, R.id.auv_img_container, "field 'verificationImageContainer'", RelativeLayout.class);
    // The camera icon, both upload options and the cancel view share the single onClick(View)
    // handler, which must tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.auv_camera, "field 'cameraIcon' and method 'onClick'");
    target.cameraIcon = Utils.castView(view, R.id.auv_camera, "field 'cameraIcon'", RelativeLayout.class);
    viewCamera = view;
    // Debouncing drops repeated taps that land before the current click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.auv_upload_progress, "field 'progressBar'", SmoothProgressBar.class);
    view = Utils.findRequiredView(source, R.id.auv_upload_shop_banner, "field 'uploadShopBannerOption' and method 'onClick'");
    target.uploadShopBannerOption = Utils.castView(view, R.id.auv_upload_shop_banner, "field 'uploadShopBannerOption'", FrameLayout.class);
    viewUploadShopBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auv_upload_visiting_card, "field 'uploadVisitingCardOption' and method 'onClick'");
    target.uploadVisitingCardOption = Utils.castView(view, R.id.auv_upload_visiting_card, "field 'uploadVisitingCardOption'", FrameLayout.class);
    viewUploadVisitingCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shopBannerSelectIndicator = Utils.findRequiredViewAsType(source, R.id.auv_shop_banner_select_indicator, "field 'shopBannerSelectIndicator'", ImageView.class);
    target.visitingCardSelectIndicator = Utils.findRequiredViewAsType(source, R.id.auv_visiting_card_select_indicator, "field 'visitingCardSelectIndicator'", ImageView.class);
    target.labelShopBanner = Utils.findRequiredViewAsType(source, R.id.auv_shop_banner_label, "field 'labelShopBanner'", MyTextView.class);
    target.labelVisitingCard = Utils.findRequiredViewAsType(source, R.id.auv_visiting_card_label, "field 'labelVisitingCard'", MyTextView.class);
    target.shopBannerIcon = Utils.findRequiredViewAsType(source, R.id.auv_shop_banner_icon, "field 'shopBannerIcon'", TextView.class);
    target.visitingCardIcon = Utils.findRequiredViewAsType(source, R.id.auv_visiting_card_icon, "field 'visitingCardIcon'", TextView.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.auv_bottomsheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.uploadOptionsContainer = Utils.findRequiredViewAsType(source, R.id.auv_upload_options_container, "field 'uploadOptionsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.auv_cancel_image_container, "field 'cancelImageView' and method 'onClick'");
    target.cancelImageView = Utils.castView(view, R.id.auv_cancel_image_container, "field 'cancelImageView'", MyTextView.class);
    viewCancelImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views are clickable only; the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.auv_give_call, "method 'onClick'");
    viewGiveCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auv_drop_msg, "method 'onClick'");
    viewDropMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auv_toolbar_option_chat, "method 'onClick'");
    viewToolbarOptionChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auv_toolbar_option_call, "method 'onClick'");
    viewToolbarOptionCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // digits holds the boxes in order one to four, so index 0 is the first OTP digit, and any code
    // reading the OTP by position depends on this order.
    target.digits = Utils.listOf(
      Utils.findRequiredViewAsType(source, R.id.auv_otp_digit_one, "field 'digits'", OtpEditText.class),
      Utils.findRequiredViewAsType(source, R.id.auv_otp_digit_two, "field 'digits'", OtpEditText.class),
      Utils.findRequiredViewAsType(source, R.id.auv_otp_digit_three, "field 'digits'", OtpEditText.class),
      Utils.findRequiredViewAsType(source, R.id.auv_otp_digit_four, "field 'digits'", OtpEditText.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVerificationActivity target = this.target;
    // A second unbind fails here rather than on the already-cleared listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references into the view hierarchy.
    target.chatCount = null;
    target.toolbarTitle = null;
    target.title = null;
    target.subTitle = null;
    target.back = null;
    target.toolbarIllustration = null;
    target.optionChat = null;
    target.optionCall = null;
    target.toolbar = null;
    target.tryImageUploadAgain = null;
    target.verificationImage = null;
    target.verificationImageContainer = null;
    target.cameraIcon = null;
    target.progressBar = null;
    target.uploadShopBannerOption = null;
    target.uploadVisitingCardOption = null;
    target.shopBannerSelectIndicator = null;
    target.visitingCardSelectIndicator = null;
    target.labelShopBanner = null;
    target.labelVisitingCard = null;
    target.shopBannerIcon = null;
    target.visitingCardIcon = null;
    target.bottomSheetLayout = null;
    target.uploadOptionsContainer = null;
    target.cancelImageView = null;
    target.digits = null;

    // Detaching each listener releases the anonymous listener, which holds a reference to target.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewUploadShopBanner.setOnClickListener(null);
    viewUploadShopBanner = null;
    viewUploadVisitingCard.setOnClickListener(null);
    viewUploadVisitingCard = null;
    viewCancelImage.setOnClickListener(null);
    viewCancelImage = null;
    viewGiveCall.setOnClickListener(null);
    viewGiveCall = null;
    viewDropMsg.setOnClickListener(null);
    viewDropMsg = null;
    viewToolbarOptionChat.setOnClickListener(null);
    viewToolbarOptionChat = null;
    viewToolbarOptionCall.setOnClickListener(null);
    viewToolbarOptionCall = null;
  }
}
