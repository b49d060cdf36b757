/*
 * Runs a six-field one-time-code screen. It can request a code when the view is created and starts
 * a 30-second countdown before a resend button appears. It sends the typed code, or one filled in
 * by an SMS MessageEvent, to the server. On success, unless updatingMobile is set, it stores the
 * login token, signs in to Firebase, tags the user in OneSignal and Mixpanel, then fetches user
 * info and routes to the blocked, home, user-verification, shop-details or phone-verification
 * screen. The host's VerificationListener shows progress through onRetry/onDismiss and messages
 * through onOptionSelected. The EventBus registration and SMS receiver are paired across
 * onStart/onStop and onResume/onPause.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.InputValidator;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.Tortalor;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.views.OtpEditText;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.SmsRetrievedReceiver;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.PhoneVerification;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.twilio.events.PhoneVerifiedEvent;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitVerificationFragment extends TransitionFragment {
    /**
     * The list order is the code's digit order: getEnteredOtp joins index 0 to 5 and onOTPReceived
     * writes character i into field i, so reordering these ids reorders the code.
     */
    @BindViews({R.id.fw_otp_digit_one, R.id.fw_otp_digit_two, R.id.fw_otp_digit_three, R.id.fw_otp_digit_four, R.id.fw_otp_digit_five, R.id.fw_otp_digit_six})
    List<OtpEditText> digits;
    @BindView(R.id.fep_resend_otp_txt)
    MyTextView resendTxt;
    @BindView(R.id.fep_resend_otp_btn)
    MyTextView resendBtn;
    @BindView(R.id.fep_btn_verify)
    MyTextView verifyBtn;
    @BindView(R.id.fw_label_please_wait) //Text below OTP field, tells whether the OTP is fetched automatically
    MyTextView autoFetchText;

    String emailOrPhone;
    View rootView;
    /**
     * Built and started in setupViews, restarted after a successful first send, and cancelled in
     * onStop.
     */
    private CountDownTimer resendTimer;
    /**
     * Countdown length in milliseconds; with the 1000 ms tick the label counts down from about 29
     * to 1 before onFinish shows the resend button.
     */
    private long countdownMillis = 30000;
    /**
     * Read from the "updatingMobile" argument; getBoolean returns false when the key is absent, as
     * it is in arguments built by newInstance.
     */
    boolean updatingMobile = false;
    boolean sendOtpOnCreate = false;
    boolean sendOtpRequested = false;
    private VerificationListener verificationListener;
    private SmsRetrievedReceiver smsReceiver;

    /**
     * Only two arguments are stored here; onCreateView reads them back, and "send_otp_req" decides
     * whether a code is requested as soon as the view is created.
     */
    public static WaitVerificationFragment newInstance(String emailOrPhone, boolean sendOtp) {
        WaitVerificationFragment fragment = new WaitVerificationFragment();
        Bundle args = new Bundle();
        args.putString("emailOrPhone", emailOrPhone);
        args.putBoolean("send_otp_req", sendOtp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_wait, container, false);
        ButterKnife.bind(this, rootView);
        // With no arguments, emailOrPhone stays null and no code is requested on creation.
        if (getArguments() != null){
            updatingMobile = getArguments().getBoolean("updatingMobile");
            emailOrPhone = getArguments().getString("emailOrPhone");
            sendOtpOnCreate = getArguments().getBoolean("send_otp_req");
            sendOtpRequested = getArguments().getBoolean("send_otp_req");
        }
        setupViews();
        // The flag is cleared in the arguments after the first request, so if the view is created
        // again from the same arguments, no second code is sent.
        if(sendOtpOnCreate){
            sendOtp(false);
            getArguments().putBoolean("send_otp_req", false);
        }
        return rootView;
    }

    private void setupViews() {

        setupDigitFields();

        // A numeric value is treated as a phone number, whose code the SMS retriever can fill in;
        // anything else, such as an email, must be typed.
        if(emailOrPhone != null && !InputValidator.isNumeric(emailOrPhone)) autoFetchText.setText("Please enter OTP.");
        else autoFetchText.setText("Please wait while we fetch the OTP for you.");

        MyTextView labelOtpSent = (MyTextView) rootView.findViewById(R.id.fw_label_otp_sent);
        labelOtpSent.setText(getString(R.string.otp_has_been_sent_on) + emailOrPhone);

        //Setup Resend Countdown Timer.
        resendTimer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 25400 ms left gives 25 seconds, formatted "%2d" as "25"; 7000 ms gives
                // " 7". The modulo 60 has no effect within this 30-second range.
                long seconds = millisUntilFinished / 1000;
                resendTxt.setText(getString(R.string.resend_otp_in) + String.format("%2d", seconds %60) +  getString(R.string.seconds));
            }

            @Override
            public void onFinish() {
                // The countdown label and the resend button swap places; sendOtp hides the button
                // again after a successful request.
                resendTxt.setVisibility(View.GONE);
                resendBtn.setVisibility(View.VISIBLE);
            }
        };

        resendTimer.start();

    }

    private void setupDigitFields() {

        // Each field gets its own watcher that captures its index, so the watcher knows its
        // neighbours when it moves focus forward or back.
        for (int i=0; i < digits.size(); i++){
            final int position = i;
            digits.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //Auto-switch EditText fields while entering OTP
                    if(!s.toString().isEmpty()) {
                        // If a field gets a second character, only the one at index 1 is kept; for
                        // example "3" followed by typing "7" becomes "37", then "7". That setText
                        // runs this watcher again with one character.
                        if (s.toString().length() > 1) {
                            digits.get(position).setText(s.subSequence(1, 2));
                        }

                        digits.get(position).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.otp_field_filled));

                        // Both focus branches require this field to hold focus. A field filled
                        // while unfocused, as by onOTPReceived, moves no focus, and position + 1
                        // is reached only for fields before the last.
                        if(position == digits.size()-1 &&
                                getActivity().getCurrentFocus() != null &&
                                getActivity().getCurrentFocus().getId() == digits.get(position).getId()){
                            //All digits entered
                            AppUtils.getInstance().hideKeyboard(getContext(), getActivity().getCurrentFocus());
                        }
                        else if (!s.toString().trim().isEmpty()
                                && getActivity().getCurrentFocus() != null &&
                                getActivity().getCurrentFocus().getId() == digits.get(position).getId()) {
                            //Go to next field
                            digits.get(position + 1).requestFocus();

                        }
                    }
                    else{
                        // An emptied field, whether from a delete or from clearOtpFields, resets
                        // itself and its predecessor to the R.string.space text and moves focus
                        // back one field.
                        digits.get(position).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.otp_field_empty));
                        //Clear content of current and go back to previous if not the first
                        if(position != 0) {
                            digits.get(position - 1).setText(getString(R.string.space));
                            digits.get(position - 1).requestFocus();
                        }
                        digits.get(position).setText(getString(R.string.space));
                    }
                    // Runs after every edit, so the Verify button's look follows the current
                    // fields.
                    updateVerifyButtonState();
                }
            });
        }
        //Request focus to first EditText
        digits.get(0).post(new Runnable() {
            @Override
            public void run() {
                digits.get(0).requestFocus();
            }
        });
    }

    /**
     * One handler serves all three bound clicks; the edit-number button pops this fragment off the
     * back stack and returns to the previous screen.
     */
    @OnClick({R.id.fep_resend_otp_btn, R.id.fep_btn_verify, R.id.fw_btn_edit_number})
    void onClick (View v) {
        switch (v.getId()){
            case R.id.fep_btn_verify:
                //Verify OTP
                submitOtp();
                break;

            case R.id.fep_resend_otp_btn:
                //Resend OTP
                sendOtp(true);
                break;

            case R.id.fw_btn_edit_number:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Only the background changes; the button stays clickable, and submitOtp checks completeness
     * again on its own.
     */
    private void updateVerifyButtonState(){
        for(int i=0;i< digits.size(); i++){
            if(digits.get(i).getText().toString().trim().isEmpty()) {
                verifyBtn.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.disabled_bg_2dp_corner));
                return;
            }
        }
        verifyBtn.setBackground(ContextCompat.getDrawable(getActivity(),
                R.drawable.purple_gradient_2dp_corner));
    }

    /**
     * An incomplete code does nothing, with no message. With no network, a message is shown and
     * nothing is sent.
     */
    private void submitOtp(){
        if (isOtpComplete()){
            //If all digits entered submit to server for verification
            Tortalor.getInstance().getMixpanel().track(getString(R.string.event_otp_submitted));

            //Check for Network,
            if(AppUtils.getInstance().isNetworkConnected(getActivity())) {
                AppUtils.getInstance().hideKeyboard(getContext(), getActivity().getCurrentFocus());
                verifyOtp();
            }
            else{
                verificationListener.onOptionSelected("Please enable your Internet connection");
            }
        }
    }

    /**
     * Whitespace is trimmed, so a field holding only spaces counts as empty.
     */
    private boolean isOtpComplete() {
        for(int i=0;i< digits.size(); i++){
            if(digits.get(i).getText().toString().trim().length() == 0) return false;
        }
        return true;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VerificationListener, or this cast throws
        // ClassCastException on attach.
        verificationListener = (VerificationListener) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lets onOTPReceived receive MessageEvent; onStop unregisters, so events
        // arrive only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the fields and shows progress before the request. A resend uses requestOtpAgain and a
     * first send uses requestOtp, each with the device genericId and emailOrPhone.
     */
    public void sendOtp(final boolean resend){
        clearOtpFields();
        verificationListener.onRetry();

        HashMap<String, Object> body = new HashMap<>();
        body.put("genericId", AppUtils.getInstance().getGenericId(getContext()));
        body.put("inputData", emailOrPhone);

        Call<ResponseBody> requestOtp;

        if (resend) requestOtp = TortalorApi.getInstance(ApiConfig.BASE_URL,
                getActivity()).requestOtpAgain(body);
        else requestOtp = TortalorApi.getInstance(ApiConfig.BASE_URL,
                getActivity()).requestOtp(body);

        requestOtp.enqueue(new Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the activity has gone; returning early avoids
                // touching views and getActivity on a finished host.
                if (getActivity() == null || getActivity().isFinishing()) return;
                verificationListener.onDismiss();
                if (response.isSuccessful()) {
                    resendBtn.setVisibility(View.GONE);
                    // A successful resend only shows a confirmation; the countdown label is shown
                    // and the timer restarted only for a first send.
                    if(resend) verificationListener.onOptionSelected(getString(R.string.otp_sent_again));
                    else {
                        resendTxt.setVisibility(View.VISIBLE);
                        resendTimer.start();
                    }
                } else {
                    // An HTTP 400 leaves this screen by popping the back stack and reports that
                    // the user was not found; other error codes only show a generic message.
                    if (response.code() == 400){
                        getActivity().getSupportFragmentManager().popBackStack();
                        verificationListener.onOptionSelected("User not found.");
                    }
                    else
                    verificationListener.onOptionSelected("Something went wrong, Please try again");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                verificationListener.onDismiss();
                verificationListener.onOptionSelected("Something went wrong, Please try again");

            }
        });
    }

    /**
     * Posts genericId, inputData, the joined six-character otp and medium "android". It is called
     * from submitOtp and straight from onOTPReceived, which skips the completeness and network
     * checks.
     */
    private void verifyOtp(){

        verificationListener.onRetry();

        HashMap<String, Object> body = new HashMap<>();
        body.put("genericId", AppUtils.getInstance().getGenericId(getContext()));
        body.put("inputData", emailOrPhone);
        body.put("otp", getEnteredOtp());
        body.put("medium", "android");

        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).verifyOtp(body).enqueue(new Callback<PhoneVerification>() {
            @Override
            public void onResponse(Call<PhoneVerification> call, Response<PhoneVerification> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                verificationListener.onDismiss();
                if(response.isSuccessful()){
                    PhoneVerification phoneVerification = response.body();

                    // When only the mobile number is being updated, a successful verification
                    // stores nothing and does not navigate.
                    if(updatingMobile)
                        noOp();
                    else {
                        // A login token is stored before the user details are fetched, because the
                        // following getUserInfo call depends on it.
                        String loginToken = phoneVerification.getToken(); //Response token, not response code
                        AppUtils.getInstance().setLoginToken(getContext(), loginToken);
                        AppUtils.getInstance().setVerifiedPhone(getContext(),phoneVerification.getUser().getPhone());
                        // Firebase sign-in runs alongside the getUserInfo call below;
                        // PhoneVerifiedEvent and the version check happen only if sign-in
                        // succeeds.
                        FirebaseAuth.getInstance().signInWithCustomToken(phoneVerification.getFirebaseToken())
                                .addOnCompleteListener( new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if(task.isSuccessful()) {
                                            AppUtils.getInstance().checkAppVersion(getContext());
                                            EventBus.getDefault().post(new PhoneVerifiedEvent());
                                        }
                                    }
                                });
                        // Tags this device in OneSignal with the user id returned by the server.
                        OneSignal.sendTag("user_id", phoneVerification.getUser().getId());
                        MixpanelAPI mixpanel = Tortalor.getInstance().getMixpanel();

                        // The identify calls run only when the id differs from the current one.
                        if(mixpanel.getDistinctId() == null || !mixpanel.getDistinctId().equals(phoneVerification.getUser().getId())) {
                            mixpanel.identify(phoneVerification.getUser().getId());
                            mixpanel.getPeople().identify(phoneVerification.getUser().getId());
                            String phone = phoneVerification.getUser().getPhone();
                            // A non-empty phone is required before it is stored as the "Phone"
                            // people property; the TortalorId property is set either way.
                            if (!phone.isEmpty()) {
                                mixpanel.getPeople().set("Phone", phone);
                            }
                            mixpanel.getPeople().set("TortalorId", phoneVerification.getUser().getId());

                        }

                        // Runs without waiting for the Firebase sign-in above to complete.
                        fetchUserAndNavigate();
                    }

                }
                else{
                    try{
                        // The error body is compared, ignoring case, with three exact server
                        // messages; text that matches none of them shows no message.
                        String msg = new String(response.errorBody().string());
                        if (msg.equalsIgnoreCase("Incorrect OTP"))
                            verificationListener.onOptionSelected("Incorrect OTP. Please try again.");
                        else if (msg.equalsIgnoreCase("Incorrect OTP for 5 times in a row")) {
                            // Five wrong codes in a row finish the host activity as well as
                            // showing the message.
                            getActivity().finish();
                            verificationListener.onOptionSelected("Incorrect OTP for 5 times in a row");
                        } else if (msg.equalsIgnoreCase("OTP is expired"))
                            verificationListener.onOptionSelected("OTP is expired");

                    }catch (Exception ex){
                        // Reading the error body can throw IOException, and a null errorBody would
                        // throw here too; either way the exception is logged and a generic message
                        // is shown.
                        Crashlytics.logException(ex);
                        verificationListener.onOptionSelected("Something went wrong, Please try again");
                    }

                }
            }

            @Override
            public void onFailure(Call<PhoneVerification> call, Throwable t) {
                verificationListener.onDismiss();
                verificationListener.onOptionSelected("Something went wrong, Please try again");
            }
        });
    }

    /**
     * Each clear() fires that field's watcher with empty text, so the empty-branch reset and
     * backward focus moves run for every field.
     */
    private void clearOtpFields(){
        for(int i=0;i< digits.size(); i++){
            digits.get(i).getText().clear();
        }
    }

    /**
     * Joins the raw, untrimmed text of the six fields in list order.
     */
    private String getEnteredOtp() {
        String otp = "";
        for(int i=0;i< digits.size(); i++){
            otp += digits.get(i).getText().toString();
        }
        return otp;
    }

    /**
     * Loads the account with the stored login token and saves it as JSON and session data. It then
     * routes: a blocked user goes to UserBlockedActivity. A phone-verified, verified user goes
     * home, fetching a buyer token first if none is saved. An anonymous user goes to shop details,
     * any other phone-verified user to UserVerificationActivity, and a user without a verified
     * phone back to PhoneVerificationActivity.
     */
    private void fetchUserAndNavigate() {
        // Get data
        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).getUserInfo().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response.isSuccessful()){
                    LoginResponse loginResponse = response.body();
                    AppUtils.getInstance().setUserData(getContext(), new Gson().toJson(loginResponse));
                    AppUtils.getInstance().saveSessionData(getContext(), loginResponse);
                    AppUtils.getInstance().markAuthTokenUpdated(getContext());
                     // A second Firebase sign-in, with this response's token, happens only when
                     // the token is present.
                     if (loginResponse.getFirebaseToken() != null){
                         FirebaseAuth.getInstance().signInWithCustomToken(loginResponse.getFirebaseToken())
                                 .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                     @Override
                                     public void onComplete(Task<AuthResult> task) {
                                         if(task.isSuccessful()) {
                                             AppUtils.getInstance().checkAppVersion(getContext());
                                             EventBus.getDefault().post(new PhoneVerifiedEvent());
                                         }
                                     }
                                 });
                     }
                    OneSignal.sendTag("user_id", loginResponse.getUser().getId());
                    // The blocked check comes before every other route, so a blocked account never
                    // reaches home.
                    if(loginResponse.getUserInfo() != null && loginResponse.getUserInfo().isBlocked()){
                        Intent i = new Intent(getContext(), UserBlockedActivity.class);
                        startActivity(i);
                        getActivity().finish();
                        return;
                    }
                    if(loginResponse.getUser().isPhoneVerified()) {
                        if(loginResponse.getUser().isVerified()) {
                            //Fetch the buyer token first if it has not been saved yet
                            if(!AppUtils.getInstance().isBuyerTokenSaved(getContext()))
                                fetchTokenAndOpenHome();
                            else {
                                DeepLinkRouter.openLink("shop/home", getContext());
                                getActivity().finish();
                            }
                        }
                        else if (loginResponse.getUser().isAnonymous()) {
                            // Unlike the other routes, this one keeps the activity and replaces
                            // the fragment in the same container.
                            openShopDetails();
                        }
                        else {
                            Intent i = new Intent(getActivity(), UserVerificationActivity.class);
                            startActivity(i);
                            getActivity().finish();
                            return;
                        }
                    }else{
                        // The extras tell PhoneVerificationActivity to open code entry for the
                        // phone number the server returned.
                        Intent i = new Intent(getContext(), PhoneVerificationActivity.class);
                        i.putExtra("welcome_screen_user_choice", "open_otp_verification");
                        i.putExtra("otp_phone_num", loginResponse.getUser().getPhone());
                        startActivity(i);
                        getActivity().finish();
                        return;
                    }

                }
                else verificationListener.onOptionSelected("Something went wrong. Please try again.");
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                verificationListener.onOptionSelected("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Shows a message and stops when offline. Otherwise it requests an auth token, stores it as
     * the login token and marks the buyer token saved, so later logins take the direct home route
     * in fetchUserAndNavigate.
     */
    private void fetchTokenAndOpenHome() {
        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            verificationListener.onOptionSelected("No Internet. Please check your network connection and try again.");
            return;
        }
        verificationListener.onRetry();
        HashMap<String, Object> body = new HashMap<>();
        // This body is built but never passed to getAuthToken.
        body.put("token", AppUtils.getInstance().getLoginToken(getContext()));
        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).getAuthToken().enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                verificationListener.onDismiss();
                if(response.isSuccessful()){
                    TokenResponse tokenResponse = response.body();
                    AppUtils.getInstance().setLoginToken(getContext(), tokenResponse.getToken());
                    AppUtils.getInstance().markBuyerTokenSaved(getContext());
                    DeepLinkRouter.openLink("shop/home", getContext());
                    getActivity().finish();
                }
                else {
                    verificationListener.onOptionSelected("Something went wrong. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                verificationListener.onDismiss();
                verificationListener.onOptionSelected("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Called only on the updatingMobile path of a successful verification.
     */
    private void noOp(){
        //Nothing to do when only the mobile number is being updated.
    }

    /**
     * pv_back is looked up in the host activity's layout; hosts without that view are skipped by
     * the null check.
     */
    private void showBackButton(){
        MyTextView back = (MyTextView) getActivity().findViewById(R.id.pv_back);
        if (back != null) back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        showBackButton();

        // A new receiver is registered on every resume and unregistered in onPause, so
        // registrations stay balanced across resume and pause cycles.
        smsReceiver = new SmsRetrievedReceiver();
        IntentFilter filter = new IntentFilter();
        // The action string matches the broadcast sent by the SMS retriever started below.
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        getActivity().registerReceiver(smsReceiver, filter);
        // The SMS retriever hands the OTP message to smsReceiver; a failure to start it is logged.
        SmsRetriever.getClient(getActivity()).startSmsRetriever()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Crashlytics.logException(e);
                    }
                });
    }

    /**
     * Delivered on the main thread, so the fields can be set directly. event.value needs at least
     * as many characters as there are fields, or charAt throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOTPReceived(tortalor.it.tortalor.phone.events.MessageEvent event) {
        for(int i=0;i< digits.size(); i++){
            digits.get(i).setText(String.valueOf(event.value.charAt(i)));
        }
        verifyOtp();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failed unregister is logged rather than allowed to crash the pause.
        try{
            if(smsReceiver != null)
                getActivity().unregisterReceiver(smsReceiver);
        }
        catch (Exception e){
            Crashlytics.logException(e);
        }

    }

    /**
     * The new fragment replaces the current one in al_fragment_container and is added to the back
     * stack, so Back returns to this screen with the reverse slide animations.
     */
    private void openShopDetails(){
        FragmentShopDetails fragmentShopDetails = new FragmentShopDetails();
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                        R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .addToBackStack(FragmentShopDetails.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragmentShopDetails)
                .commit();
    }

    @Override
    public void onStop() {
        // Unregistering first stops MessageEvent delivery before the timer is cancelled, so no
        // late event triggers verifyOtp after the fragment stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
        resendTimer.cancel();
    }
}
