/*
 * Collects a six-digit OTP for a password reset and exchanges it for a reset token. newInstance
 * passes the destination the OTP was sent to and whether that destination is a phone. setupView
 * shows the destination, wires the per-digit watchers and starts a 30-second countdown, after
 * which the resend button appears. verifyOtp sends the joined digits with the generic id and
 * destination, stores the returned reset token through AppUtils, and replaces this screen with
 * FragmentResetPassword, which reads that token. Each request and message goes through the
 * activity as a VerificationListener.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.views.OtpEditText;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.models.PhoneBalance;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentResetPasswordOtpVerification extends TransitionFragment {


    @BindView(R.id.frpov_resend_otp_txt)
    MyTextView resendTxt;
    @BindView(R.id.frpov_resend_otp_btn)
    MyTextView resendBtn;
    /**
     * The order one to six is the order of the OTP string and of focus movement between fields.
     */
    @BindViews({R.id.frpov_otp_digit_one, R.id.frpov_otp_digit_two, R.id.frpov_otp_digit_three
            , R.id.frpov_otp_digit_four, R.id.frpov_otp_digit_five, R.id.frpov_otp_digit_six})
    List<OtpEditText> digits;
    @BindView(R.id.frpov_btn_verify)
    MyTextView verifyBtn;
    @BindView(R.id.frpov_label_please_wait)
    MyTextView autoFetchText;
    View rootView;
    String genericId;
    /**
     * The destination from the arguments; it is shown in the label and sent with both resend and
     * verify.
     */
    String inputData;
    private CountDownTimer resendTimer;
    /**
     * 30 seconds, ticking once per second.
     */
    private long resendTimeoutMillis = 30000;
    private VerificationListener host;
    boolean  isFlowPasswordReset = false;
    private boolean isPhone;


    /**
     * The arguments go in a Bundle so they survive the fragment being recreated; onCreateView
     * reads them back under the same keys.
     */
    public static FragmentResetPasswordOtpVerification newInstance(String inputData,boolean isPhone) {

        FragmentResetPasswordOtpVerification frpov = new FragmentResetPasswordOtpVerification();

        Bundle bundle = new Bundle();
        bundle.putString("inputData", inputData);
        bundle.putBoolean("isPhone", isPhone);
        frpov.setArguments(bundle);

        return frpov;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_reset_password_otp_verification, container, false);
        ButterKnife.bind(this, rootView);
        // With no arguments, inputData stays null and isPhone stays false.
        if (getArguments() != null) {
            isFlowPasswordReset = getArguments().getBoolean("is_flow_password_reset");
            inputData = getArguments().getString("inputData");
            isPhone = getArguments().getBoolean("isPhone");
        }
        setupView();
        return rootView;
    }

    private void setupView() {
        setupDigitWatchers();



        // A phone destination gets the auto-fetch wording; any other destination gets the
        // manual-entry wording.
        if (isPhone) {
            autoFetchText.setText("Please wait while we fetch the OTP for you.");
        } else {
            autoFetchText.setText("Please enter OTP.");
        }


        MyTextView labelOtpSent = (MyTextView) rootView.findViewById(R.id.frpov_label_otp_sent);
        labelOtpSent.setText(getString(R.string.otp_has_been_sent_on) + inputData);


        // For example, with 12,400 ms left, seconds is 12 and "%2d" gives "12"; with 5,400 ms left
        // it gives " 5", padded to two characters. The % 60 keeps the value under 60, which a
        // 30-second timeout never reaches.
        resendTimer = new CountDownTimer(resendTimeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                resendTxt.setText(getString(R.string.resend_otp_in)
                        + String.format("%2d", seconds % 60) + getString(R.string.seconds));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the countdown text is hidden and the resend button is
                // shown.
                resendTxt.setVisibility(View.GONE);
                resendBtn.setVisibility(View.VISIBLE);
            }
        };

        // Started once per view creation; onDetach cancels it.
        resendTimer.start();

    }

    /**
     * Each watcher captures its field's index so that it can move focus to the neighbouring
     * fields.
     */
    private void setupDigitWatchers() {


        for (int i = 0; i < digits.size(); i++) {
            final int position = i;

            digits.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().isEmpty()) {

                        // Typing into a filled field leaves two characters, so "3" followed by "7"
                        // gives "37" and only the second character, "7", is kept. The setText call
                        // fires this watcher again with one character.
                        if (editable.toString().length() > 1) {
                            digits.get(position).setText(editable.subSequence(1, 2));
                        }

                        digits.get(position).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.otp_field_filled));

                        // If last otp field, hide keyboard
                        if (position == digits.size() - 1 && getActivity().getCurrentFocus() != null &&
                                getActivity().getCurrentFocus().getId() == digits.get(position).getId()) {
                            AppUtils.getInstance().hideKeyboard(getContext(),getActivity().getCurrentFocus());
                        } else if (!editable.toString().trim().isEmpty() && getActivity().getCurrentFocus() != null &&
                                getActivity().getCurrentFocus().getId() == digits.get(position).getId()) {
                            // Focus moves forward only when this field has focus and its trimmed
                            // text is non-empty. The focused last field is handled above, so
                            // position + 1 stays within the list.
                            digits.get(position + 1).requestFocus();
                        }
                    } else {
                        // An emptied field shows the empty background. It gives the previous field
                        // R.string.space and moves focus there, then gets that same string itself.
                        digits.get(position).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.otp_field_empty));
                        if (position != 0) {

                            digits.get(position - 1).setText(getString(R.string.space));
                            digits.get(position - 1).requestFocus();

                        }

                        digits.get(position).setText(getString(R.string.space));

                    }

                    // Runs after every change, so the verify button reflects all six fields.
                    updateVerifyButton();

                }

            });

        }

    }

    @OnClick({R.id.frpov_resend_otp_btn, R.id.frpov_btn_verify, R.id.frpov_btn_edit_number})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.frpov_btn_verify:
                verifyOtp();
                break;

            case R.id.frpov_btn_edit_number:
               // Returns to the previous fragment on the back stack so the destination can be
               // changed.
               getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.frpov_resend_otp_btn:
                resendOtp();
                break;
        }
    }



    /**
     * Clears the digits, then asks the server to resend the OTP to inputData with a freshly read
     * generic id and type "buyer". On success the resend button is hidden. The countdown is not
     * restarted here, so the countdown text also stays hidden. Each path past the activity guard
     * calls onDismiss and shows a message.
     */
    public void resendOtp() {


        // Clearing fires each field's watcher through its empty branch.
        clearDigits();
        host.onRetry();
        genericId = AppUtils.getInstance().getGenericId(getContext());
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("genericId", genericId);
        stringObjectHashMap.put("inputData", inputData);
        stringObjectHashMap.put("type", "buyer");
        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity())
                .requestPasswordResetOtpAgain(stringObjectHashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment may be detached when the reply arrives, and getString and the views
                // need it attached.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    resendBtn.setVisibility(View.GONE);
                    host.onOptionSelected(getString(R.string.otp_sent_again));
                    host.onDismiss();
                } else {
                    host.onDismiss(); 
                    host.onOptionSelected("Something went wrong, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                host.onDismiss();
                host.onOptionSelected("Something went wrong, Please try again");
            }
        });

    }

    private void clearDigits() {
        for (int i = 0; i < digits.size(); i++) {
            digits.get(i).getText().clear();
        }
    }


    /**
     * Only the background drawable changes: the disabled look while any field is empty, and the
     * gradient once all six hold text.
     */
    private void updateVerifyButton() {
        for (int i = 0; i < digits.size(); i++) {
            if (digits.get(i).getText().toString().isEmpty()) {
                verifyBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.disabled_bg_2dp_corner));
                return;
            }
        }

        verifyBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.purple_gradient_2dp_corner));
    }

    /**
     * Joins the fields in list order, so "1", "2", "3", "4", "5", "6" gives "123456"; it does not
     * check that each one is a digit.
     */
    private String getEnteredOtp() {
        String otp = "";
        for (int i = 0; i < digits.size(); i++) {
            otp = otp + digits.get(i).getText().toString();
        }

        return otp;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host= (VerificationListener) context;
    }


    /**
     * Sends the joined OTP with the generic id read fresh from AppUtils (not from the genericId
     * field), plus inputData and medium "android".
     */
    private void verifyOtp() {
        host.onRetry();

        HashMap<String,Object> body = new HashMap<>();
        body.put("genericId", AppUtils.getInstance().getGenericId(getContext()));
        body.put("inputData",inputData);
        body.put("otp",getEnteredOtp());
        body.put("medium","android");

        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).
                verifyResetOtp(body).enqueue(new Callback<PhoneBalance>() {
            @Override
            public void onResponse(Call<PhoneBalance> call, Response<PhoneBalance> response) {
                if (getActivity() == null) return;
                host.onDismiss();
                if(response.isSuccessful()){
                    final PhoneBalance phoneBalance = response.body();
                    // Stored before navigating because FragmentResetPassword reads this token when
                    // it sends the new password.
                    AppUtils.getInstance().setPasswordResetToken(getActivity(),phoneBalance.getResetToken());
                    navigateToResetPassword();
                }
                else {
                    try {
                        // The error body is read as text and compared, ignoring case, with three
                        // server messages; any other text gets the generic message.
                        String error = response.errorBody().string();
                        if(error.equalsIgnoreCase("Incorrect OTP")){
                            host.onOptionSelected("Incorrect OTP. Please try again.");
                        } else if(error.equalsIgnoreCase("Incorrect OTP for 5 times in a row")){
                            // After too many wrong tries, or with an expired OTP, the user is sent
                            // back to the previous screen before the message shows.
                            getActivity().getSupportFragmentManager().popBackStack();
                            host.onOptionSelected("Incorrect OTP for 5 times in a row");
                        } else if(error.equalsIgnoreCase("OTP is expired")){
                            getActivity().getSupportFragmentManager().popBackStack();
                            host.onOptionSelected("OTP is expired");
                        } else {
                            host.onOptionSelected("Something went wrong, Please try again");
                        }
                    } catch (IOException e) {
                        // If the error body cannot be read, only the stack trace is printed and no
                        // message is shown.
                        e.printStackTrace();
                    }

                }

            }
            @Override
            public void onFailure(Call<PhoneBalance> call, Throwable t) {
                if (getActivity() == null) return;
                host.onDismiss();
                host.onOptionSelected("Something went wrong, Please try again");
            }
        });


    }


    /**
     * Uses the same transaction pattern as the shop details screen, so back returns to this OTP
     * screen.
     */
    private void navigateToResetPassword() {
        FragmentResetPassword fragment = new FragmentResetPassword();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .addToBackStack(FragmentResetPassword.class.getSimpleName())
                .replace(R.id.al_fragment_container, fragment)
                .commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops onTick and onFinish from touching views and string resources after the fragment
        // leaves its activity.
        resendTimer.cancel();
    }




}
