/*
 * Hosts the login, sign-up, OTP, password-reset and shop-details fragments in one container,
 * choosing the first from the welcome_screen_user_choice extra. Each fragment is added to the back
 * stack under its simple class name. The back-stack listener reads the top entry's name to set the
 * toolbar title, subtitle and illustration, and finishes the activity when the stack empties.
 * resetState, set from a PasswordResetEvent received between onStart and onStop, redirects Back to
 * a named back-stack entry. The activity also shows snackbars and a loading dialog for
 * VerificationListener callbacks, and lets a TrueClient consume activity results first.
 */
package tortalor.it.tortalor.phone.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.truecaller.android.sdk.TrueClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.events.PasswordResetEvent;
import tortalor.it.tortalor.phone.fragments.FragmentEmailLogin;
import tortalor.it.tortalor.phone.fragments.FragmentEnterPhoneOrEmail;
import tortalor.it.tortalor.phone.fragments.FragmentResetPassword;
import tortalor.it.tortalor.phone.fragments.FragmentResetPasswordOtpVerification;
import tortalor.it.tortalor.phone.fragments.FragmentShopDetails;
import tortalor.it.tortalor.phone.fragments.FragmentSignUp;
import tortalor.it.tortalor.phone.fragments.WaitVerificationFragment;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

public class PhoneVerificationActivity extends PreLoginActivity implements VerificationListener {

    @BindView(R.id.al_snackbar_barlayout_login)
    View snackBar;

    @BindView(R.id.vlt_sub_title)
    MyTextView subTitle;

    @BindView(R.id.a_login_toolbar_title)
    MyTextView toolbarTitle;

    @BindView(R.id.vlt_title)
    MyTextView title;

    @BindView(R.id.a_login_toolbar)
    Toolbar toolbar;

    @BindView(R.id.vlt_toolbar_illustration)
    AppCompatImageView toolbarIllustration;

    @BindView(R.id.vlt_option_chat) ImageView optionChat;
    @BindView(R.id.vlt_option_call) ImageView optionCall;

    private LoadingDialog loadingDialog;
    private Context context;
    /**
     * The code reacts to two values, reset_frag_opened and password_reset_success.
     * updateToolbarForFragment clears it when any tagged entry other than FragmentResetPassword
     * reaches the top.
     */
    private String resetState;


