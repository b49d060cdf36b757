/*
 * Sets up the app's libraries when the process starts: Branch, OneSignal push handling,
 * Crashlytics, Firebase database persistence, Fresco, Remote Config and SoLoader. It exposes
 * itself through a static instance and holds the ReactNativeHost, which registers the native
 * packages and gets its JavaScript bundle through CodePush. It creates Mixpanel lazily and stores
 * a current activity that other code sets and reads. Opened notifications are routed through
 * DeepLinkRouter according to login state and the payload's redirectUrl.
 */
package tortalor.it.tortalor;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;

import com.airbnb.android.react.maps.MapsPackage;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.horcrux.svg.SvgPackage;
import com.microsoft.codepush.react.CodePush;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.rssignaturecapture.RSSignatureCapturePackage;
import com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage;

import in.sriraman.sharedpreferences.RNSharedPreferencesReactPackage;

import io.fabric.sdk.android.Fabric;
import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.database.RNFirebaseDatabasePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.WelcomeActivity;
import tortalor.it.tortalor.rn.ActivityStarterReactPackage;
import tortalor.it.tortalor.utils.AppUtils;

public class Tortalor extends MultiDexApplication implements ReactApplication {
    /**
     * Assigned as the last step of onCreate, so getInstance and getSharedInstance return null
     * before then, including to anything invoked by the earlier steps of onCreate.
     */
    private static Tortalor instance;
    private MixpanelAPI mixpanel;

    /**
     * Written only through setCurrentActivity and never cleared here;
     * BackgroundNotificationService reads it to tell whether a ChatActivity is showing.
     */
    private AppCompatActivity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        io.branch.referral.Branch.getAutoInstance(this);

        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();


        Fabric.with(this, new Crashlytics());

        // Persistence is switched on only when a FirebaseApp exists. Firebase accepts
        // setPersistenceEnabled only before any other use of the database instance, so this call
        // must stay ahead of any database access.
        List<FirebaseApp> app = FirebaseApp.getApps(this);
        if(!app.isEmpty())
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        // An empty stored user id leaves crash reports without an identifier.
        String userId = AppUtils.getInstance().getUserId(this);
        if(!userId.isEmpty())
            Crashlytics.setUserIdentifier(userId);

        Fresco.initialize(this);
        initRemoteConfig();

        SoLoader.init(this, /* native exopackage */ false);
        instance = this;
    }

    public static Tortalor getInstance() {
        return instance;
    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Handles a notification the user opened.
         *
         * @param result The opened notification and its additional data
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            try {
                // A login token of "NA", in any case, counts as logged out, so the user lands on
                // WelcomeActivity instead of the notification's target.
                if (AppUtils.getInstance().getLoginToken(getApplicationContext()).equalsIgnoreCase("NA")) {
                    // The application context can only start an activity in a new task.
                    Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    JSONObject data = result.notification.payload.additionalData;
                    if (data != null && data.has("redirectUrl")) {
                        String finalRedirectUrl = data.getString("redirectUrl");
                        boolean hidePopUpMsg = data.optBoolean("hidePopUp");
                        // Example: redirectUrl "shop/offers" with no hidePopUp key opens that link
                        // with a cleared task and the extras notification_redirect "true",
                        // hide_notif_pop_up "false" and notif_pop_up_msg set to the notification
                        // body.
                        HashMap<String, String> extras = new HashMap<>();
                        extras.put("notification_redirect", "true");
                        extras.put("hide_notif_pop_up", String.valueOf(hidePopUpMsg));
                        extras.put("notif_pop_up_msg", result.notification.payload.body);
                        DeepLinkRouter.openLinkClearTask(finalRedirectUrl, getApplicationContext(), extras);
                    } else {
                        // A payload without redirectUrl opens shop/home.
                        DeepLinkRouter.openLink("shop/home", getApplicationContext());
                    }
                }
            } catch (Throwable e) {
                // Any Throwable raised while routing still sends the user to shop/home.
                DeepLinkRouter.openLink("shop/home", getApplicationContext());
                e.printStackTrace();
            }
        }
    }

    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // Developer support is off, so JavaScript is loaded from the bundle file
                    // rather than a development server.
                    return false;
                }

                @Override
                protected String getJSBundleFile()
                {
                    // CodePush returns the path of a downloaded update when one is installed,
                    // otherwise the bundled asset of this name.
                    return CodePush.getJSBundleFile("index.android.bundle");//Get bundle from CodePush
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    // Each native module the JavaScript code uses must be registered here; the
                    // CodePush package takes its deployment key from string resources.
                    List<ReactPackage> list = new ArrayList<>();
                    list.add(new MainReactPackage());
                    list.add(new ActivityStarterReactPackage());
                    list.add(new MapsPackage());
                    list.add(new CodePush(getString(R.string.reactNativeCodePush_androidDeploymentKey), getApplicationContext(), false));
                    list.add(new RNSharedPreferencesReactPackage());
                    list.add(new RNFirebasePackage());
                    list.add(new RNFirebaseDatabasePackage());
                    list.add(new RNCameraPackage());
                    list.add(new RSSignatureCapturePackage());
                    list.add(new SvgPackage());
                    list.add( new LocationServicesDialogBoxPackage());
                    return list;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Remote Config starts from the XML defaults. The fetch accepts cached values up to 3600
     * seconds (one hour) old and runs asynchronously. Fetched values replace the active ones only
     * when a successful fetch calls activateFetched; until then readers see the defaults or
     * earlier activated values.
     */
    private void initRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
        long cacheExpiration = 3600;

        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(final Task<Void> task) {
                        if (task.isSuccessful()) {
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Returns the Mixpanel instance, creating it on first use
     * */
    public MixpanelAPI getMixpanel() {
        // Built on the first call with the token from string resources; later calls return the
        // same instance.
        if(mixpanel!=null) return mixpanel;
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        return mixpanel;
    }

    /**
     * Returns the same static instance as getInstance.
     */
    public static Tortalor getSharedInstance() {
        return instance;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
