/*
 * Takes an email address or phone number for a password reset and moves to the OTP screen once the
 * server accepts it. validateInput classifies and checks the text, and the error label's
 * visibility decides whether submitEmailOrPhone runs. Submission needs a generic id. If none is
 * stored, registerDevice obtains one, saves it and re-enters submitEmailOrPhone. Progress and
 * messages go through the host's VerificationListener, set in onAttach.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import tortalor.it.tortalor.InputValidator;
import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentEnterPhoneOrEmail extends TransitionFragment {

  @BindView(R.id.fepe_email_phn)
  MyEditText emailPhone;
  @BindView(R.id.fepe_email_or_phn_error)
  MyTextView emailPhnError;
  @BindView(R.id.fepe_submit)
  MyTextView submit;

  String genericId;

  private VerificationListener callbacks;
  /**
   * Set by validateInput and passed to the OTP screen to say whether the input was treated as a
   * phone number.
   */
  private boolean isPhoneInput = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_enter_phn_email, container, false);
    ButterKnife.bind(this, view);

    emailPhone.setSingleLine(true);
    // Read once per view creation; registerDevice replaces it in place when it gets a new id.
    genericId = AppUtils.getInstance().getGenericId(getContext());
    return view;
  }

  @Override
  public void onAttach(Context context) {

    super.onAttach(context);
    // The host must implement VerificationListener, or this cast throws ClassCastException.
    callbacks = (VerificationListener) context;

  }

  @OnTextChanged(R.id.fepe_email_phn)
  void onTextChanged() {

    // Any edit hides the error label, so a stale error never blocks the next submit.
    emailPhnError.setVisibility(View.GONE);
  }

  @OnClick(R.id.fepe_submit)
  void onClick() {

    validateInput();
  }

  private void validateInput() {

    String email_or_phn = emailPhone.getText().toString();

    if (email_or_phn.isEmpty()) {
      emailPhnError.setText(getString(R.string.pls_enter_email_phn));
      emailPhnError.setVisibility(View.VISIBLE);
    } else if (InputValidator.isNumeric(email_or_phn)) {
      isPhoneInput = true;
      if (email_or_phn.length() != 10) {
        emailPhnError.setText(getString(R.string.pls_enter_valid_phn));
        emailPhnError.setVisibility(View.VISIBLE);
      }
    } else {
      isPhoneInput = false;
      boolean isValidEmail = InputValidator.isValidEmail(email_or_phn);
      // Non-numeric text such as "a@b" is accepted or rejected by isValidEmail alone.
      if (!isValidEmail) {
        emailPhnError.setText(getString(R.string.pls_enter_valid_email_or_phone));
        emailPhnError.setVisibility(View.VISIBLE);
      }
    }

    // The label's visibility doubles as the result: any branch that showed an error leaves it
    // VISIBLE, which skips submission.
    if (emailPhnError.getVisibility() == View.GONE) {
      // no error; submit email/phone
      submitEmailOrPhone();
    }
  }

  private void submitEmailOrPhone() {

    if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
      callbacks.onOptionSelected("Please enable your Internet connection");
      return;
    }

    // onRetry starts progress; each response path below dismisses it.
    callbacks.onRetry();

    // With an empty id, registration runs first and calls this method again once an id is saved.
    if (genericId.isEmpty()) {
      // register the device
      registerDevice();
      return;
    }

    HashMap<String, Object> postData = new HashMap<>();
    postData.put("inputData", emailPhone.getText().toString());
    postData.put("genericId", genericId);

    ApiService getApi = TortalorApi.getInstance(ApiConfig.baseUrl, getActivity());
    Call<IdResponse> postPhoneAccountCall = getApi.requestPasswordReset(postData);
    postPhoneAccountCall.enqueue(new Callback<IdResponse>() {
      @Override
      public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {


        // Returns early if the fragment has detached or its activity is finishing, since the code
        // below needs both.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }

        callbacks.onDismiss();

        if (response.isSuccessful()) {
          IdResponse idResponse = response.body();
          String deviceId = idResponse.getId();
          // The id returned by the reset request overwrites the stored generic id.
          AppUtils.getInstance().setGenericId(getContext(), deviceId);

          // open the OTP verification screen
          openOtpVerification();
        } else {

          try {
            // The raw error-body text is shown as the message. Reading it can throw, and that
            // falls back to a fixed message.
            String msg = new String(response.errorBody().string());
            callbacks.onOptionSelected(msg);
          } catch (Exception e) {
            Crashlytics.logException(e);
            callbacks.onOptionSelected("Something went wrong, Please try again");
          }

        }
      }

      @Override
      public void onFailure(Call<IdResponse> call, Throwable t) {

        // Unlike onResponse, this path has no activity check before reporting.
        callbacks.onDismiss();
        callbacks.onOptionSelected("Something went wrong. Please try again.");

      }
    });

  }

  private void openOtpVerification() {

    FragmentResetPasswordOtpVerification resetVerification;
    resetVerification = FragmentResetPasswordOtpVerification
        .newInstance(emailPhone.getText().toString(), isPhoneInput);


    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // The four animations are enter, exit, pop-enter and pop-exit. The back-stack entry lets Back
    // return to this screen.
    transaction.setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in,
        R.anim.card_slide_right_out)
        .addToBackStack(FragmentResetPasswordOtpVerification.class.getSimpleName())
        .replace(R.id.al_fragment_container, resetVerification)
        .commit();

  }


  private void registerDevice() {

    if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
      callbacks.onDismiss();
      callbacks.onOptionSelected(
          "No Internet. Please check your network connection and try again.");
      return;
    }
    HashMap<String, Object> signUpData = new HashMap<>();
    HashMap<String, String> signUpDataInput = new HashMap<>();
    signUpDataInput.put("android_id", AppUtils.getInstance().getDeviceId(getContext()));
    // The request body takes the form {"data": {"android_id": <device id>}}.
    signUpData.put("data", signUpDataInput);

    ApiService api = TortalorApi.getInstance(ApiConfig.baseUrl, getContext());
    Call<IdResponse> loginCall = api.requestGenericData(signUpData);
    loginCall.enqueue(new Callback<IdResponse>() {
      @Override
      public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {

        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }

        // Progress is dismissed before branching; a successful retry through submitEmailOrPhone
        // calls onRetry again.
        callbacks.onDismiss();

        if (response.isSuccessful()) {
          IdResponse idResponse = response.body();
          String newId = idResponse.getId();
          // A null id is reported as an error instead of being saved, so the empty-id check cannot
          // loop on it.
          if (newId != null) {
            genericId = newId;

            // save code in local storage
            AppUtils.getInstance().setGenericId(getContext(), genericId);
            submitEmailOrPhone();
          } else {
            callbacks.onOptionSelected("Something went wrong. Please try again.");
          }
        } else {
          callbacks.onOptionSelected("Something went wrong. Please try again.");
        }
      }

      @Override
      public void onFailure(Call<IdResponse> call, Throwable t) {

        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        callbacks.onDismiss();
        callbacks.onOptionSelected("Something went wrong. Please try again.");
      }
    });
  }
}