    static {
        // Runs once at class load, enabling vector drawables from resources in compat widgets
        // before any layout inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set through setTrueClient. onActivityResult calls it directly, so it is expected to be set
     * before any activity result arrives.
     */
    TrueClient trueClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar just installed by setSupportActionBar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Recognized values, compared ignoring case, are open_email_login, open_sign_up (uses
        // true_caller_phone), open_shop_details and open_otp_verification (uses otp_phone_num).
        // Any other value, or none, shows no fragment.
        String fragToBeLaunched=getIntent().getStringExtra("welcome_screen_user_choice");

        String phoneNum = getIntent().getStringExtra("true_caller_phone");

        if (fragToBeLaunched != null && fragToBeLaunched.equalsIgnoreCase("open_email_login")){
            showEmailLoginFragment();
        }else if (fragToBeLaunched != null && fragToBeLaunched.equalsIgnoreCase("open_sign_up")){
            showSignUpFragment(phoneNum);
        }else if (fragToBeLaunched != null && fragToBeLaunched.equalsIgnoreCase("open_shop_details")){
            showShopDetailsFragment();
        }else if (fragToBeLaunched != null && fragToBeLaunched.equalsIgnoreCase("open_otp_verification")){
            showWaitVerificationFragment(getIntent().getStringExtra("otp_phone_num"));
        }

        // Fragment commits run asynchronously, and context is read only later by the back-stack
        // listener and showLoadingDialog, so assigning it here is early enough.
        context = PhoneVerificationActivity.this;

        optionChat.setVisibility(View.GONE);
        optionCall.setVisibility(View.GONE);

        // Runs on each back-stack change: it hides the keyboard, then refreshes the toolbar from
        // the top entry, or finishes the activity once the last entry is popped.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                AppUtils.getInstance().hideKeyboard(context, getCurrentFocus());

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    updateToolbarForFragment();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Method to update toolbar UI components from the fragment
     */

    private void updateToolbarForFragment() {
        // The top entry's name is the tag given to addToBackStack, one of the fragment simple
        // class names below. A null or unmatched name leaves the toolbar unchanged.
        int lastFragmentIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        String tag = getSupportFragmentManager().getBackStackEntryAt(lastFragmentIndex).getName();
        if (tag != null && tag.equals(FragmentSignUp.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.sign_up_cap));
            subTitle.setText(R.string.app_name_description);
            title.setText(R.string.welcome);
            toolbarIllustration.setImageResource(R.drawable.ic_mobile_illustration);
        } else if (tag != null && tag.equals(FragmentEmailLogin.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.log_in));
            subTitle.setText(R.string.app_name_description);
            title.setText(R.string.welcome);
            toolbarIllustration.setImageResource(R.drawable.ic_mobile_illustration);
        } else if (tag != null && tag.equals(WaitVerificationFragment.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.otp_verification));
            title.setText(R.string.welcome);
            subTitle.setText(R.string.verifying_your_phone_no);
            toolbarIllustration.setImageResource(R.drawable.ic_mobile_illustration);
        } else if (tag != null && tag.equals(FragmentEnterPhoneOrEmail.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.reset_password));
            subTitle.setText(R.string.verifying_your_creds);
            title.setText(R.string.alert);
            toolbarIllustration.setImageResource(R.drawable.ic_password_illustration);
        }else if (tag != null && tag.equals(FragmentResetPassword.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.reset_password));
            subTitle.setText(R.string.pls_enter_your_new_password);
            title.setText(R.string.alert);
            toolbarIllustration.setImageResource(R.drawable.ic_password_illustration);
        }else if (tag != null && tag.equals(FragmentResetPasswordOtpVerification.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.reset_password));
            subTitle.setText(R.string.otp_verification);
            title.setText(R.string.alert);
            toolbarIllustration.setImageResource(R.drawable.ic_password_illustration);
        }else if (tag != null && tag.equals(FragmentShopDetails.class.getSimpleName())) {
            toolbarTitle.setText(getString(R.string.shop_details));
            subTitle.setText(R.string.plz_enter_your_shop_details);
            title.setText(R.string.enter_details);
            toolbarIllustration.setImageResource(R.drawable.ic_shop_illustration);
        }

        // Leaving the reset flow drops resetState so Back works normally again. For example,
        // reaching FragmentEmailLogin clears it, while FragmentResetPassword on top keeps it.
        if (tag != null && !tag.equals(FragmentResetPassword.class.getSimpleName())){
            resetState = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it follows the same reset-state
        // rules.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.vlt_back_button)
    void onClickBack() {
        onBackPressed();
    }

    /**
     * Initialize the sign up fragment
     *
     * @param phone true caller result stored in string
     */

    private void showSignUpFragment(String phone) {
        FragmentSignUp fragment = FragmentSignUp.newInstance(phone);

        // Animations: none on enter, slide-out on exit, slide-in on pop-enter and none on
        // pop-exit. The same pattern is used by each show method below.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, 0)
                .addToBackStack(FragmentSignUp.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragment)
                .commit();
    }

    /**
     * Initialize the login fragment
     */

    private void showEmailLoginFragment() {
        FragmentEmailLogin fragment = FragmentEmailLogin.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, 0)
                .addToBackStack(FragmentEmailLogin.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragment)
                .commit();
    }

    /**
     * Initialize the OtPVerification fragment
     *
     * @param phone phone number to verify
     */

    public void showWaitVerificationFragment(String phone) {
        WaitVerificationFragment fragment = WaitVerificationFragment.newInstance(phone, true);

        // Stored under its own tag, so the toolbar shows the OTP verification text.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, 0)
                .addToBackStack(WaitVerificationFragment.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragment)
                .commit();
    }


    /**
     * Initialise the shop details Fragment
     */

    public void showShopDetailsFragment() {
        FragmentShopDetails fragment = new FragmentShopDetails();
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, 0)
                .addToBackStack(FragmentShopDetails.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragment)
                .commit();
    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void onOptionSelected(String optionSelected) {

        // The message shows on the snackBar anchor view for LENGTH_LONG. The OK action runs no
        // code of its own; clicking it only dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(snackBar, optionSelected, Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setActionTextColor(ContextCompat.getColor(this, R.color.white)).show();
    }

    @Override
    public void onRetry() {

        showLoadingDialog();
    }

    @Override
    public void onDismiss() {

        hideLoadingDialog();
    }

    /**
     * Each call creates a new dialog and overwrites loadingDialog, so hideLoadingDialog acts only
     * on the latest one. commitAllowingStateLoss lets the dialog be added even after state has
     * been saved.
     */
    public void showLoadingDialog(){
        loadingDialog = LoadingDialog.newInstance(null, context);

        getSupportFragmentManager().beginTransaction().add(loadingDialog, null).commitAllowingStateLoss();
    }

    public void hideLoadingDialog(){
        // Dismisses only a dialog that exists and is visible, so calls before it shows or after it
        // is dismissed do nothing.
        if(loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same check as hideLoadingDialog, so a dialog still showing is dismissed when
        // the activity pauses.
        if(loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()){
            loadingDialog.dismiss();
        }
    }

    public void setTrueClient(TrueClient client){
        trueClient = client;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TrueClient gets the first look at every activity result. When it reports the result as
        // handled, the superclass and its fragments never receive it.
        if(trueClient.onActivityResult(requestCode, resultCode, data)){
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop. The
     * value must be non-null because equals is called on it; password_reset_success switches the
     * title and subtitle to the done state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetPasswordFragmentStarted(PasswordResetEvent event) {

        resetState = event.getValue();

        if (resetState.equals("password_reset_success")){
            subTitle.setText(R.string.password_updated_successfully);
            title.setText(R.string.done);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop. EventBus throws if the
        // same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // popBackStack with a name and flags 0 pops every entry above the named one, leaving it on
        // top. During a reset, Back returns to FragmentEnterPhoneOrEmail; after a successful reset
        // it returns to FragmentEmailLogin.
        if (resetState != null && resetState.equals("reset_frag_opened")){
            getSupportFragmentManager().popBackStack(FragmentEnterPhoneOrEmail.class.getSimpleName(), 0);
        }else if (resetState != null && resetState.equals("password_reset_success")){
            getSupportFragmentManager().popBackStack(FragmentEmailLogin.class.getSimpleName(), 0);
        }
        else if (AppPrefs.getInstance().isShopDetailsStep(this)){
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
