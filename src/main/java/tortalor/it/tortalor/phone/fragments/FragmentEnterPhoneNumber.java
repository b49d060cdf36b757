/*
 * Collects a ten-digit mobile number and requests an OTP for it, reporting progress and messages
 * to the host activity through VerificationListener. On view creation it builds a TrueClient and
 * hands it to UpdateProfileActivity or PhoneVerificationActivity, depending on the
 * "updatingMobile" argument. The verify button runs submitPhoneNumber, which needs a stored
 * generic id. If none is stored, registerDevice fetches and saves one, then calls
 * submitPhoneNumber again. onAttach must set callbacks before any of this runs, because every
 * branch reports through them.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.crashlytics.android.Crashlytics;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import java.util.HashMap;

import okhttp3.ResponseBody;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.Tortalor;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.profile.activities.UpdateProfileActivity;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentEnterPhoneNumber extends TransitionFragment {

  @BindView(R.id.fep_et_enter_phone)
  MyEditText mobile_no;
  @BindView(R.id.fep_btn_verify)
  MyTextView submitBtn;
  /**
   * Read from the "updatingMobile" argument and stays false when there are no arguments; it
   * selects which activity type receives the TrueClient.
   */
  boolean updatingMobile = false;
  String genericId;
  /**
   * Filled by the SDK success callback below.
   */
  TrueProfile trueProfile;

  private VerificationListener callbacks;
  /**
   * Passed to registerDevice, where 0 means resubmit the phone number once a generic id is saved.
   */
  private final int defaultValue = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_enter_phone, container, false);
    ButterKnife.bind(this, view);

    if (getArguments() != null) {
      updatingMobile = getArguments().getBoolean("updatingMobile");
    }


    // The failure path reports a fixed message through callbacks.onOptionSelected; the success
    // path only stores the profile.
    ITrueCallback sdkCallback = new ITrueCallback() {

      @Override
      public void onSuccesProfileShared(final TrueProfile trueProfile) {
        // profile successfully recieved 
        FragmentEnterPhoneNumber.this.trueProfile = trueProfile;
      }

      @Override
      public void onFailureProfileShared(final TrueError trueError) {
        // handle failure 
        callbacks.onOptionSelected("Something went wrong. Please try again.");

      }
    };
    // The TrueClient construction and the activity cast both sit inside this try. An SDK error, or
    // a host that is not the expected activity type, is logged to Crashlytics, and the view is
    // still returned.
    try {
      TrueClient trueClient = new TrueClient(getContext(), sdkCallback);
      if (updatingMobile) {
        ((UpdateProfileActivity) getActivity()).setTrueClient(trueClient);
      } else {
        ((PhoneVerificationActivity) getActivity()).setTrueClient(trueClient);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }

    return view;
  }

  @OnTextChanged(R.id.fep_et_enter_phone)
  void onMobileTextChanged(CharSequence text) {

    // Runs on every edit. Typing the tenth digit of "9876543210" hides the keyboard, clears focus,
    // passes the number to callbacks.onError and shows the enabled background. Deleting back to
    // nine characters restores the disabled background. The button stays clickable either way, so
    // onClick repeats the length check.
    if (text.length() == 10) {
      AppUtils.getInstance().hideKeyboard(getContext(), getActivity().getCurrentFocus());
      mobile_no.clearFocus();
      callbacks.onError(text.toString());
      submitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.purple_gradient_2dp_corner));

    } else {
      submitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.disabled_bg_2dp_corner));
    }
  }


  @OnClick({R.id.fep_btn_verify, R.id.f_epn_privacy_link, R.id.f_epn_permission_link})
  void onClick(View view) {

    switch (view.getId()) {
      case R.id.f_epn_privacy_link:
        HashMap<String, String> extrasNow = new HashMap<>();
        extrasNow.put("url", getString(R.string.privacy_url));
        DeepLinkRouter.openLinkWithExtras("web", getContext(), extrasNow);
        break;

      case R.id.f_epn_permission_link:
        HashMap<String, String> extrasNow1 = new HashMap<>();
        extrasNow1.put("url", getString(R.string.android_permissions_url));
        DeepLinkRouter.openLinkWithExtras("web", getContext(), extrasNow1);
        break;

      case R.id.fep_btn_verify:
        // Only the length is checked here, not the characters.
        if (mobile_no.getText().toString().length() == 10) {
          Tortalor.getInstance().getMixpanel().track(getString(R.string.event_phone_number_submitted));
          submitPhoneNumber();
        } else {
          Toast.makeText(getActivity(), "Mobile number needs to be 10 digits", Toast.LENGTH_SHORT)
              .show();
        }
        break;
    }

  }

  @Override
  public void onAttach(Context context) {

    super.onAttach(context);
    // The host activity must implement VerificationListener, or this cast throws
    // ClassCastException when the fragment attaches.
    callbacks = (VerificationListener) context;
  }

  public void submitPhoneNumber() {

    // The offline check returns before onRetry, so this path needs no matching onDismiss.
    if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
      callbacks.onOptionSelected(getString(R.string.no_internet_generic_msg));
      return;
    }
    // onRetry starts the progress state; the response paths below and in registerDevice end it
    // with onDismiss.
    callbacks.onRetry();
    final HashMap<String, Object> submitBody = new HashMap<>();

    genericId = AppUtils.getInstance().getGenericId(getContext());
    // With no stored id, registration runs first and calls this method again on success. On that
    // second pass the id is non-empty, so the OTP request goes ahead.
    if (genericId.isEmpty()) {
      registerDevice(defaultValue);
      return;
    }
    submitBody.put("genericId", genericId);
    submitBody.put("phone", mobile_no.getText().toString());

    ApiService getApi = TortalorApi.getInstance(ApiConfig.baseUrl, getActivity());
    Call<ResponseBody> requestOtpCall = getApi.requestOtp(submitBody);
    requestOtpCall.enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // A response can arrive after the fragment has detached; returning early avoids calling
        // getString and getContext on a detached fragment.
        if (getActivity() == null) return;
        if (response.isSuccessful()) {
          // Saves the field's text as it reads when the response arrives, as the verified phone.
          AppUtils.getInstance()
              .setVerifiedPhone(getContext(), mobile_no.getText().toString());
          callbacks.onDismiss();
        } else {
          callbacks.onDismiss();
          callbacks.onOptionSelected(getString(R.string.generic_error_msg));
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

        if (getActivity() == null) return;
        callbacks.onDismiss();
        callbacks.onOptionSelected(getString(R.string.generic_error_msg));
      }
    });
  }

  /**
   * The parameter shadows the field of the same name, and only the argument's value is tested
   * below.
   */
  private void registerDevice(int defaultValue) {

    if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
      callbacks.onDismiss();
      callbacks.onOptionSelected(getString(R.string.no_internet_generic_msg));
      return;
    }
    HashMap<String, Object> signUpData = new HashMap<>();
    HashMap<String, String> signUpDataInput = new HashMap<>();
    // The request body takes the form {"data": {"android_id": <device id>}}.
    signUpDataInput.put("android_id", AppUtils.getInstance().getDeviceId(getContext()));
    signUpData.put("data", signUpDataInput);

    ApiService api = TortalorApi.getInstance(ApiConfig.baseUrl, getContext());
    Call<IdResponse> loginCall = api.requestGenericData(signUpData);
    loginCall.enqueue(new Callback<IdResponse>() {
      @Override
      public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {

        if (getActivity() == null) return;
        if (response.isSuccessful()) {

          // Progress is dismissed here; the resubmit below calls onRetry again, so the progress
          // state restarts for the OTP request.
          callbacks.onDismiss();

          IdResponse idResponse = response.body();
          genericId = idResponse.getId();
          if (genericId != null) {
            // save code in local storage
            AppUtils.getInstance().setGenericId(getContext(), genericId);
            // submitPhoneNumber passes 0, so a saved id leads straight back into the phone
            // submission.
            if (defaultValue == 0) {
              submitPhoneNumber();
            }
          }

        } else {

          callbacks.onDismiss();
          callbacks.onOptionSelected(getString(R.string.generic_error_msg));
        }
      }

      @Override
      public void onFailure(Call<IdResponse> call, Throwable t) {

        if (getActivity() == null) return;
        callbacks.onDismiss();
        callbacks.onOptionSelected("Something went wrong. Please try again.");
      }
    });
  }

  @Override
  public void onResume() {

    super.onResume();
    // Runs on every resume, so returning to this fragment from the back stack hides the back
    // button again.
    hideBackButton();
  }

  private void hideBackButton() {

    // The button is looked up in the host activity's layout, not the fragment's, and is hidden
    // only if that layout has it.
    MyTextView backBtn = getActivity().findViewById(R.id.pv_back);

    if (backBtn != null) {
      backBtn.setVisibility(View.GONE);
    }
  }


}
