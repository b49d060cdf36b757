/*
 * Keeps a foreground service running that receives fused location updates and writes each fix,
 * with the current location-mode setting, to a realtime database path keyed by user, active trip
 * and timestamp. A timer checks the location-mode setting every five seconds and rewrites the
 * ongoing notification when it changes. A main-thread handler uploads the battery level every five
 * minutes under the same keying. A listener on the user's trips node watches the active trip for
 * an "admin_stop" status, which clears the trip and stops the service. onDestroy detaches all four
 * sources, and uploads are skipped while no active trip id is stored.
 */
package tortalor.it.tortalor.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.location.model.LocationSample;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

public class LocationSyncService extends Service {
    /**
     * One id shared by startForeground, updateNotification and the cancel in onDestroy, so every
     * update replaces the single ongoing notification instead of adding another.
     */
    private static int notificationId = 1337;
    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private LocationCallback locationCallback;
    /**
     * Being static, this value outlives one service instance in the same process, so only the
     * first poll in the process sees -3.
     */
    private static int lastLocationMode = -3; // -3: never changed
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private static int alertNotificationId = 1338;
    private Handler handler;
    private Runnable batteryRunnable;
    private Context context;

    /**
     * Kept as fields so onDestroy can detach exactly the listener that was attached.
     */
    DatabaseReference tripRef;
    ValueEventListener tripListener;

