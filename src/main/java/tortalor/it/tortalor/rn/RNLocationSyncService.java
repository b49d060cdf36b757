/*
 * Exposes to JavaScript, as RNLocationSync, control of the background LocationSyncService and of
 * the system location settings screen. Starting saves the seller and trip ids through AppUtils and
 * then starts the service; stopping clears them and then stops it. updateNotification restarts the
 * service only while a trip id is saved. A static flag records the last start or stop made here,
 * and isServiceActive reports that flag.
 */
package tortalor.it.tortalor.rn;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import tortalor.it.tortalor.location.LocationSyncService;
import tortalor.it.tortalor.utils.AppUtils;

public class RNLocationSyncService extends ReactContextBaseJavaModule {


  /**
   * Static, so it outlives module instances within the process; it is set only by these methods
   * and is never read back from the system.
   */
  public static Boolean serviceActive = false;
  private Context mContext;

  public RNLocationSyncService(ReactApplicationContext reactContext) {
      super(reactContext);
      this.mContext = reactContext;
  }

  @ReactMethod
  public void openSettings(Promise promise) {
      try {
          Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          // mContext is the React application context, not an activity, so the launch needs
          // FLAG_ACTIVITY_NEW_TASK.
          myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mContext.startActivity(myIntent);
          promise.resolve("success");
      } catch (Exception ex) {
          promise.reject(ex);
      }
  }

  @ReactMethod
  public void startService(String sellerId, String tripId, Promise promise) {
      try {
          // The trip is saved first, so a failure here rejects without starting the service or
          // setting the flag.
          AppUtils.getInstance().saveActiveTrip(mContext, sellerId, tripId);
          Intent serviceIntent = new Intent(mContext, LocationSyncService.class);
          mContext.startService(serviceIntent);
          serviceActive = true;
      } catch (Exception ex) {
          promise.reject(ex);
          return;
      }
      // Resolving after the try block means each call settles the promise once, because the
      // rejection path returns early.
      promise.resolve("success");
  }

  @ReactMethod
  public void updateNotification() {
    try {
      // stopService clears the saved trip, so after a stop this call sends nothing.
      if (AppUtils.getInstance().getActiveTripId(mContext) == null) {
        return;
      }
      Intent serviceIntent = new Intent(mContext, LocationSyncService.class);
      mContext.startService(serviceIntent);
      serviceActive = true;
    } catch (Exception ex) {
      // Failing to restart the service is silently ignored
    }
  }

  @ReactMethod
  public void stopService(Promise promise) {
      try {
          AppUtils.getInstance().clearActiveTrip(mContext);
          Intent serviceIntent = new Intent(mContext, LocationSyncService.class);
          mContext.stopService(serviceIntent);
          serviceActive = false;
      } catch (Exception ex) {
          promise.reject(ex);
          return;
      }
      // The flag is cleared only when both clearing the trip and stopping the service succeed.
      promise.resolve("success");
  }

  @ReactMethod
  public void isServiceActive(Promise promise) {
      promise.resolve(serviceActive);
  }

  @Override
  public String getName() {
      return "RNLocationSync";
  }
}
