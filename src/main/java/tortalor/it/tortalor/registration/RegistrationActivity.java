/*
 * Shows the shop-details step of registration. onCreate fills the shared toolbar texts and
 * illustration, then places an AddressFragment marked isRegistration in the container. The toolbar
 * back button routes through onBackPressed, and the call option opens the dialer with the support
 * number. backPressBlocked can suppress back navigation.
 */
package tortalor.it.tortalor.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.order.fragments.AddressFragment;

public class RegistrationActivity extends PreLoginActivity {

  @BindView(R.id.vlt_toolbar_title)
  MyTextView toolbarTitle;
  @BindView(R.id.vlt_title)
  MyTextView title;
  @BindView(R.id.vlt_sub_title)
  MyTextView subTitle;
  @BindView(R.id.vlt_back_button)
  ImageView back;
  @BindView(R.id.vlt_toolbar_illustration)
  ImageView toolbarIllustration;
  @BindView(R.id.snackbarBarLayoutLogin)
  View snackBar;
  boolean backPressBlocked = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registration);
    ButterKnife.bind(this);
    toolbarTitle.setText(getString(R.string.shop_details));
    title.setText(getString(R.string.enter_details));
    subTitle.setText(R.string.plz_enter_your_shop_details);
    toolbarIllustration.setImageResource(R.drawable.shop_illustration);
    // Runs after setContentView and binding because the container must exist for the fragment
    // transaction.
    showAddressFragment();
  }

  @OnClick(R.id.vlt_back_button)
  void onClickBack() {
    onBackPressed();
  }

  private void showAddressFragment() {
    AddressFragment addressFragment = new AddressFragment();
    Bundle args = new Bundle();
    args.putBoolean("isRegistration", true);
    addressFragment.setArguments(args);
    getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(0, 0, 0, 0)
        .replace(R.id.ar_reg_container, addressFragment)
        .commit();
  }

  @OnClick({R.id.vlt_option_call, R.id.vlt_option_chat})
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.vlt_option_call:
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed, so no
        // call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + getString(R.string.support_phone_num)));
        startActivity(callIntent);
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // While backPressBlocked is true, every back path is ignored, including the toolbar button,
    // because onClickBack calls this method.
    if (!backPressBlocked) {
      super.onBackPressed();
    }
  }
}
