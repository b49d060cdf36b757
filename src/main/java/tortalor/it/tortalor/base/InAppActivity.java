/*
 * Base for signed-in screens: it adds a notification popup, live cart and wishlist counts,
 * server-driven token and profile refreshes, and a periodic last-active timestamp on top of
 * BaseActivity. onCreate may show the popup, builds the user-data reference and its listener, and
 * may show the location dialog. The listener is attached in onResume and removed in onStop. It
 * copies cartCount and wishlistCount into fields read through the getters, announces each change
 * on the EventBus, and starts a token or profile refresh when the matching flag is true. Between
 * onStart and onStop a handler writes the current time every ten seconds.
 */
package tortalor.it.tortalor.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.LocationSyncHelper;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.common.events.CartCountUpdatedEvent;
import tortalor.it.tortalor.common.events.WishListCountUpdatedEvent;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.rn.RNLocationSyncService;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InAppActivity extends BaseActivity {

    /**
     * Separate from BaseActivity's private field of the same name; set to this in onCreate and
     * used by the callbacks below.
     */
    private Context context;

    /**
     * Created lazily on the first timer tick, then reused for every later write.
     */
    DatabaseReference lastActiveRef;
    DatabaseReference userDataRef;
    ValueEventListener userDataListener;

    private int pendingCount = 0;
    /**
     * These counts stay 0 until the user-data listener delivers values; the getters below expose
     * them to screens.
     */
    private int cartCount = 0;
    private int wishlistCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The popup is shown only when "notification_redirect" equals "true" ignoring case and
        // "hide_notif_pop_up" is missing or "false". For example, redirect "TRUE" with hide "yes"
        // shows nothing, because "yes" is neither missing nor "false".
        boolean notificationRedirect = false;


        if (getIntent() != null) {

            String notificationRedirectIntent = getIntent().getStringExtra("notification_redirect");
            String hideDialogIntent  =  getIntent().getStringExtra("hide_notif_pop_up");


            if (notificationRedirectIntent != null) {

                if (notificationRedirectIntent.equalsIgnoreCase("true")) {

                        if(hideDialogIntent == null || hideDialogIntent.equalsIgnoreCase("false")) {
                            notificationRedirect = true;
                        }

                    }
                }
            }


        if (notificationRedirect) {

            showNotificationPopup();
        }

        // Only the reference and listener are set up here; the listener is attached in onResume,
        // after the activity is visible.
        userDataRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/" + AppUtils.getInstance().getUserId(this));

        userDataListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot == null)
                    return;


                // Each child key is compared ignoring case, and children with any other key are
                // skipped.
                for (DataSnapshot child : dataSnapshot.getChildren()) {

                    if (child.getKey().equalsIgnoreCase("cartCount")) {

                        // A key with no integer value leaves the previous count unchanged and
                        // posts no event.
                        if (child != null && child.getValue(Integer.class) != null) {


                            int cartCount = child.getValue(Integer.class);

                            InAppActivity.this.cartCount = cartCount;

                            // The event carries no data; subscribers read the new value back
                            // through getCartCount.
                            EventBus.getDefault().post(new CartCountUpdatedEvent());

                        }

                    } else if (child.getKey().equalsIgnoreCase("wishlistCount")) {

                        if (child != null && child.getValue(Integer.class) != null) {


                            int wishlistCount = child.getValue(Integer.class);

                            InAppActivity.this.wishlistCount = wishlistCount;

                            EventBus.getDefault().post(new WishListCountUpdatedEvent());

                        }
                    } else if (child.getKey().equalsIgnoreCase("updateToken") || child.getKey().equalsIgnoreCase("updateData")) {

                        if (child.getKey().equalsIgnoreCase("updateToken")) {

                            if (child != null && child.getValue(Boolean.class) != null) {

                                // The refresh runs only when the flag is true. A successful
                                // refresh writes false back to the flag, which triggers this
                                // listener again without starting another refresh.
                                if (child.getValue(Boolean.class)) {

                                    refreshToken();

                                }

                            }

                        } else if (child.getKey().equalsIgnoreCase("updateData")) {

                            if (child != null && child.getValue(Boolean.class) != null) {

                                if (child.getValue(Boolean.class)) {

                                    refreshUserData();

                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Shown when the location sync service is active and the saved location mode is anything
        // but "ha"; onResume repeats the same check.
        if (RNLocationSyncService.serviceActive && !"ha".equals(AppPrefs.getInstance().getLocationMode(this))) {
            LocationSyncHelper.showLocationDialog(this);
        }
    }

    /**
     * A screen opened from a notification with "notification_redirect" set to "true" goes back to
     * "shop/home" and finishes. It skips BaseActivity's handling, so the keyboard is not hidden
     * first.
     */
    @Override
    public void onBackPressed() {

        if (getIntent() != null) {

            if (getIntent().getStringExtra("notification_redirect") != null) {

                if (getIntent().getStringExtra("notification_redirect").equalsIgnoreCase("true")) {

                    DeepLinkRouter.openLink("shop/home", context);
                    finish();

                } else {

                    super.onBackPressed();
                }
            } else {

                super.onBackPressed();
            }

        } else {

            super.onBackPressed();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The timer runs only while the activity is started and is stopped again in onStop.
        startRefreshTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (RNLocationSyncService.serviceActive && !"ha".equals(AppPrefs.getInstance().getLocationMode(this))) {
            LocationSyncHelper.showLocationDialog(this);
        }
        // Attached on every resume; addUserDataListener first removes any earlier registration of
        // the same listener.
        addUserDataListener();
    }

    @Override
    protected void onStop() {

        super.onStop();

        stopRefreshTimer();
        removeUserDataListener();

    }

    Handler refreshHandler;
    Runnable refreshTask;

    /**
     * The handler is built on the thread that calls onStart, the main thread, so ticks run there.
     * The first update comes 10 seconds after start and each run schedules the next.
     */
    private void startRefreshTimer() {

        try {

            if (refreshHandler == null)
                refreshHandler = new Handler();

            if (refreshTask == null)
                refreshTask = new Runnable() {
                    @Override
                    public void run() {

                        updateLastActive();

                        refreshHandler.postDelayed(this, 10000); // Calling every 10 seconds
                    }
                };

            refreshHandler.postDelayed(refreshTask, 10000);

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

    /**
     * Removing the pending post of the task ends the self-rescheduling chain.
     */
    private void stopRefreshTimer() {

        try {

            if (refreshHandler != null && refreshTask != null)
                refreshHandler.removeCallbacks(refreshTask);
        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Writes the current epoch time in milliseconds under the user's node in the chat details
     * path. Errors are reported to Crashlytics so the timer keeps running.
     */
    private void updateLastActive() {

        try {

            if (lastActiveRef == null)
                lastActiveRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/" + ChatActivity.chatDetailsPath + "/" + AppUtils.getInstance().getUserId(context) + "/timestamp");

            lastActiveRef.setValue((Calendar.getInstance().getTimeInMillis()));

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The message travels in the fragment's arguments bundle, so the dialog can rebuild its text
     * when it is recreated.
     */
    public static class SmartAlertFragment extends android.support.v4.app.DialogFragment {

        public static SmartAlertFragment newInstance(String message) {

            SmartAlertFragment sd = new SmartAlertFragment();

            Bundle args = new Bundle();
            args.putString("message", message);
            sd.setArguments(args);

            return sd;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Dialog dialog = super.onCreateDialog(savedInstanceState);

            // The title feature is requested here because requestFeature only takes effect before
            // the dialog's content is set.
            dialog.getWindow().requestFeature(STYLE_NO_TITLE);

            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();

            // The width is 90 percent of the screen; for example, a 1080-pixel screen gives a
            // 972-pixel dialog.
            int dialogWidth = (int) (AppUtils.getInstance().getScreenWidth() * 0.9);

            Dialog dialog = getDialog();
            if (dialog != null) {
                // The window size is set in onStart because the dialog is shown by then and its
                // window layout can be applied.
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dialog_fragment_smart_alert, container, false);

            MyTextView mTVMessage = (MyTextView)v.findViewById(R.id.sa_message);


            mTVMessage.setText(getArguments().getString("message"));

            return v;
        }
    }

    private void showNotificationPopup() {

        // The popup text comes from the "notif_pop_up_msg" extra of the same intent that requested
        // it.
        SmartAlertFragment saFragment = SmartAlertFragment.newInstance(getIntent().getStringExtra("notif_pop_up_msg"));
        saFragment.show(getSupportFragmentManager(), SmartAlertFragment.class.getSimpleName());
    }

    private void addUserDataListener() {

        // Removing first keeps one registration of this listener however many times onResume runs.
        userDataRef.removeEventListener(userDataListener);
        userDataRef.addValueEventListener(userDataListener);

    }

    private void removeUserDataListener() {

        userDataRef.removeEventListener(userDataListener);
    }


    public int getCartCount() {

        return cartCount;

    }

    public int getWishlistCount() {

        return wishlistCount;

    }


    /**
     * Returns without a request when there is no network. On success it stores the returned token
     * and sets the "updateToken" flag back to false. A failed request leaves the flag as it was.
     */
    private void refreshToken() {

        if (!AppUtils.getInstance().isNetworkConnected(this))
            return;

        HashMap<String, Object> params = new HashMap<>();

        String token = AppUtils.getInstance().getLoginToken(context);

        params.put("token", token);

        ApiService pApi = TortalorApi.getInstance(ApiConfig.baseUrl, this);
        pApi.getAuthToken().enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // Responses arriving after the activity has started finishing are ignored.
                if (context == null || InAppActivity.this.isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    TokenResponse tokenResponse = response.body();

                    AppUtils.getInstance().setLoginToken(context, tokenResponse.getToken());

                    DatabaseReference userDataRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/" + AppUtils.getInstance().getUserId(context) + "/updateToken");
                    userDataRef.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Returns without a request when offline. On success it stores the user info as JSON, saves
     * the session, and sets the "updateData" flag back to false. If the user is marked blocked, it
     * opens the blocked screen with "exit_on_back" set.
     */
    private void refreshUserData() {

        if (!AppUtils.getInstance().isNetworkConnected(this))
            return;

        ApiService pApi = TortalorApi.getInstance(ApiConfig.baseUrl, this);
        pApi.getUserInfo().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {


                if (response.isSuccessful()) {


                    LoginResponse loginResponse = response.body();

                    String userData = new Gson().toJson(loginResponse);
                    AppUtils.getInstance().setUserData(context, userData);
                    AppUtils.getInstance().saveSessionData(context, loginResponse);
                    DatabaseReference userDataRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/" + AppUtils.getInstance().getUserId(context) + "/updateData");
                    userDataRef.setValue(false);

                    if (loginResponse.getUser().isBlocked()) {
                        Intent intent = new Intent(context, UserBlockedActivity.class);
                        intent.putExtra("exit_on_back", true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {

            }
        });
    }
}
