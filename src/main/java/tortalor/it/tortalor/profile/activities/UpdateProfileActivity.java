/*
 * Hosts the phone-number entry screen used to change the account's mobile number and reacts to its
 * verification callbacks. onCreate sets up the toolbar with a back arrow and places
 * FragmentEnterPhoneNumber, flagged with updatingMobile, in the container. Through
 * VerificationListener, option messages appear as a snackbar, onRetry shows a loading dialog and
 * onDismiss closes it. Activity results go to the TrueClient first, which setTrueClient must
 * supply beforehand.
 */
package tortalor.it.tortalor.profile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.truecaller.android.sdk.TrueClient;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.fragments.FragmentEnterPhoneNumber;

public class UpdateProfileActivity extends InAppActivity implements VerificationListener {

  @BindView(R.id.a_up_prof_coordinator_layout)
  CoordinatorLayout coordinatorLayout;
  private LoadingDialog loadingDialog;
  TrueClient trueClient;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_profile);

    // Binding must follow setContentView so coordinatorLayout can be found in the inflated layout.
    ButterKnife.bind(this);
    Toolbar toolbar = (Toolbar) findViewById(R.id.a_up_prof_toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

    Bundle args = new Bundle();
    args.putBoolean("updatingMobile", true);

    FragmentEnterPhoneNumber fragmentEnterPhoneNumber = new FragmentEnterPhoneNumber();
    fragmentEnterPhoneNumber.setArguments(args);
    // replace swaps out any fragment already in the container, and the transaction is not added to
    // the back stack, so back leaves the activity.
    getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, 0)
        .replace(R.id.a_up_prof_container, fragmentEnterPhoneNumber).commit();
  }

  @Override
  public void onError(String errorMessage) {

  }

  @Override
  public void onOptionSelected(String selectedOption) {
    // The OK action has an empty handler; tapping it only dismisses the snackbar, which Snackbar
    // does after any action click.
    Snackbar.make(coordinatorLayout, selectedOption, Snackbar.LENGTH_LONG)
        .setAction("OK", new View.OnClickListener() {
          @Override
          public void onClick(View view) {

          }
        }).setActionTextColor(ContextCompat.getColor(this, R.color.white)).show();
  }

  @Override
  public void onRetry() {
    // commitAllowingStateLoss lets this run even after the activity state has been saved, at the
    // cost that the dialog may be missing after restoration.
    loadingDialog = LoadingDialog.newInstance(null, this);
    getSupportFragmentManager().beginTransaction().add(loadingDialog, null)
        .commitAllowingStateLoss();
  }

  @Override
  public void onDismiss() {
    // The null check covers onDismiss arriving before any onRetry; loadingDialog keeps only the
    // most recent dialog.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // super still runs after onBackPressed for the home item.
    return super.onOptionsItemSelected(item);
  }

  public void setTrueClient(TrueClient trueClient) {
    this.trueClient = trueClient;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // trueClient must be set through setTrueClient before any result arrives. A true return means
    // TrueClient consumed the result, and the super call is skipped.
    if (trueClient.onActivityResult(requestCode, resultCode, data)) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
