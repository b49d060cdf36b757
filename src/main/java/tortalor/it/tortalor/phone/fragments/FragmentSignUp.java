/*
 * Runs a shop sign-up form: five text fields are checked in turn, then the entries go to the
 * server through TortalorApi, and the reply decides the next screen. A sign-up request needs a
 * generic id first. When userId is empty, registerDevice fetches one, stores it through AppUtils
 * and re-enters the same sign-up method. When newInstance was given a phone number, the phone
 * field is prefilled and locked and signUpWithPhone is used; its login reply saves the session and
 * routes by user state. Otherwise signUp returns an id and the form moves on to
 * WaitVerificationFragment. The host activity, cast to VerificationListener in onAttach, is told
 * onRetry before requests and onDismiss after them, and shows messages through onOptionSelected.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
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

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.InputValidator;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.twilio.events.PhoneVerifiedEvent;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSignUp extends TransitionFragment {

    @BindView(R.id.f_su_email)
    MyEditText email;
    @BindView(R.id.f_su_email_error)
    MyTextView emailError;
    @BindView(R.id.f_su_password)
    MyEditText password;
    @BindView(R.id.f_su_password_error)
    MyTextView passwordError;
    @BindView(R.id.f_su_phn_error)
    MyTextView phoneError;
    @BindView(R.id.f_su_phn)
    MyEditText phone;
    /**
     * Tracks whether the password text is masked; onTouch flips it together with the
     * transformation method and the icon, and onPasswordChanged reads it to pick the icon, so the
     * three must change together.
     */
    private boolean passwordHidden = true;
    @BindView(R.id.f_su_user_name)
    MyEditText username;

    @BindView(R.id.f_su_user_name_error)
    MyTextView usernameError;

    /**
     * Set in onAttach from the host context; every network path reports progress and messages
     * through it.
     */
    private VerificationListener activityCallbacks;
    /**
     * Starts as the generic id read from AppUtils in onCreateView; an empty value makes both
     * sign-up methods go through registerDevice first, and server replies overwrite and persist
     * it.
     */
    String userId;
    /**
     * Non-null only when newInstance got a phone; it picks registerWithTrueCaller over
     * registerShop, both in onClick and again after registerDevice.
     */
    private String trueCallerPhone;

    @BindView(R.id.f_su_shop_name_error)
    MyTextView shopNameError;

    @BindView(R.id.f_su_shop_name)
    MyEditText shopName;

    /**
     * Stores the phone under the key onCreateView reads back; passing null leaves trueCallerPhone
     * null and gives the ordinary sign-up path.
     */
    public static FragmentSignUp newInstance(String phone) {
        FragmentSignUp fragment = new FragmentSignUp();
        Bundle bundle = new Bundle();
        bundle.putString("true_caller_phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement VerificationListener.
        activityCallbacks = (VerificationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        ButterKnife.bind(this, view);

        userId = AppUtils.getInstance().getGenericId(getContext());
        // getArguments() is set here only by newInstance, so the fragment must be created through
        // it.
        trueCallerPhone = getArguments().getString("true_caller_phone");

        // A supplied phone is shown but cannot be edited or focused, so the number sent is the one
        // passed in; it still has to pass validatePhone.
        if (trueCallerPhone != null) {
            phone.setText(trueCallerPhone);
            phone.setEnabled(false);
            phone.setFocusable(false);
            phone.setFocusableInTouchMode(false);
            phone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {

                }
            });
        }
        // The mask must be set again after binding, so the field starts hidden to match
        // passwordHidden = true.
        password.setSingleLine(true);
        password.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    /**
     * Typing hides the error; clearing the field does not bring it back, since only the validate
     * methods show errors. The other text handlers below work the same way.
     */
    @OnTextChanged(R.id.f_su_email)
    void onEmailChanged(CharSequence s) {
        if (!s.toString().isEmpty()) {
            emailError.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(R.id.f_su_shop_name)
    void onShopNameChanged(CharSequence s) {
        if (!s.toString().isEmpty()) {
            shopNameError.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(R.id.f_su_phn)
    void onPhoneChanged(CharSequence s) {
        if (!s.toString().isEmpty()) {
            phoneError.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(R.id.f_su_user_name)
    void onusernameChanged(CharSequence s) {
        if (!s.toString().isEmpty()) {
            usernameError.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(R.id.f_su_password)
    void onPasswordChanged(CharSequence s) {
        // The right-hand icon shows what a tap would do: ic_show_icon while masked, hide_icon
        // while visible. An empty field gets no icon at all.
        if (!s.toString().isEmpty()) {
            passwordError.setVisibility(View.GONE);
            if (passwordHidden) {
                password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_icon, 0);
            } else {
                password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_icon, 0);
            }
        } else {
            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @OnTouch(R.id.f_su_password)
    boolean onTouch(View v, MotionEvent event) {
        // With empty text onPasswordChanged has removed the icon, so getCompoundDrawables()[2]
        // would be null; returning early avoids reading its bounds.
        if (password.getText().toString().isEmpty()) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // a tap on the right-hand icon toggles whether the password is shown
            if (event.getX() >= (password.getWidth() - password.getCompoundDrawables()[2].getBounds().width())) {
                if (passwordHidden) {
                    passwordHidden = false;
                    password.setTransformationMethod(null);
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_icon, 0);
                } else {
                    passwordHidden = true;
                    password.setTransformationMethod(new PasswordTransformationMethod());
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_icon, 0);
                }
                // Returning true consumes the gesture so the icon tap does not also act as a
                // normal tap on the field; every other touch returns false and keeps default
                // handling.
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.f_su_log_in, R.id.f_su_sign_up})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.f_su_log_in:
                // With exactly two back stack entries one is popped instead of pushing another
                // login fragment; any other count pushes a new one through openEmailLogin.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 2) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    openEmailLogin();
                }
                break;

            case R.id.f_su_sign_up:
                // && stops at the first failing check, so only that field shows its error and
                // takes focus; the order is shop name, username, email, phone, password.
                if (validateShopName() && validateUsername() && validateEmail() && validatePhone() && validatePassword()) {
                    if (trueCallerPhone != null) {
                        registerWithTrueCaller();
                    } else {
                        registerShop();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void openEmailLogin() {
        FragmentEmailLogin fragmentEmailLogin = new FragmentEmailLogin();
        // Added to the back stack under the class's simple name, so back returns to this form;
        // only the enter and pop-enter animations are set.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, 0, R.anim.slide_in_from_bottom, 0).addToBackStack(FragmentEmailLogin.class.getSimpleName()).replace(R.id.al_fragment_container, fragmentEmailLogin).commit();
    }

    private void registerShop() {
        // With no network nothing is sent and the message goes to the host.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            activityCallbacks.onDismiss();
            activityCallbacks.onOptionSelected(getString(R.string.no_internet_generic_msg));
        } else {
            // onRetry comes before the request and each reply path calls onDismiss, so the host's
            // progress calls come in pairs.
            activityCallbacks.onRetry();

            // An empty id defers sign-up: registerDevice fetches an id and then calls this method
            // again, which takes the else branch.
            if (userId.isEmpty()) {
                registerDevice();
            } else {
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("name", shopName.getText().toString());
                parameters.put("username", username.getText().toString());
                parameters.put("phone", phone.getText().toString());
                parameters.put("email", email.getText().toString());
                parameters.put("password", password.getText().toString());


                // All five fields are sent as a map from field name to text, so an empty email is
                // sent as an empty string.
                TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).signUp(parameters).enqueue(new Callback<IdResponse>() {
                    @Override
                    public void onResponse(Call<IdResponse> call, Response<IdResponse> phoneResponse) {
                        // Replies arrive asynchronously; if the fragment is detached or the
                        // activity is finishing, nothing is shown or navigated.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        activityCallbacks.onDismiss();
                        if (phoneResponse.isSuccessful()) {
                            IdResponse body = phoneResponse.body();
                            String id = body.getId();
                            // A successful reply without an id only dismisses progress and leaves
                            // the form as it is.
                            if (id != null) {
                                userId = id;
                                // The id is kept both in the field and through AppUtils, so later
                                // attempts skip registerDevice.
                                AppUtils.getInstance().setGenericId(getContext(), userId);
                                openWaitVerification();
                            }
                        } else {
                            try {
                                // The raw error body is shown as the message; if reading it
                                // throws, the exception is logged to Crashlytics and a generic
                                // message is shown instead.
                                String errorMessage = phoneResponse.errorBody().string();
                                activityCallbacks.onOptionSelected(errorMessage);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                activityCallbacks.onOptionSelected("Something went wrong, Please try again");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IdResponse> call, Throwable t) {
                        activityCallbacks.onDismiss();
                        activityCallbacks.onOptionSelected("Something went wrong. Please try again.");
                    }
                });
            }
        }
    }

    private void registerWithTrueCaller() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            activityCallbacks.onDismiss();
            activityCallbacks.onOptionSelected(getString(R.string.no_internet_generic_msg));
        } else {
            activityCallbacks.onRetry();
            if (userId.isEmpty()) {
                registerDevice();
            } else {
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("name", shopName.getText().toString());
                parameters.put("phone", phone.getText().toString());
                parameters.put("email", email.getText().toString());
                parameters.put("password", password.getText().toString());
                parameters.put("username", username.getText().toString());
                // Besides the five fields this adds truecaller=true and calls signUpWithPhone,
                // whose reply is a LoginResponse rather than an id.
                parameters.put("truecaller", true);


                TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).signUpWithPhone(parameters).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> loginResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        activityCallbacks.onDismiss();
                        if (loginResponse.isSuccessful()) {
                            LoginResponse body = loginResponse.body();
                            // Token and session are stored before any navigation below, so the
                            // next screen can read them.
                            AppUtils.getInstance().setLoginToken(getContext(), body.getToken());
                            AppUtils.getInstance().saveSessionData(getContext(), body);
                            AppUtils.getInstance().markAuthTokenUpdated(getContext());

                            if (body.getFirebaseToken() != null) {
                                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                                // Firebase sign-in runs asynchronously and does not hold up the
                                // navigation below; the version check and PhoneVerifiedEvent
                                // happen only if it succeeds.
                                mAuth.signInWithCustomToken(body.getFirebaseToken()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            AppUtils.getInstance().checkAppVersion(getContext());
                                            EventBus.getDefault().post(new PhoneVerifiedEvent());
                                        }
                                    }
                                });
                            }

                            // Tags this device in OneSignal with the user's id.
                            OneSignal.sendTag("user_id", body.getUser().getId());

                            // The branches are checked in order, so a blocked user goes to
                            // UserBlockedActivity even if also a verified buyer. Only the
                            // anonymous case stays in this activity by opening
                            // FragmentShopDetails; the others finish it.
                            if (body.getUser().isBlocked()) {
                                Intent intent = new Intent(getActivity(), UserBlockedActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (body.getUser().isBuyer() && body.getUser().isVerified()) {
                                DeepLinkRouter.openLink("shop/home", getContext());
                                getActivity().finish();
                            } else if (body.getUser().isAnonymous()) {
                                openShopDetails();
                            } else {
                                Intent intent = new Intent(getActivity(), UserVerificationActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            try {
                                String errorMessage = loginResponse.errorBody().string();
                                activityCallbacks.onOptionSelected(errorMessage);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                activityCallbacks.onOptionSelected("Something went wrong, Please try again");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        activityCallbacks.onDismiss();
                        activityCallbacks.onOptionSelected("Something went wrong. Please try again.");
                    }
                });
            }
        }
    }

    private void registerDevice() {
        // No onRetry here, because the calling sign-up method has already called it.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            activityCallbacks.onDismiss();
            activityCallbacks.onOptionSelected("No Internet. Please check your network connection and try again.");
        } else {
            // The body takes the form {"data": {"android_id": device id}}.
            HashMap<String, Object> parameters = new HashMap<>();
            HashMap<String, String> data = new HashMap<>();
            data.put("android_id", AppUtils.getInstance().getDeviceId(getContext()));
            parameters.put("data", data);

            TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).requestGenericData(parameters).enqueue(new Callback<IdResponse>() {
                @Override
                public void onResponse(Call<IdResponse> call, Response<IdResponse> deviceResponse) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    activityCallbacks.onDismiss();
                    if (deviceResponse.isSuccessful()) {
                        IdResponse body = deviceResponse.body();
                        String id = body.getId();
                        if (id != null) {
                            userId = id;
                            AppUtils.getInstance().setGenericId(getContext(), userId);
                            // After storing the id, control returns to the sign-up method onClick
                            // chose, now with a non-empty userId, which then sends the sign-up
                            // request.
                            if (trueCallerPhone != null) {
                                registerWithTrueCaller();
                            } else {
                                registerShop();
                            }
                        }
                    } else {
                        activityCallbacks.onOptionSelected("Something went wrong. Please try again.");
                    }
                }

                @Override
                public void onFailure(Call<IdResponse> call, Throwable t) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    activityCallbacks.onDismiss();
                    activityCallbacks.onOptionSelected("Something went wrong. Please try again.");
                }
            });
        }
    }

    private void openWaitVerification() {
        WaitVerificationFragment fragment = WaitVerificationFragment.newInstance(phone.getText().toString(), false);
        // commitAllowingStateLoss lets this run from the network callback even after the activity
        // has saved its state, where commit() would throw IllegalStateException.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out).replace(R.id.al_fragment_container, fragment).addToBackStack(WaitVerificationFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    private void openShopDetails() {
        FragmentShopDetails fragment = new FragmentShopDetails();

        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out).addToBackStack(FragmentShopDetails.class.getSimpleName()).replace(R.id.al_fragment_container, fragment).commit();
    }

    private boolean validatePhone() {
        if (phone.getText().toString().isEmpty()) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText(getString(R.string.pls_enter_phn));
            phone.requestFocus();
            return false;
        } else if (phone.getText().toString().length() != 10) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText(getString(R.string.pls_enter_valid_phn));
            phone.requestFocus();
            return false;
        }
        return true;
    }

    private boolean validateEmail() {
        // An empty email passes; only a non-empty one is checked with InputValidator.isValidEmail.
        if (!email.getText().toString().isEmpty() && !InputValidator.isValidEmail(email.getText().toString())) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.pls_enter_valid_email));
            email.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private boolean validatePassword() {
        if (password.getText().toString().isEmpty()) {
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(getString(R.string.pls_enter_password));
            password.requestFocus();
            return false;
        } else if (password.getText().toString().length() < 6) {
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(getString(R.string.password_length_is_small));
            password.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateShopName() {
        if (shopName.getText().toString().isEmpty()) {
            shopNameError.setVisibility(View.VISIBLE);
            shopNameError.setText(getString(R.string.pls_enter_shop_name));
            shopName.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateUsername() {
        if (username.getText().toString().isEmpty()) {
            // The error view is shown without setting any text, so it shows whatever text it
            // already holds.
            usernameError.setVisibility(View.VISIBLE);
            username.requestFocus();
            return false;
        }
        return true;
    }
}
