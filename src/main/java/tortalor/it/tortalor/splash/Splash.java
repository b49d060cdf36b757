/*
 * Decides where the app goes at launch. onCreate reads a remote config node once. If the node
 * flags the service as unavailable, ServiceUnavailableDialog is shown; otherwise routeAfterSplash
 * checks the stored login token. For a "JWT " token, fetchUserAndRoute loads the user and picks
 * the next screen, sometimes by way of refreshSession, which gets a new auth token. Network steps
 * report failure through showErrorDialog, whose callback reruns the same step. Separately, onStart
 * starts a Branch session and saves the link's redirect and extras to preferences.
 */
package tortalor.it.tortalor.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.common.dialogs.MessageDialogFragment;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.WelcomeActivity;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.twilio.TwilioCallService;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen
 */
public class Splash extends PreLoginActivity {

    /**
     * Holds this activity; it is set in onCreate before any listener or callback below reads it.
     */
    private Context context;
    private final String configNode = "conf";
    /**
     * Shown while the user info request runs and hidden whenever a dialog takes over the screen.
     */
    @BindView(R.id.a_splash_loader)
    CircularProgressBar loader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Binding must come before checkServiceStatus, because its callbacks and showErrorDialog
        // use loader.
        ButterKnife.bind(this);

        context = this;
        AppUtils.getInstance().setApplicationId(context, "tortalor.it.demo");
        checkServiceStatus();
    }

    /**
     * Uses a single-value listener, so the node is read once and later changes to it do not
     * trigger routing again.
     */
    private void checkServiceStatus() {
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example/conf")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Routing stops only when a serviceUnavailable child exists and is true; a
                        // missing child or a false value goes on to routeAfterSplash.
                        if (dataSnapshot != null && dataSnapshot.hasChild("serviceUnavailable") &&
                                dataSnapshot.child("serviceUnavailable").getValue(Boolean.class)) {

                            ServiceUnavailableDialog serviceUnavailableDialog =
                                    ServiceUnavailableDialog.newInstance(
                                    dataSnapshot.child("serviceUnavailableMessage").getValue(String.class),
                                    dataSnapshot.child("serviceUnavailableSubMessage").getValue(String.class));

                            // The loader is hidden and routing stops here; leaving the screen is
                            // up to the dialog, whose buttons finish this activity.
                            loader.setVisibility(View.GONE);
                            serviceUnavailableDialog.show(getSupportFragmentManager(), null);
                        } else {
                            routeAfterSplash();
                        }
                    }

                    // If the read is cancelled an error dialog offers to read the config again.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showErrorDialog(getString(R.string.generic_error_msg), new NoArgCallback() {
                            @Override
                            public void onAction() {
                                checkServiceStatus();
                            }
                        });
                    }
                });
    }

    /**
     * Chooses a path by the stored token. For example, "NA" opens WelcomeActivity after one
     * second, "JWT abc…" calls fetchUserAndRoute after one second, and "Bearer …" clears
     * preferences and opens WelcomeActivity at once.
     */
    private void routeAfterSplash() {
        String token = AppUtils.getInstance().getLoginToken(this);
        if (token.equalsIgnoreCase("NA")) {
            // If no token then continue to login and signup screens
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Splash.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        } else if(token.substring(0,4).equalsIgnoreCase("JWT ")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchUserAndRoute();
                }
            }, 1000);
        } else{
            // Any other token format wipes all stored preferences, so the user starts over from
            // the welcome screen with no delay.
            AppUtils.getInstance().clearAllPreferences(context);
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    /**
     * Checks connectivity first. With no network, an error dialog offers to rerun this whole
     * method; otherwise the user info request starts with the loader shown.
     */
    private void fetchUserAndRoute() {

        if (!AppUtils.getInstance().isNetworkConnected(this)) {
            showErrorDialog(getString(R.string.no_internet_generic_msg), new NoArgCallback() {
                @Override
                public void onAction() {
                    fetchUserAndRoute();
                }
            });
        } else {
            loader.setVisibility(View.VISIBLE);
            TortalorApi.getInstance(ApiConfig.baseUrl, this).getUserInfo()
                    .enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> httpResponse) {
                            if (httpResponse.isSuccessful()) {
                                LoginResponse response = httpResponse.body();
                                // User data is stored as JSON and the session is saved before any
                                // routing, so the screen opened next finds them in place.
                                AppUtils.getInstance().setUserData(Splash.this,
                                        new Gson().toJson(response));
                                AppUtils.getInstance().saveSessionData(Splash.this, response);
                                // Routing order: blocked users go to UserBlockedActivity. Users
                                // without a verified phone go to OTP verification. Phone-verified
                                // users then split into verified (home or token refresh),
                                // anonymous (shop details choice) and everyone else
                                // (UserVerificationActivity).
                                if (response.getUser().isBlocked()) {
                                    Intent intent = new Intent(Splash.this, UserBlockedActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Runs for every user who is not blocked, before any of the
                                    // branches below.
                                    AppUtils.getInstance().checkAppVersion(context);

                                    if (response.getUser().isPhoneVerified()) {
                                        if(response.getUser().isVerified()) {
                                            // A verified user whose buyer token is missing or
                                            // whose auth token is outdated gets a fresh token
                                            // first; the call service then starts once the
                                            // fresh token is saved.
                                            if (!AppUtils.getInstance().isBuyerTokenSaved(context)
                                                    || !AppUtils.getInstance().isAuthTokenUpdated(context)) {
                                                refreshSession();
                                                // Returning here skips the call service start below;
                                                // refreshSession starts it itself after a successful
                                                // refresh.
                                                return;
                                            } else {
                                                // The link router opens the home screen, and finish
                                                // removes the splash from the back stack.
                                                DeepLinkRouter.openLink("shop/home", context);
                                                finish();
                                            }
                                        } else if(response.getUser().isAnonymous()) {

                                            Intent intent = new Intent(Splash.this,
                                                    PhoneVerificationActivity.class);
                                            intent.putExtra(
                                                    "welcome_screen_user_choice",
                                                    "open_shop_details");
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(context,
                                                    UserVerificationActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        // Reached after any of the three phone-verified branches
                                        // but the refresh path, so the call service starts for
                                        // anonymous and unverified users too.
                                        Intent intent = new Intent(context,
                                                TwilioCallService.class);
                                        startService(intent);
                                    } else {
                                        // The phone number goes along so the OTP screen knows
                                        // where to send the code; the call service is not started
                                        // on this path.
                                        Intent intent = new Intent(Splash.this,
                                                PhoneVerificationActivity.class);
                                        intent.putExtra(
                                                "welcome_screen_user_choice",
                                                "open_otp_verification");
                                        intent.putExtra("otp_phone_num",
                                                response.getUser().getPhone());
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                // A non-success HTTP status leaves the loader hidden and offers a
                                // retry of the whole fetch.
                                showErrorDialog(getString(R.string.generic_error_msg),
                                        new NoArgCallback() {
                                            @Override
                                            public void onAction() {
                                                fetchUserAndRoute();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // Transport failures are logged to Crashlytics before the same retry
                            // dialog appears.
                            t.printStackTrace();
                            Crashlytics.logException(t);
                            showErrorDialog(getString(R.string.generic_error_msg),
                                    new NoArgCallback() {
                                        @Override
                                        public void onAction() {
                                            fetchUserAndRoute();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Gets a new auth token. A missing network connection or any failed request leads to an error
     * dialog that reruns this method.
     */
    private void refreshSession() {
        if (!AppUtils.getInstance().isNetworkConnected(this)) {
            showErrorDialog(getString(R.string.no_internet_generic_msg), new NoArgCallback() {
                @Override
                public void onAction() {
                    refreshSession();
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            // The params map is filled but not passed to getAuthToken.
            params.put("token", AppUtils.getInstance().getLoginToken(this));
            TortalorApi.getInstance(ApiConfig.baseUrl, this)
                    .getAuthToken()
                    .enqueue(new Callback<TokenResponse>() {
                        @Override
                        public void onResponse(Call<TokenResponse> call, Response<TokenResponse> httpResponse) {

                            // After the activity starts finishing, a late response is ignored, so
                            // no dialog or navigation comes from a closing screen.
                            if (Splash.this == null || Splash.this.isFinishing())
                                return;

                            if (httpResponse.isSuccessful()) {
                                TokenResponse response = httpResponse.body();
                                // The new token and both flags are saved before the service
                                // starts. On the next launch, fetchUserAndRoute then finds both
                                // checks passed and goes straight home.
                                AppUtils.getInstance().setLoginToken(Splash.this, response.getToken());
                                AppUtils.getInstance().markBuyerTokenSaved(Splash.this);
                                AppUtils.getInstance().markAuthTokenUpdated(Splash.this);
                                startService(new Intent(Splash.this, TwilioCallService.class));

                                DeepLinkRouter.openLink("shop/home", Splash.this);
                                finish();
                            } else {
                                showErrorDialog(getString(R.string.generic_error_msg),
                                        new NoArgCallback() {
                                            @Override
                                            public void onAction() {
                                                refreshSession();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFailure(Call<TokenResponse> call, Throwable t) {

                            if (Splash.this == null || Splash.this.isFinishing())
                                return;

                            showErrorDialog(getString(R.string.generic_error_msg),
                                    new NoArgCallback() {
                                        @Override
                                        public void onAction() {
                                            refreshSession();
                                        }
                                    });
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The link data of the current intent is passed to Branch, so onNewIntent's setIntent
        // decides which link a later start uses.
        Branch branch = Branch.getInstance();
        // Branch init
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // On a Branch error nothing is written, and any values saved earlier stay in
                // place.
                if (error == null) {
                    try {
                        // Link values are stored for later use; if the redirect is absent the
                        // exception is swallowed, and a missing extras value is stored as absent.
                        context.getSharedPreferences("branch", Context.MODE_PRIVATE)
                                .edit()
                                .putString("android-url", referringParams.getString("redirect"))
                                .putString("extras", referringParams.optString("extras", null))
                                .apply();
                    } catch (Exception ignored) {

                    }
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent makes getIntent().getData() in onStart return the new link
        // instead of the launch one.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Does nothing once the activity is finishing. Otherwise it hides the loader and adds a
     * message dialog that carries the retry callback. commitAllowingStateLoss lets the dialog be
     * added even after state was saved, where a plain commit would throw.
     */
    private void showErrorDialog(String message, NoArgCallback callback) {
        if (isFinishing())
            return;

        loader.setVisibility(View.GONE);

        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(message);
        dialogFragment.setCallback(callback);
        getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, null)
                .commitAllowingStateLoss();
    }
}
