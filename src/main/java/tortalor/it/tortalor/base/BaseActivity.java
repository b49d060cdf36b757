/*
 * Applies a remotely configured color theme, handles referral codes from incoming dynamic links,
 * and tracks which activity is in the foreground. In onCreate a realtime database listener saves
 * the remote theme name and colors to the "application" preferences. The saved name then picks a
 * style through setTheme before super.onCreate runs, so a remote change affects only activities
 * created after it was saved. Any intent is then checked for a dynamic link whose referrer code is
 * stored and, for a signed-in user, sent to the API for verification. onResume registers this
 * activity with the application object, onPause and onDestroy clear that registration, and
 * onDestroy also detaches the theme listener.
 */
package tortalor.it.tortalor.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.HashMap;

import tortalor.it.tortalor.Tortalor;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.models.PhoneSubmitResult;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Incremented in onStart and decremented in onStop, so it is 1 while this instance is started
     * and 0 otherwise.
     */
    private int startedCount = 0;

    /**
     * Holds this same activity, set at the top of onCreate so the anonymous callbacks below can
     * reach preferences, toasts and routing through it.
     */
    private Context context;

    /**
     * Kept with the listener below so onDestroy can detach exactly the registration made in
     * onCreate.
     */
    private DatabaseReference applicationConfigRef;

    private ValueEventListener applicationConfigListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.context = this;


        // Realtime database keys cannot contain '.', so dots become hyphens; for example "a.b.c"
        // becomes "a-b-c".
        String application = "example.app.demo".replace(".", "-");
        applicationConfigRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/application/" + application);
        // addValueEventListener returns the listener it was given, which is stored for removal in
        // onDestroy.
        applicationConfigListener = applicationConfigRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                if (dataSnapshot != null) {

                    if (dataSnapshot.hasChild("theme")) {

                        String currentTheme = dataSnapshot.child("theme").getValue().toString();
                        // The saved theme name is compared with the remote one to avoid rewriting
                        // preferences on every update.
                        String theme = context.getSharedPreferences("application", MODE_PRIVATE).getString("baseTheme", null);

                        // A write happens only when no theme is saved or the saved name differs
                        // ignoring case, and both colors are present. For example, saved "Red" and
                        // remote "red" count as equal, so nothing is written.
                        if ((theme == null || (theme != null && !theme.equalsIgnoreCase(currentTheme)))
                                && dataSnapshot.hasChild("colorPrimary") && dataSnapshot.hasChild("colorPrimaryDark")) {

                            // Lets change the theme
                            String colorPrimary = dataSnapshot.child("colorPrimary").getValue().toString();
                            // colorPrimary and colorPrimaryDark are read only after hasChild checks,
                            // so a config that has "theme" but lacks either color changes
                            // nothing.
                            String colorPrimaryDark = dataSnapshot.child("colorPrimaryDark").getValue().toString();

                            // commit writes synchronously. The switch below reads these values in
                            // this same onCreate, so a theme saved here takes effect only when an
                            // activity is next created.
                            context.getSharedPreferences("application", MODE_PRIVATE).edit()
                                    .putString("baseTheme", currentTheme)
                                    .putString("colorPrimary", colorPrimary)
                                    .putString("colorPrimaryDark", colorPrimaryDark)
                                    .commit();

                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        /*
        
                    Switch on Theme name
         */

        String baseTheme = context.getSharedPreferences("application", MODE_PRIVATE).getString("baseTheme", "default");
        // The name is lowercased, so "Teal" and "TEAL" both match "teal". A name that matches no
        // case calls no setTheme, leaving the theme declared for the activity in place.
        switch (baseTheme.toLowerCase()) {

            // ---------------->        DEFAULT CASE      <-------------------

            case "default": {
                // "default" is also the fallback used when no theme name has been saved yet.
                setTheme(R.style.AppTheme_Base);
                break;
            }

            // ---------------->        PURPLE CASE      <---------------------

            case "purple": {
                setTheme(R.style.AppTheme_Base_Theme3);
                break;
            }

            // ---------------->          RED CASE       <---------------------

            case "red" : {
                setTheme(R.style.AppTheme_Base_Theme1);
                break;
            }

            // ---------------->          PINK CASE       <--------------------

            case "pink" : {
                setTheme(R.style.AppTheme_Base_Theme2);
                break;
            }

            // ---------------->       DEEP PURPLE CASE    <--------------------

            case "deep-purple": {
                setTheme(R.style.AppTheme_Base_Theme4);
                break;
            }

            // ---------------->        INDIGO CASE        <-------------------

            case "indigo": {
                setTheme(R.style.AppTheme_Base_Theme5);
                break;
            }

            // ----------------->        BLUE CASE       <---------------------

            case "blue": {
                setTheme(R.style.AppTheme_Base_Theme6);
                break;
            }

            // ------------------>        LIGHT BLUE CASE      <----------------

            case "light-blue": {
                setTheme(R.style.AppTheme_Base_Theme7);
                break;
            }

            // ------------------->            CYAN CASE       <-----------------

            case "cyan": {
                setTheme(R.style.AppTheme_Base_Theme8);
                break;
            }

            // -------------------->            TEAL CASE       <----------------

            case "teal": {
                setTheme(R.style.AppTheme_Base_Theme9);
                break;
            }

            // --------------------->            GREEN CASE       <--------------

            case "green": {
                setTheme(R.style.AppTheme_Base_Theme10);
                break;
            }

            // ---------------------->            LIGHT GREEN CASE      <---------

            case "light-green": {
                setTheme(R.style.AppTheme_Base_Theme11);
                break;
            }

            // --------------------->            LIME CASE      <-----------------

            case "lime": {
                setTheme(R.style.AppTheme_Base_Theme12);
                break;
            }

            // -------------------->            YELLOW CASE       <--------------

            case "yellow": {
                setTheme(R.style.AppTheme_Base_Theme13);
                break;
            }

            // ------------------->            AMBER CASE     <------------------

            case "amber": {
                setTheme(R.style.AppTheme_Base_Theme14);
                break;
            }

            // ---------------->               ORANGE CASE           <------------

            case "orange": {
                setTheme(R.style.AppTheme_Base_Theme15);
                break;
            }

            // --------------->               DEEP ORANGE             <-----------

            case "deep-orange": {
                setTheme(R.style.AppTheme_Base_Theme16);
                break;
            }

            // -------------->                 BROWN                 <------------

            case "brown": {
                setTheme(R.style.AppTheme_Base_Theme17);
                break;
            }

            // ---------------->                  GREY          <----------------

            case "grey": {
                setTheme(R.style.AppTheme_Base_Theme18);
                break;
            }

            // ------------->                     BLUE-GREY      <---------------

            case "blue-grey": {
                setTheme(R.style.AppTheme_Base_Theme19);
                break;
            }

            // -------------->                      BLACK                <--------

            case "black": {
                setTheme(R.style.AppTheme_Base_Theme20);
                break;
            }
        }

        // setTheme is called above, before this, so the chosen style is in place before any views
        // of the activity are created.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if(intent != null) {
            // Listeners are registered with this activity as scope, so the Tasks library drops
            // them when the activity stops and they cannot fire into a stopped screen.
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                            handleDynamicLink(pendingDynamicLinkData);
                        }

                        public void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
                            Uri deepLink = null;
                            // The result is null when the intent carries no dynamic link, and then
                            // nothing else happens.
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                                // getQueryParameter returns null when the link has no "referrer"
                                // parameter; the null is then put into the request as it is.
                                String code = deepLink.getQueryParameter("referrer");


                                HashMap<String, Object> postParams = new HashMap<>();
                                postParams.put("code", code);

                                // Only a non-null code of exactly four characters is saved under
                                // the "ShareCode" preferences. Codes of any other length are still
                                // sent to the API below but are not stored.
                                if (code != null && code.length() == 4) {

                                    context.getSharedPreferences("ShareCode", MODE_PRIVATE).edit().putString("referrer", code).commit();
                                }


                                ApiService pApi = TortalorApi.getInstance(ApiConfig.baseUrl, context);
                                Call<PhoneSubmitResult> call = pApi.verifySellerShareCode(postParams);
                                String userID = AppUtils.getInstance().getUserId(context);
                                // The verification request is enqueued only for a signed-in user;
                                // with no user id the call object is built but never run.
                                if (userID != null && !userID.isEmpty()) {

                                    call.enqueue(new Callback<PhoneSubmitResult>() {
                                        @Override
                                        public void onResponse(Call<PhoneSubmitResult> call, Response<PhoneSubmitResult> response) {

                                            if (response.isSuccessful()) {


                                                PhoneSubmitResult p = response.body();
                                                // A verified result opens the seller's storefront;
                                                // for example seller id 42 routes to
                                                // "seller-store-front/42".
                                                if (p.getUserVerified()) {

                                                    DeepLinkRouter.openLink("seller-store-front/" + p.getSellerId(), context);
                                                }

                                            } else {
                                                try {
                                                    // An unsuccessful response shows the server's error
                                                    // body text as a toast.
                                                    String err = new String(response.errorBody().string());
                                                    Toast.makeText(context, err, Toast.LENGTH_SHORT).show();


                                                } catch (Exception e) {
                                                    // Any failure while reading the error body is
                                                    // reported to Crashlytics and replaced by a generic
                                                    // message.
                                                    Crashlytics.logException(e);
                                                    Toast.makeText(context, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<PhoneSubmitResult> call, Throwable t) {
                                            // Network or conversion failures show the same generic
                                            // message without logging.
                                            Toast.makeText(context, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed dynamic-link lookup is only logged; the activity continues
                            // as normal.
                            Log.d("foobar", "getDynamicLink:onFailure", e);
                        }
                    });
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
    }

    @Override
    public void onBackPressed() {
        try {
            // Errors while hiding the keyboard are caught and reported so back navigation still
            // proceeds.
            AppUtils.getInstance().hideKeyboard(context, this.getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this activity as the foreground one in the application object for as long as it
        // stays resumed.
        Tortalor.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the registration ends as soon as the activity leaves the
        // foreground.
        clearCurrentActivity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Also cleared here and the theme listener detached, so the database stops calling back
        // into a destroyed activity.
        clearCurrentActivity();
        if (applicationConfigRef != null && applicationConfigListener != null) {
            applicationConfigRef.removeEventListener(applicationConfigListener);
        }
        super.onDestroy();
    }

    private void clearCurrentActivity() {
        // Clears the registration only when it still points at this instance. A newer activity
        // that has already registered itself is left in place.
        if (equals(Tortalor.getInstance().getCurrentActivity())) {
            Tortalor.getInstance().setCurrentActivity(null);
        }
    }
}
