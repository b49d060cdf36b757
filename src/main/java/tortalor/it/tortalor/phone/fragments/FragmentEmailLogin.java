/*
 * Runs the login screen: it checks an email or ten-digit phone and a password, sends them as a
 * Basic auth login, stores the returned tokens and session, and routes the user by the flags on
 * the returned user. The `sessionId` field is shared state. It is read from AppUtils in
 * onCreateView, and while it is empty, requestSessionId fetches one and then resumes either
 * login() or the OTP verification screen. The host activity must implement VerificationListener.
 * Each request is preceded by onRetry, each callback calls onDismiss, and onOptionSelected carries
 * the messages shown to the user.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.InputValidator;
import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.twilio.events.PhoneVerifiedEvent;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentEmailLogin extends TransitionFragment {
    /**
     * These views are bound by ButterKnife in onCreateView and stay null until then.
     */
    @BindView(R.id.et_email_phone) MyEditText emailPhone;
    @BindView(R.id.et_password) MyEditText password;
    @BindView(R.id.tv_email_phn_error) MyTextView emailPhnError;
    @BindView(R.id.tv_password_error) MyTextView passwordError;
    @BindView(R.id.tv_login_with_otp) MyTextView loginWithOtp;
    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * VerificationListener fails there with a ClassCastException.
     */
    private VerificationListener loginListener;
    /**
     * True while the password is masked; onTouch flips it, and both onTouch and onPasswordChanged
     * choose the eye icon from it.
     */
    private boolean passwordHidden = true;
    /**
     * An empty value means requestSessionId must run before logging in or opening the OTP screen;
     * once filled it is kept both here and in AppUtils.
     */
    String sessionId;

    public FragmentEmailLogin() {

    }

    public static FragmentEmailLogin newInstance() {
        FragmentEmailLogin fragment = new FragmentEmailLogin();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loginListener = (VerificationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        // Read here on every view creation, so an id saved by an earlier requestSessionId skips
        // the extra request.
        sessionId = AppUtils.getInstance().getGenericId(getContext());

        /**
         * On whitespace we return empty string
         **/
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any inserted character is whitespace, returning "" drops the whole inserted
                // chunk, not just the space; for example, pasting "a b" inserts nothing. Returning
                // null keeps the input unchanged.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // setFilters replaces any filters already on the field, so this whitespace filter is the
        // only one left.
        emailPhone.setFilters(new InputFilter[] { filter });

        password.setSingleLine(true);
        // Masking at start matches the initial passwordHidden value of true.
        password.setTransformationMethod(new PasswordTransformationMethod());

        loginWithOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OTP path validates only the email or phone field, not the password, and the
                // typed text is what the verification screen receives.
                if(validateEmailOrPhone()) {
                    if(sessionId.isEmpty()) {
                        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
                            loginListener.onOptionSelected(getString(R.string.no_internet_generic_msg));
                        } else {
                            // onRetry comes before the request because both requestSessionId
                            // callbacks call onDismiss; with isForOtp true, the id callback opens
                            // the verification screen instead of logging in.
                            loginListener.onRetry();
                            requestSessionId(true);
                        }
                    } else {
                        showVerificationFragment(emailPhone.getText().toString());
                    }
                }
            }
        });

        return view;
    }

    @OnClick({R.id.fl_login, R.id.fl_sign_up, R.id.fl_forgot_passwrod})
    void onClickLogin(View view) {
        // One handler serves the login, sign-up and forgot-password frames, told apart by view id.
        switch (view.getId()) {
            case R.id.fl_login:
                if(validateInput()) {
                    login();
                }
                break;
            case R.id.fl_sign_up:
                /**
                 * With two back stack entries we pop back, otherwise we show sign up
                 **/
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 2) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    showSignUp();
                }
                break;
            case R.id.fl_forgot_passwrod:
                showForgotPassword();
                break;
        }
    }

    /**
     * Tapping within the right-hand strip as wide as the password's right drawable toggles masking
     * and swaps the icon. An empty field is ignored first, because onPasswordChanged removes the
     * drawables when the text is empty. Returning true consumes the touch only when it toggled.
     */
    @OnTouch(R.id.fl_password)
    boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;
        if (!password.getText().toString().isEmpty()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // index 2 is the right compound drawable
                if (event.getX() >= (password.getWidth() - password.getCompoundDrawables()[2].getBounds().width())) {
                    if (passwordHidden) {
                        passwordHidden = false;
                        // A null transformation shows plain text, and the icon switches to the
                        // hide image so the next tap masks it again.
                        password.setTransformationMethod(null);
                        password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_icon, 0);
                    } else {
                        passwordHidden = true;
                        password.setTransformationMethod(new PasswordTransformationMethod());
                        password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_icon, 0);
                    }
                    isHandled = true;
                }
            }
        }
        return isHandled;
    }

    @OnTextChanged(value = R.id.et_email_phone, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onEmailPhnChanged(CharSequence text) {
        // Typing hides the error, but clearing the field does not show it again; only
        // validateEmailOrPhone shows it.
        if(!text.toString().isEmpty()) {
            emailPhnError.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(value = R.id.et_password, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onPasswordChanged(CharSequence text) {
        // The eye icon appears only while there is text, which keeps it in line with the
        // empty-text check in onTouch.
        if(!text.toString().isEmpty()) {
            passwordError.setVisibility(View.GONE);
            if(passwordHidden) {
                password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_icon, 0);
            } else {
                password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_icon, 0);
            }
        } else {
            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * The email or phone field is checked first, so a bad identifier stops here and the password
     * error stays hidden even if the password is empty.
     */
    private boolean validateInput() {
        if(!validateEmailOrPhone()) {
            return false;
        }

        if(password.getText().toString().isEmpty()) {
            passwordError.setVisibility(View.VISIBLE);
            return false;
        }

        if(emailPhnError.getVisibility()==View.GONE && passwordError.getVisibility()==View.GONE) {
            return true;
        }

        return true;
    }

    /**
     * Input that InputValidator reports as numeric must be exactly ten characters long; anything
     * else must pass the email check. For example, "98765" gets the invalid-phone message and
     * "abc" gets the invalid-email-or-phone message. The visible error text is set on each
     * failure.
     */
    private boolean validateEmailOrPhone() {
        String emailPhn = emailPhone.getText().toString();
        if(emailPhn.isEmpty()) {
            emailPhnError.setText(getString(R.string.pls_enter_email_phn));
            emailPhnError.setVisibility(View.VISIBLE);
            return false;
        }

        if(InputValidator.isNumeric(emailPhn)) {
            if(emailPhn.length() != 10) {
                emailPhnError.setText(getString(R.string.pls_enter_valid_phn));
                emailPhnError.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            boolean isValidEmail = InputValidator.isValidEmail(emailPhn);
            if(!isValidEmail) {
                emailPhnError.setText(getString(R.string.pls_enter_valid_email_or_phone));
                emailPhnError.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * With no network, only a message is shown. With no session id, requestSessionId(false) is
     * called, and its success callback calls login() again, which then takes the request branch.
     * On that path onRetry runs twice, once on each pass.
     */
    private void login() {
        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loginListener.onOptionSelected(getString(R.string.no_internet_generic_msg));
            return;
        }
        loginListener.onRetry();

        if(sessionId.isEmpty()) {
            requestSessionId(false);
        } else {
            String userCredentials = String.format("%s:%s", emailPhone.getText(), password.getText());
            String authToken = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
            TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).loginAndroid(authToken).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The response may arrive after the fragment's activity is gone or finishing,
                    // and then nothing is shown or routed.
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    loginListener.onDismiss();
                    if(response.isSuccessful()) {
                        LoginResponse loginResponse = response.body();
                        // The token, session data and the updated-token mark are stored before any
                        // routing, so every branch below, including the blocked-user exit, leaves
                        // them saved.
                        AppUtils.getInstance().setLoginToken(getContext(), loginResponse.getToken());
                        AppUtils.getInstance().saveSessionData(getContext(), loginResponse);
                        AppUtils.getInstance().markAuthTokenUpdated(getContext());

                        // Sign in to Firebase with the custom token from the login response
                        if(loginResponse.getFirebaseToken()!=null) {
                            // The Firebase sign-in runs asynchronously and does not hold back the
                            // routing below. Only on success does it check the app version and
                            // post a sticky PhoneVerifiedEvent, which EventBus also delivers to
                            // subscribers that register later.
                            FirebaseAuth.getInstance().signInWithCustomToken(loginResponse.getFirebaseToken())
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(Task<AuthResult> task) {
                                            if(task.isSuccessful()) {
                                                AppUtils.getInstance().checkAppVersion(getContext());
                                                EventBus.getDefault().postSticky(new PhoneVerifiedEvent());
                                            }
                                        }
                                    });
                        }

                        // The user id tag is sent before the blocked check, so blocked users are
                        // tagged too.
                        OneSignal.sendTag("user_id", loginResponse.getUser().getId());
                        // Routing order: a blocked user goes to UserBlockedActivity, an unverified
                        // phone goes to the OTP screen with the phone from the server, and a
                        // verified user either gets a buyer token exchange or opens shop/home.
                        // Otherwise an anonymous user sees shop details and the rest go to
                        // UserVerificationActivity.
                        if(loginResponse.getUser().isBlocked()) {
                            Intent intent = new Intent(getActivity(), UserBlockedActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            return;
                        }

                        if(!loginResponse.getUser().isPhoneVerified()) {
                            showVerificationFragment(loginResponse.getUser().getPhone());
                        } else {
                            if (loginResponse.getUser().isVerified()) {
                                // The buyer-token flag is set by a successful completeLogin, so
                                // only logins before that exchange go through completeLogin; later
                                // ones open shop/home directly.
                                if(!AppUtils.getInstance().isBuyerTokenSaved(getContext())) {
                                    completeLogin();
                                } else {
                                    DeepLinkRouter.openLink("shop/home", getContext());
                                    getActivity().finish();
                                }
                            } else {
                                if (loginResponse.getUser().isAnonymous()) {
                                    showShopDetails();
                                } else {
                                    Intent intent = new Intent(getActivity(), UserVerificationActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        }
                    } else {
                        try {
                            // The raw server error body is shown as the message; if reading it
                            // throws, the exception is logged and a generic message is shown.
                            String error = response.errorBody().string();
                            loginListener.onOptionSelected(error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            loginListener.onOptionSelected("Something went wrong, Please try again");
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    loginListener.onDismiss();
                    loginListener.onOptionSelected("Something went wrong, Please try again");
                }
            });
        }
    }

    /**
     * Sends {"data": {"android_id": device id}}. A returned id is stored both in the field and in
     * AppUtils, then either the OTP screen or login() resumes. A success without an id ends after
     * onDismiss, with nothing else shown.
     */
    private void requestSessionId(final boolean isForOtp) {
        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            // onDismiss here pairs with the onRetry that both callers make before calling this
            // method.
            loginListener.onDismiss();
            loginListener.onOptionSelected("No Internet. Please check your network connection and try again.");
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("android_id", AppUtils.getInstance().getDeviceId(getContext()));

        body.put("data", data);
        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).requestGenericData(body).enqueue(new Callback<IdResponse>() {
            @Override
            public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                loginListener.onDismiss();
                if(response.isSuccessful()) {
                    IdResponse idResponse = response.body();
                    String id = idResponse.getId();

                    if(id != null) {
                        sessionId = id;
                        AppUtils.getInstance().setGenericId(getContext(),sessionId);
                        if(isForOtp) {
                            showVerificationFragment(emailPhone.getText().toString());
                        } else {
                            // This second login() call sees the new non-empty sessionId and sends
                            // the credentials.
                            login();
                        }
                    }
                } else {
                    loginListener.onOptionSelected("Something went wrong. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<IdResponse> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                loginListener.onDismiss();
                loginListener.onOptionSelected("Something went wrong. Please try again.");
            }
        });
    }

    private void showShopDetails() {
        // Replaces the container content and adds a back-stack entry, so Back returns to this
        // login screen.
        FragmentShopDetails fragmentShopDetails = new FragmentShopDetails();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .addToBackStack(FragmentShopDetails.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragmentShopDetails).commit();
    }

    private void showForgotPassword() {
        FragmentEnterPhoneOrEmail fragmentEnterPhoneOrEmail = new FragmentEnterPhoneOrEmail();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .addToBackStack(FragmentEnterPhoneOrEmail.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragmentEnterPhoneOrEmail).commit();
    }

    private void showVerificationFragment(String phone) {
        // The second argument of newInstance is true on both the password-login and OTP paths.
        WaitVerificationFragment waitVerificationFragment = WaitVerificationFragment.newInstance(phone, true);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .replace(R.id.al_fragment_container, waitVerificationFragment)
                .addToBackStack(WaitVerificationFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showSignUp() {
        FragmentSignUp fragmentSignUp = FragmentSignUp.newInstance(null);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0,
                        R.anim.slide_in_from_bottom, 0)
                .addToBackStack(FragmentSignUp.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragmentSignUp).commit();
    }

    /**
     * Exchanges for a buyer token with the same offline check and onRetry/onDismiss pairing. On
     * success the stored login token is replaced with the returned one, the buyer-token flag is
     * set, shop/home is opened and the activity finishes.
     */
    private void completeLogin() {
        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loginListener.onOptionSelected("No Internet. Please check your network connection and try again.");
            return;
        }

        loginListener.onRetry();
        HashMap<String, String> body = new HashMap<>();
        body.put("token", AppUtils.getInstance().getLoginToken(getContext()));

        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).getAuthToken().enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                loginListener.onDismiss();
                if(response.isSuccessful()) {
                    TokenResponse tokenResponse = response.body();
                    AppUtils.getInstance().setLoginToken(getContext(),tokenResponse.getToken());
                    // This flag is what makes the next login skip completeLogin and open shop/home
                    // directly.
                    AppUtils.getInstance().markBuyerTokenSaved(getContext());

                    DeepLinkRouter.openLink("shop/home", getContext());
                    getActivity().finish();
                } else {
                    loginListener.onOptionSelected("Something went wrong. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                loginListener.onDismiss();
                loginListener.onOptionSelected("Something went wrong. Please try again.");
            }
        });
    }
}
