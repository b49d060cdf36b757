/*
 * Collects a six-digit pincode and one shop category on a registration screen, checks the pincode
 * with the server, then updates the account and sends the user to the next screen. When the view
 * is created it loads category tiles into a three-column grid. Tile taps arrive as
 * PhoneNumberEvent over EventBus, but only while the fragment is started. Pincode edits and those
 * events both refresh the verify button's look. A verify click checks the network and validates
 * the input, then calls resolvePincode; a resolved district and state lead to registerUser, which
 * stores the session and routes by the user's flags. The host activity must implement
 * VerificationListener, which gets the loading calls and the error texts.
 */
package tortalor.it.tortalor.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.phone.VerificationListener;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.adapters.ShopCategoryAdapter;
import tortalor.it.tortalor.phone.events.PhoneNumberEvent;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.PincodeResponse;
import tortalor.it.tortalor.twilio.events.FirebaseSignInEvent;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentShopDetails extends TransitionFragment {

    @BindView(R.id.f_sd_pincode_error)
    MyTextView pincodeError;
    @BindView(R.id.f_sd_category_error)
    MyTextView categoryError;
    @BindView(R.id.f_sd_rv_shop_category)
    RecyclerView rvShopCategories;
    @BindView(R.id.f_sd_pincode)
    MyEditText pincode;
    @BindView(R.id.f_sd_btn_verify)
    MyTextView verify;

    /**
     * Holds at most one category, because shopCategorySelected clears the list before adding; the
     * whole list is sent as "category" and its first entry becomes the push tag.
     */
    List<String> selectedCategories = new ArrayList<>();

    /**
     * Set from the host in onAttach. onRetry is called before each request, onDismiss when the
     * pincode and account requests return, and onOptionSelected receives the user-facing message
     * text.
     */
    private VerificationListener loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_shop_details, container, false);
        ButterKnife.bind(this, layoutView);
        rvShopCategories.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Runs on every view creation, so returning to this screen records the shop-details step
        // again.
        AppPrefs.getInstance().setShopDetailsStep(getActivity());
        // Asynchronous; the grid stays empty until the response arrives, and any failure shows
        // only the generic message.
        loadShopCategories();
        return layoutView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time if the host activity does not implement
        // VerificationListener.
        loadingView = (VerificationListener) context;

    }

    private void loadShopCategories() {
        TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).getRegistrationCategories().enqueue(new Callback<ExplorePage>() {
            @Override
            public void onResponse(Call<ExplorePage> call, Response<ExplorePage> response) {
                if (response.isSuccessful()) {
                    ExplorePage res = response.body();
                    // Only the first component's images are used as the category tiles; an empty
                    // component list or a null body shows the error instead.
                    if (res == null || res.components == null || res.components.isEmpty()) {
                        loadingView.onOptionSelected("Something went wrong, Please try again");
                        return;
                    }
                    // Each image of the first component becomes one tile; later components are
                    // ignored.
                    ShopCategoryAdapter shopCategoryAdapter = new ShopCategoryAdapter(getActivity(), res.components.get(0).baseProps.images);
                    rvShopCategories.setAdapter(shopCategoryAdapter);
                } else {
                    loadingView.onOptionSelected("Something went wrong, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ExplorePage> call, Throwable t) {
                loadingView.onOptionSelected("Something went wrong, Please try again");
            }
        });
    }


    @OnTextChanged(R.id.f_sd_pincode)
    void onTextChanged(CharSequence s) {
        // The keyboard hides once the text reaches six characters, for example when the sixth
        // digit is typed. Any edit also clears a pincode error shown earlier.
        if (s.toString().length() == 6) {
            AppUtils.getInstance().hideKeyboard(getContext(), getActivity().getCurrentFocus());
        }
        pincodeError.setVisibility(View.GONE);
        updateVerifyButton();
    }


    /**
     * MAIN thread mode lets the handler touch views directly; events arrive only between onStart
     * and onStop, when the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopCategorySelected(PhoneNumberEvent event) {
        categoryError.setVisibility(View.GONE);
        // Only one category is kept selected at a time
        selectedCategories.clear();
        selectedCategories.add(event.getValue());
        updateVerifyButton();
    }

    private void updateVerifyButton() {
        // Only the background changes; the button stays clickable, so onClick repeats both checks
        // and shows the matching error.
        if (pincode.getText().toString().length() == 6 && !selectedCategories.isEmpty()) {
            verify.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.purple_gradient_2dp_corner));
        } else {
            verify.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.disabled_bg_2dp_corner));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the two calls paired, so the fragment
        // is never registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.f_sd_btn_verify)
    void onClick() {
        // When offline the user sees only the connection message; no validation runs and no error
        // label appears.
        if (AppUtils.getInstance().isNetworkConnected(getActivity())) {
            AppUtils.getInstance().hideKeyboard(getContext(), getActivity().getCurrentFocus());
            // The checks short-circuit, so a five-digit pincode with no category shows only the
            // pincode error; the category error appears on a later click.
            if (isPincodeValid() && isCategorySelected()) {
                verifyPincode();
            }
        } else {
            loadingView.onOptionSelected("Please enable your Internet connection");
        }
    }

    /**
     * Checks length only; whether the pincode exists is decided by the server in verifyPincode.
     */
    private boolean isPincodeValid() {
        if (pincode.getText().toString().length() == 6) {
            return true;
        } else {
            pincodeError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private boolean isCategorySelected() {
        if (selectedCategories.isEmpty()) {
            categoryError.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called only after resolvePincode returns a non-empty district and state; it reuses the
     * loading view that verifyPincode dismissed.
     */
    private void registerUser() {
        loadingView.onRetry();
        HashMap<String, Object> registrationDetails = new HashMap<>();
        registrationDetails.put("role", "buyer");
        registrationDetails.put("category", selectedCategories);
        registrationDetails.put("pincode", pincode.getText().toString());
        registrationDetails.put("medium", "android");
        // The phone number comes from the verified value that AppUtils stored, not from this
        // screen.
        registrationDetails.put("mobile", AppUtils.getInstance().getVerifiedPhone(getActivity()));


        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).updateAccount(registrationDetails).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Returns early if the fragment has detached while the request was in flight, so
                // no activity calls run on a missing host.
                if (getActivity() == null) return;
                loadingView.onDismiss();
                if (response.isSuccessful()) {
                    final LoginResponse loginResponse = response.body();
                    // The token and session are saved before any navigation, so the next screen
                    // can already use them.
                    AppUtils.getInstance().setLoginToken(getActivity(), loginResponse.getToken());
                    AppUtils.getInstance().saveSessionData(getContext(), loginResponse);
                    AppUtils.getInstance().markAuthTokenUpdated(getContext());
                    // Firebase sign-in runs only when the server sends a token and does not block
                    // routing; only a successful sign-in checks the app version and posts
                    // FirebaseSignInEvent.
                    if (loginResponse.getFirebaseToken() != null) {
                        FirebaseAuth.getInstance().signInWithCustomToken(loginResponse.getFirebaseToken())
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            AppUtils.getInstance().checkAppVersion(getContext());
                                            EventBus.getDefault().post(new FirebaseSignInEvent());
                                        }
                                    }
                                });
                    }
                    OneSignal.sendTag("user_id", loginResponse.getUser().getId());
                    if (selectedCategories != null && selectedCategories.size() > 0) {
                        OneSignal.sendTag("category", selectedCategories.get(0));
                    }

                    // The blocked flag is checked before buyer or verified, so a blocked user
                    // always goes to UserBlockedActivity.
                    if (loginResponse.getUser().isBlocked()) {
                        Intent intent = new Intent(getContext(), UserBlockedActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }
                    // Only a verified buyer opens the shop home link; anyone else goes to
                    // UserVerificationActivity. Each branch finishes the host activity.
                    if (loginResponse.getUser().isBuyer() && loginResponse.getUser().isVerified()) {
                        DeepLinkRouter.openLink("shop/home", getContext());
                        getActivity().finish();
                        return;
                    } else {
                        Intent intent = new Intent(getContext(), UserVerificationActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }
                } else {
                    loadingView.onOptionSelected("Something went wrong, Please try again");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() == null) return;
                loadingView.onDismiss();
                loadingView.onOptionSelected("Something went wrong, Please try again");
            }
        });
    }

    private void verifyPincode() {
        loadingView.onRetry();
        TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).resolvePincode(pincode.getText().toString()).enqueue(new Callback<PincodeResponse>() {
            @Override
            public void onResponse(Call<PincodeResponse> call, Response<PincodeResponse> response) {
                // Also skips the work while the host is finishing, so nothing starts the account
                // update during teardown.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingView.onDismiss();
                if (response.isSuccessful()) {
                    PincodeResponse pincodeResponse = response.body();
                    // An empty district or state counts as an unknown pincode: the error label
                    // shows and registration does not run.
                    if (pincodeResponse.getDistrict().isEmpty() || pincodeResponse.getState().isEmpty()) {
                        pincodeError.setVisibility(View.VISIBLE);
                    } else {
                        registerUser();
                    }
                } else {
                    // An unsuccessful response uses the shared generic error rather than the
                    // pincode label.
                    AppUtils.getInstance().showGenericError(getContext());
                }


            }

            @Override
            public void onFailure(Call<PincodeResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingView.onDismiss();
                // A network failure shows the default message that AppUtils picks for a null text.
                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }
}
