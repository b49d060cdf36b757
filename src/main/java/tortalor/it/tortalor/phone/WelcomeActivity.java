/*
 * Welcome screen that offers email login, account sign-up and Truecaller login. The Truecaller
 * path runs: button tap, then trueClient fetches the profile, then the callback stores it, then
 * loginWithTruecaller. That method first makes sure a generic device id exists, calling
 * registerDevice and re-entering itself if it does not. It then posts the profile's payload and
 * signature and routes on the LoginResponse flags. A loading dialog is added before each request
 * and hidden in each callback. The activity closes itself on resume when the shop-details step is
 * set, or when a sticky ClearFragmentStackEvent arrives while it is started.
 */
package tortalor.it.tortalor.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueButton;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.events.ClearFragmentStackEvent;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.twilio.events.PhoneVerifiedEvent;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends PreLoginActivity {

	@BindView (R.id.al_root) CoordinatorLayout coordinatorLayout;
	@BindView (R.id.a_wel_policy_text) MyTextView policyText;

	/**
	 * Holds only the most recently added loading dialog, because showProgressDialog replaces it on
	 * every call. hideProgressDialog therefore dismisses only that one.
	 */
	LoadingDialog progressDialog;
	/**
	 * Written by the Truecaller success callback. loginWithTruecaller reads payload and signature
	 * from it, so it must be set before that method runs.
	 */
	TrueProfile profile;
	/**
	 * Stays null if the TrueClient constructor throws in onCreate. The Truecaller click handler
	 * checks for that case.
	 */
	TrueClient trueClient;
	/**
	 * Generic id from AppUtils. An empty value sends loginWithTruecaller through registerDevice
	 * before the login request.
	 */
	String userId;
	/**
	 * The activity itself. It is captured so the anonymous callbacks and spans can start
	 * activities and read preferences.
	 */
	private Context context;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ButterKnife.bind(this);

		context = this;

		ITrueCallback callback = new ITrueCallback() {
			@Override
			public void onSuccesProfileShared(TrueProfile trueProfile) {
				// The profile has to be stored before loginWithTruecaller runs, because that
				// method reads its payload and signature.
				profile = trueProfile;

				loginWithTruecaller();
			}

			@Override
			public void onFailureProfileShared(TrueError trueError) {
				showSnackbar("Something went wrong. Please try again.");
			}
		};

		// Any exception during Truecaller setup is printed and logged to Crashlytics, and the
		// screen continues without Truecaller. If the constructor itself threw, trueClient remains
		// null.
		try {
			trueClient = new TrueClient(this, callback);
			TrueButton truebutton = findViewById(R.id.com_truecaller_android_sdk_truebutton);

			// When the Truecaller button cannot be used, the whole al_truecaller entry is hidden
			// instead of left without a client.
			if (truebutton.isUsable()) {
				truebutton.setTrueClient(trueClient);
			} else {
				findViewById(R.id.al_truecaller).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}

		// Builds the policy line as the string resource followed by "Terms of Service and Privacy
		// Policy", with a separate clickable span on each of the two link phrases.
		SpannableStringBuilder spannableContent = new SpannableStringBuilder(getString(R.string
				                                                                               .by_signing_up_text));
		spannableContent.append("Terms of Service");
		ClickableSpan link = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//code for separate link
				DeepLinkRouter.openWebPage(context, getString(R.string.android_permissions_url));
			}
		};
		// The span covers exactly the text just appended. If the prefix were 20 characters, length
		// is 36 and "Terms of Service" is 16, so the span is [20, 36).
		spannableContent.setSpan(link, spannableContent.length() - "Terms of Service".length(),
		                         spannableContent.length(),
		                         Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// The span's end is exclusive, so " and " appended here is not part of the first link.
		spannableContent.append(" and ");

		ClickableSpan link1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//code for separate link
				DeepLinkRouter.openWebPage(context, getString(R.string.privacy_url));
			}
		};

		spannableContent.append("Privacy Policy");
		// Same arithmetic as above: "Privacy Policy" is 14 characters, so the span covers the
		// final 14.
		spannableContent.setSpan(link1, spannableContent.length() - "Privacy Policy".length(),
		                         spannableContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


		// Without LinkMovementMethod the text view would not pass taps to the ClickableSpans.
		policyText.setMovementMethod(LinkMovementMethod.getInstance());
		policyText.setText(spannableContent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// TrueClient returns true when the result belongs to its own profile request. The early
		// return keeps further handling away from a consumed result.
		if (trueClient.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart delivers any pending sticky ClearFragmentStackEvent right away.
		// Unregistering in onStop stops deliveries while the screen is not visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}


	public void loginWithTruecaller() {
		// When offline, any open dialog is hidden and the user is told, before any request or id
		// lookup happens.
		if (!AppUtils.getInstance().isNetworkConnected(this)) {
			this.hideProgressDialog();
			showSnackbar("Please enable your Internet connection");
			return;
		}

		this.showProgressDialog();
		userId = AppUtils.getInstance().getGenericId(context);

		// With no stored id, registerDevice requests one, stores it and calls this method again.
		if (userId.isEmpty()) {
			registerDevice();
			return;
		}

		HashMap<String, Object> body = new HashMap<>();
		body.put("payload", profile.payload);
		body.put("signature", profile.signature);

		retrofit2.Call<LoginResponse> call = TortalorApi.getInstance(ApiConfig.baseUrl, this).loginWithTruecaller(body);

		call.enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(final Call<LoginResponse> call,
			                       final Response<LoginResponse> response) {
				// Responses that arrive after the activity has started finishing are ignored, so
				// no UI work runs on a closing screen.
				if (WelcomeActivity.this == null || isFinishing()) {
					return;
				}

				WelcomeActivity.this.hideProgressDialog();
				if (response.isSuccessful()) {
					LoginResponse loginResponse = response.body();

					// A known user gets the login token and session saved before any routing. An
					// unknown user goes to sign-up with the phone number Truecaller reported.
					if (loginResponse.isUserExists()) {
						String token = loginResponse.getToken();
						AppUtils.getInstance().setLoginToken(WelcomeActivity.this, token);
						AppUtils.getInstance().saveSessionData(WelcomeActivity.this, loginResponse);

						// Firebase sign-in completes asynchronously and separately from the
						// routing below. Only a successful sign-in triggers the version check and
						// posts PhoneVerifiedEvent.
						if (loginResponse.getFirebaseToken() != null) {
							FirebaseAuth.getInstance().signInWithCustomToken(loginResponse.getFirebaseToken())
							            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
								            @Override
								            public void onComplete(
										            final Task<AuthResult> task) {
									            if (task.isSuccessful()) {
										            AppUtils.getInstance()
										                    .checkAppVersion(context);
										            EventBus.getDefault()
										                    .post(new PhoneVerifiedEvent());
									            }
								            }
							            });
						}
						OneSignal.sendTag("user_id", loginResponse.getUser().getId());

						// Routing order: blocked users go to UserBlockedActivity first.
						// Phone-verified users are split by the anonymous and verified flags. A
						// user who is neither blocked nor phone-verified gets no navigation here
						// and stays on this screen.
						if (loginResponse.getUser().isBlocked()) {
							Intent myIntent = new Intent(context,
									UserBlockedActivity.class);
							startActivity(myIntent);
							finish();
						} else if (loginResponse.getUser().isPhoneVerified()) {
							if (loginResponse.getUser().isAnonymous()) {
								openVerificationScreen("open_shop_details");
							} else {
								if (loginResponse.getUser().isVerified()) {
									// When the buyer token has not been saved yet, loginWithToken
									// fetches it and opens the shop itself. The return prevents
									// opening the shop twice.
									if (!AppUtils.getInstance().isBuyerTokenSaved(context)) {
										loginWithToken();
										return;
									}

									DeepLinkRouter.openLink("shop/home", context);
									finish();
								} else {
									Intent myIntent = new Intent(context,
											UserVerificationActivity.class);
									startActivity(myIntent);
									finish();
								}
							}
						}
					} else {
						openVerificationScreenWithPhone("open_sign_up", loginResponse.getTrueCallerPhone());
					}
				} else {
					showSnackbar("Something went wrong. Please try again.");
				}
			}

			@Override
			public void onFailure(final Call<LoginResponse> call, final Throwable t) {
				if (WelcomeActivity.this == null || isFinishing()) {
					return;
				}

				WelcomeActivity.this.hideProgressDialog();
				showSnackbar("Something went wrong. Please try again.");
			}
		});
	}


	/**
	 * Asks the server for a generic id, sending the device id as {"data": {"android_id": ...}}. On
	 * success it stores the id and resumes the Truecaller login.
	 */
	private void registerDevice() {
		if (!AppUtils.getInstance().isNetworkConnected(context)) {
			this.hideProgressDialog();
			showSnackbar("No Internet. Please check your network connection and " +
			             "try again.");
			return;
		}
		HashMap<String, Object> body = new HashMap<>();
		Map<String, String> data = new HashMap<>();
		data.put("android_id", AppUtils.getInstance().getDeviceId(context));
		body.put("data", data);

		retrofit2.Call<IdResponse> call = TortalorApi.getInstance(ApiConfig.baseUrl, context).requestGenericData(body);

		call.enqueue(new Callback<IdResponse>() {
			@Override
			public void onResponse(retrofit2.Call<IdResponse> call,
			                       retrofit2.Response<IdResponse> response) {
				if (context == null || WelcomeActivity.this.isFinishing()) {
					return;
				}

				WelcomeActivity.this.hideProgressDialog();

				if (response.isSuccessful()) {
					IdResponse idResponse = response.body();
					userId = idResponse.getId();

					// A successful response without an id only hides the dialog; nothing else
					// happens and no message is shown.
					if (userId != null) {
						AppUtils.getInstance().setGenericId(context, userId);
						// Re-enters loginWithTruecaller, which shows a fresh dialog and re-reads
						// the generic id just stored.
						loginWithTruecaller();
					}
				} else {
					showSnackbar("Something went wrong. Please " +
					             "try again.");
				}
			}

			@Override
			public void onFailure(retrofit2.Call<IdResponse> call,
			                      Throwable t) {
				if (context == null || isFinishing()) {
					return;
				}

				hideProgressDialog();
				showSnackbar("Something went wrong. Please try again.");
			}
		});
	}


	@OnClick (
			{
					R.id.al_email, R.id.al_truecaller, R.id.al_create_account
			})
	void onClick(View view) {
		// Email and create-account both open PhoneVerificationActivity and differ only in the
		// choice string. Truecaller starts the profile request, whose result arrives through the
		// ITrueCallback from onCreate.
		switch (view.getId()) {
			case R.id.al_email:
				openVerificationScreen("open_email_login");
				break;

			case R.id.al_create_account:
				openVerificationScreen("open_sign_up");
				break;

			case R.id.al_truecaller:
				if (trueClient != null) {
					trueClient.getTruecallerUserProfile(this);
				} else {
					showSnackbar("Something went wrong. Please try again.");
				}
				break;
		}
	}

	private void openVerificationScreen(String choice) {
		Intent myIntent = new Intent(this, PhoneVerificationActivity.class);
		// The receiving screen reads the "welcome_screen_user_choice" extra to pick its flow. The
		// same key is used in both openers.
		myIntent.putExtra("welcome_screen_user_choice", choice);
		startActivity(myIntent);
	}

	private void openVerificationScreenWithPhone(String choice, String truecallerPhone) {
		Intent myIntent = new Intent(this, PhoneVerificationActivity.class);
		myIntent.putExtra("welcome_screen_user_choice", choice);
		// The sign-up path also passes the phone number Truecaller reported, under
		// "true_caller_phone".
		myIntent.putExtra("true_caller_phone", truecallerPhone);
		startActivity(myIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the shop-details step flag is set, returning to this screen closes it instead of
		// showing the welcome options again.
		if (AppPrefs.getInstance().isShopDetailsStep(context)) {
			finish();
		}
	}

	private void showSnackbar(String msg) {
		// Anchored to the CoordinatorLayout root bound as al_root.
		Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
	}

	public void showProgressDialog() {
		progressDialog = LoadingDialog.newInstance(null, this);
		// commitAllowingStateLoss avoids an IllegalStateException when a network callback adds the
		// dialog after the activity's state has been saved.
		getSupportFragmentManager().beginTransaction().add(progressDialog, null).commitAllowingStateLoss();
	}

	public void hideProgressDialog() {
		// Dismisses only when the dialog fragment actually has a showing Dialog. If the dialog was
		// added but is not yet showing, nothing is dismissed.
		if (progressDialog != null && progressDialog.getDialog() != null &&
		    progressDialog.getDialog().isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fetches the buyer auth token. On success it saves the returned token, marks it saved so
	 * later verified logins skip this step, and opens "shop/home".
	 */
	private void loginWithToken() {
		if (!AppUtils.getInstance().isNetworkConnected(context)) {
			showSnackbar("Please enable your Internet connection");
			return;
		}
		this.showProgressDialog();

		Map<String, Object> body = new HashMap<>();
		body.put("token", AppUtils.getInstance().getLoginToken(context));


		retrofit2.Call<TokenResponse> call = TortalorApi.getInstance(ApiConfig.baseUrl, context).getAuthToken();

		call.enqueue(new Callback<TokenResponse>() {
			@Override
			public void onResponse(retrofit2.Call<TokenResponse> call,
			                       retrofit2.Response<TokenResponse> response) {
				if (WelcomeActivity.this == null || isFinishing()) {
					return;
				}

				WelcomeActivity.this.hideProgressDialog();
				if (response.isSuccessful()) {
					TokenResponse tokenResponse = response.body();
					String token = tokenResponse.getToken();
					AppUtils.getInstance().setLoginToken(WelcomeActivity.this, token);
					AppUtils.getInstance().markBuyerTokenSaved(WelcomeActivity.this);

					DeepLinkRouter.openLink("shop/home", context);
					finish();
				} else {
					showSnackbar("Please enable your Internet connection");
				}
			}

			@Override
			public void onFailure(retrofit2.Call<TokenResponse> call,
			                      Throwable t) {
				if (WelcomeActivity.this == null || isFinishing()) {
					return;
				}

				WelcomeActivity.this.hideProgressDialog();
				showSnackbar("Please enable your Internet connection");
			}
		});
	}

	/**
	 * Being sticky, the event also reaches this screen if it was posted before registration in
	 * onStart. Removing it stops it from closing this screen again on a later registration.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN, sticky = true)
	public void onClearFragmentFromStack(ClearFragmentStackEvent event) {
		EventBus.getDefault().removeStickyEvent(ClearFragmentStackEvent.class);
		finish();
	}
}
