/*
 * Lets a user set a new password once the reset OTP has been verified. validateInput checks the
 * two fields, and resetPassword sends the text together with the reset token that
 * FragmentResetPasswordOtpVerification stored through AppUtils. The reply is saved as the login
 * session, and the user is then routed by the account's flags. The hosting activity must implement
 * VerificationListener, which gets the calls around each request and every user-facing message.
 * The text-change handlers hide the error labels and restore their prompt text as soon as either
 * field is edited.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.events.PasswordResetEvent;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.twilio.events.PhoneVerifiedEvent;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentResetPassword extends TransitionFragment {



    /**
     * Used by the empty check and by the mismatch and length checks, which overwrite its text;
     * onTextChangedPassword puts the prompt text back.
     */
    @BindView(R.id.frp_new_password_error)
    MyTextView passwordError;
    @BindView(R.id.frp_re_enter_password_error)
    MyTextView reEnterPasswordError;
    @BindView(R.id.frp_password)
    MyEditText password;


    @BindView(R.id.frp_re_enter_password)
    MyEditText reEnterPassword;
    @BindView(R.id.frp_confirm)
    MyTextView confirm;
    /**
     * Set in onAttach from the activity; every request and message goes through it, so it must be
     * set before any click arrives.
     */
    private VerificationListener host;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Binding must come before the next lines, which use the bound fields; it also installs
        // the text watchers and the confirm click listener.
        ButterKnife.bind(this, view);
        password.setSingleLine(true);
        reEnterPassword.setSingleLine(true);
        // Only the re-enter field is given a password transformation in code.
        reEnterPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Posted on the default EventBus each time the view is created, which includes coming back
        // to this fragment from the back stack.
        EventBus.getDefault().post(new PasswordResetEvent("reset_frag_opened"));
        return view;
    }

    @OnClick(R.id.frp_confirm)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.frp_confirm:
                // A failed check has already shown its label, so the click ends here.
                if (!validateInput()){
                    return;
                }

                if (AppUtils.getInstance().isNetworkConnected(getActivity()))
                {
                    AppUtils.getInstance().hideKeyboard(getContext(),getActivity().getCurrentFocus());
                    // The re-enter text is sent; once validation has passed it equals the first
                    // field.
                    resetPassword(reEnterPassword.getText().toString());

                } else {
                    host.onOptionSelected("Please enable your Internet connection");
                }



                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: empty first field, empty second
     * field, mismatch, then length under 6. For example, "abc" and "abcd" show the mismatch
     * message, while "abc" in both fields passes the match and fails the length check with both
     * labels set. The empty cases only show a label and rely on the prompt text that the change
     * handlers restored.
     */
    private boolean validateInput() {
        if(password.getText().toString().isEmpty()){
            passwordError.setVisibility(View.VISIBLE);
            return false;
        }

        if(reEnterPassword.getText().toString().isEmpty()){
            reEnterPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        if(!password.getText().toString().equals(reEnterPassword.getText().toString())){
            reEnterPasswordError.setVisibility(View.VISIBLE);
            reEnterPasswordError.setText(getString(R.string.passwords_do_not_match));
            passwordError.setText(getString(R.string.passwords_do_not_match));
            passwordError.setVisibility(View.VISIBLE);
            return false;
        }

        // Because this runs after the match test, only the first field's length is counted; 6
        // characters pass.
        if(password.getText().toString().length()<6){
            passwordError.setText(getString(R.string.password_length_is_small));
            passwordError.setVisibility(View.VISIBLE);
            reEnterPasswordError.setText(getString(R.string.password_length_is_small));
            reEnterPasswordError.setVisibility(View.VISIBLE);
            return false;
        }


        return true;
    }

    /**
     * Runs on every text change through the binding's watcher, including changes made in code.
     * Only this field's label text is reset, so the re-enter label keeps any message that
     * validation put there until its own field changes.
     */
    @OnTextChanged(R.id.frp_password)
    void onTextChangedPassword() {
        passwordError.setVisibility(View.GONE);
        reEnterPasswordError.setVisibility(View.GONE);
        passwordError.setText(getString(R.string.pls_enter_new_password));
    }

    /**
     * Does the same as onTextChangedPassword for the second field.
     */
    @OnTextChanged(R.id.frp_re_enter_password)
    void onTextChangedReEnterPassword() {
        reEnterPasswordError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);
        reEnterPasswordError.setText(getString(R.string.pls_re_enter_new_password));

    }


    /**
     * The network is checked again, with its own message, before anything is sent. onRetry is
     * called before the request, and onDismiss is called once a reply or failure arrives on every
     * path past the activity guard.
     */
    private void resetPassword(String password){
        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            host.onOptionSelected("No Internet. Please check your network connection and try again.");
            return;
        }
        host.onRetry();
        HashMap<String,Object> body = new HashMap<>();
        body.put("password",password);
        // This is the token that FragmentResetPasswordOtpVerification.verifyOtp saved before it
        // opened this fragment.
        body.put("token",AppUtils.getInstance().getPasswordResetToken(getActivity()));
        body.put("medium","android");


        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).
                resetPassword(body).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                // The reply can arrive after the fragment has left its activity or while the
                // activity is closing; the code below starts activities and calls
                // getActivity().finish(), so it returns early.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                host.onDismiss();
                if (response.isSuccessful()) {

                    final LoginResponse loginResponse = response.body();
                    // The reply becomes the stored login in three steps (token, session data, then
                    // the updated-token mark), all before any routing.
                    AppUtils.getInstance().setLoginToken(getContext(), loginResponse.getToken());
                    AppUtils.getInstance().saveSessionData(getContext(), loginResponse);
                    AppUtils.getInstance().markAuthTokenUpdated(getContext());

                      // Firebase sign-in runs asynchronously and the routing below does not wait
                      // for it. Only a successful sign-in checks the app version and posts
                      // PhoneVerifiedEvent, and a null Firebase token skips the sign-in entirely.
                      if (loginResponse.getFirebaseToken() != null) {
                        FirebaseAuth.getInstance().signInWithCustomToken(loginResponse.getFirebaseToken())
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {


                                        if (task.isSuccessful()) {
                                            AppUtils.getInstance().checkAppVersion(getContext());
                                            EventBus.getDefault().post(new PhoneVerifiedEvent());

                                        }
                                    }
                                });
                    }
                    // Tags the OneSignal device with the user id.
                    OneSignal.sendTag("user_id",loginResponse.getUser().getId());
                    // Routes by account flags in this order. A blocked user goes to
                    // UserBlockedActivity. A phone-verified and verified user opens shop/home. A
                    // phone-verified but unverified user goes to shop details if anonymous,
                    // otherwise to UserVerificationActivity. A user without phone verification
                    // opens PhoneVerificationActivity at the OTP step for their phone. Every
                    // branch except shop details finishes the activity.
                    if(loginResponse.getUser().isBlocked()){
                        Intent blocked = new Intent(getActivity(), UserBlockedActivity.class);
                        startActivity(blocked);
                        getActivity().finish();
                    }else if (loginResponse.getUser().isPhoneVerified()) {
                        if (loginResponse.getUser().isVerified()) {

                            DeepLinkRouter.openLink("shop/home", getContext());
                            getActivity().finish();

                        } else {
                            if(loginResponse.getUser().isAnonymous()){
                                // This stays inside the current activity, so the activity is not
                                // finished.
                                showShopDetails();
                            } else {
                                Intent intentUserVerification = new Intent(getActivity(), UserVerificationActivity.class);
                                startActivity(intentUserVerification);
                                getActivity().finish();
                            }

                        }
                    } else {
                        Intent phoneVerify = new Intent(getContext(), PhoneVerificationActivity.class);
                        phoneVerify.putExtra("welcome_screen_user_choice", "open_otp_verification");
                        phoneVerify.putExtra("otp_phone_num", loginResponse.getUser().getPhone());
                        startActivity(phoneVerify);
                        getActivity().finish();
                    }

                } else {
                    host.onDismiss();
                    host.onOptionSelected("Something went wrong, Please try again");
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                host.onDismiss();
                host.onOptionSelected("Something went wrong, Please try again");
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement
        // VerificationListener.
        host= (VerificationListener) context;
    }



    /**
     * Replaces the content of al_fragment_container and adds the change to the back stack, so back
     * returns to this form. The four animations are enter, exit, pop-enter and pop-exit.
     */
    private void showShopDetails() {
        FragmentShopDetails fragment = new FragmentShopDetails();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .addToBackStack(FragmentShopDetails.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragment)
                .commit();
    }

}