    /**
     * Runs LocationModePoller on the timer's own background thread, not the main thread.
     */
    private Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; all setup lives
        // in onCreate, so the start intent itself is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("random", "location service on create");
        context = LocationSyncService.this;
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        timer = new Timer();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                uploadLocation(location);
            }
        };

        // The request must exist before requestLocationUpdates below uses it.
        createLocationRequest();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // On API 26 and later a channel must exist before posting; the same "channel_01" id is
            // used when the notification is built.
            NotificationChannel mChannel = new NotificationChannel("channel_01", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder created here is kept in a field, which updateNotification later edits and
        // reposts.
        startForeground(notificationId, buildForegroundNotification());
        // Initial delay 0 checks the mode at once, then every 5000 ms.
        timer.scheduleAtFixedRate(new LocationModePoller(), 0, 5000);

        try {
            // onCreate runs on the main thread, so Looper.myLooper() delivers location callbacks
            // there.
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            Log.d("random", "Lost location permission. Could not request updates. " + unlikely);
        }

        // A no-argument Handler binds to the current (main) looper.
        handler = new Handler();
        batteryRunnable = new Runnable() {
            @Override
            public void run() {
                uploadBatteryLevel();
                // The runnable reposts itself every 300000 ms (5 minutes); removeCallbacks in
                // onDestroy breaks this chain.
                handler.postDelayed(batteryRunnable, 1000 * 60 * 5);
            }
        };
        // The first battery upload happens five minutes after creation, not immediately.
        handler.postDelayed(batteryRunnable, 1000 * 60 * 5);

        tripRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://tracker-db.example/trips/" + AppUtils.getInstance().getUserId(this));
        tripListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child's key is compared case-insensitively with the active trip id, and its
                // value is read as a status string.
                for(DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    String currentTripId = AppUtils.getInstance().getActiveTripId(context);
                    if(currentTripId != null && snapshot.getKey().equalsIgnoreCase(currentTripId)) {
                        // check status
                        if (snapshot.getValue(String.class).equalsIgnoreCase("admin_stop")) {
                            // The stored trip is cleared before stopping; stopSelf then leads to
                            // onDestroy, which detaches updates, timer, handler and this listener.
                            AppUtils.getInstance().clearActiveTrip(context);
                            stopForeground(true);
                            stopSelf();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        startTripListener();
    }

    private void startTripListener() {
        tripRef.addValueEventListener(tripListener);
    }

    private void stopTripListener() {
        tripRef.removeEventListener(tripListener);
    }

    @Override
    public void onDestroy() {
        Log.d("random", "location service on destroy");
        // Null checks guard the teardown calls against fields that were never assigned.
        if(fusedClient != null && locationCallback != null) fusedClient.removeLocationUpdates(locationCallback);
        if(handler != null && batteryRunnable != null) handler.removeCallbacks(batteryRunnable);
        notificationManager.cancel(notificationId);
        timer.cancel();
        // Without detaching, the trips listener would keep firing after the service is gone.
        stopTripListener();
        super.onDestroy();
    }

    private class LocationModePoller extends TimerTask {
        @Override
        public void run() {
            try {
                // If the setting cannot be read, the exception is swallowed below and
                // lastLocationMode stays unchanged.
                int locationMode = getLocationMode();
                // The notification is rewritten only when the mode differs from the previous poll,
                // so it is not reposted every five seconds. For example, mode 3 then 1 takes the
                // second branch, and 1 then 3 takes the last branch and restores "Trip Active".
                if(lastLocationMode != locationMode && locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    // turn on location
                    updateNotification("Please turn on location service.");
                    AppPrefs.getInstance().setLocationMode(context, "nha");
                } else if(lastLocationMode != locationMode && locationMode > 0 && locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    // turn on hi acc mode (3 is the high accuracy location mode)
                    updateNotification("Trip Active. Please set location services to High Accuracy Mode.");
                    AppPrefs.getInstance().setLocationMode(context, "nha");
                } else {
                    // The -3 check skips an update on the very first poll, because the foreground
                    // notification already reads "Trip Active".
                    if(lastLocationMode != locationMode && lastLocationMode != -3) updateNotification("Trip Active"); // -3 is default

                    AppPrefs.getInstance().setLocationMode(context, locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ? "ha" : "nha");
                }
                // Saved after the branches so that the next poll compares against this reading.
                lastLocationMode = locationMode;
            } catch (Exception e) {
                Log.d("random", "Could not check location mode. " + e);
            }
        }
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(15000L);
        locationRequest.setFastestInterval(1000L * 15);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    private Notification buildForegroundNotification() {
        // launch activity
        Intent notificationIntent = new Intent(context, ExploreActivity.class);
        PendingIntent deepLinkIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String url = "react-native/delivery?screen=trip";
        Intent intent = DeepLinkRouter.resolveIntent(url, this);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tap action wraps the intent resolved from the route string above.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, 0);

        // Kept in a field so updateNotification can change the text and repost it under the same
        // id.
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentText((CharSequence) "Tap here fore more info")
                .setContentTitle((CharSequence) "Trip Active")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_tortalor)
                .setTicker((CharSequence) "Tap here fore more info")
                .setWhen(System.currentTimeMillis());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("channel_01");
        }
        return notificationBuilder.build();
    }

    private void updateNotification(String text) {
        notificationBuilder.setContentTitle((CharSequence) text);
        // Posting under notificationId again replaces the foreground notification in place.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void uploadLocation(Location location) {
        Log.i("random", "New location: " + location);

        lastLocation = location;

        // Boxed Integer so the sample carries null when the location-mode setting cannot be read.
        Integer locationMode = null;
        try {
            locationMode = getLocationMode();
        } catch (Settings.SettingNotFoundException e) {
        }

        LocationSample sample = new LocationSample(lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAccuracy(), locationMode);

        // Fixes arriving while no trip is active are logged but not uploaded.
        String tripId = AppPrefs.getInstance().getActiveTripId(context);
        if(tripId != null) {
            // The timestamp in milliseconds becomes the child key, so each sample gets its own
            // node; two fixes in the same millisecond would share one.
            long timestamp = Calendar.getInstance().getTimeInMillis();
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://tracker-db.example/locationData/" + AppUtils.getInstance().getUserId(context) + "/" + tripId + "/" + timestamp);
            databaseReference.setValue(sample.toMap());
        }
    }

    private void uploadBatteryLevel() {
        // check battery
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns
        // the last battery intent without keeping a receiver.
        Intent batteryStatus = registerReceiver(null, ifilter);

        // The raw EXTRA_LEVEL is sent without dividing by EXTRA_SCALE; -1 marks a missing extra.
        int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        String tripId = AppPrefs.getInstance().getActiveTripId(context);
        if(tripId != null) {
            long timestamp = Calendar.getInstance().getTimeInMillis();
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://tracker-db.example/batteryData/" + AppUtils.getInstance().getUserId(context) + "/" + tripId + "/" + timestamp);
            databaseReference.setValue(Integer.valueOf(batteryLevel));
        }
    }

    /**
     * Throws SettingNotFoundException when the secure setting is absent; both the poller and
     * uploadLocation handle this.
     */
    public int getLocationMode() throws Settings.SettingNotFoundException {
        return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
    }

}
