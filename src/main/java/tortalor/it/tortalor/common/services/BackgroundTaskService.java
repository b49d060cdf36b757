/*
 * IntentService that, for an intent whose url extra is location, builds a Google Play services
 * client, connects it and posts the device's coordinates to the backend. Control passes from
 * onHandleIntent through setupLocationClient and connect to onConnected. onConnected sends the
 * cached last location at once, or, when none is cached, requests high-accuracy updates and waits
 * for onLocationChanged. Both paths nest latitude and longitude under location, then under data,
 * and post through TortalorApi's requestGenericData. The callbacks share the apiClient and
 * locationRequest fields, so setupLocationClient must run before connect.
 */
package tortalor.it.tortalor.common.services;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;

import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundTaskService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Most recent fix, taken from the cache in onConnected or from onLocationChanged.
     */
    Location lastLocation;
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;

    public BackgroundTaskService() {
        super("BackgroundTaskService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String data = intent.getStringExtra("url");

            // Only the location value is handled; any other url value matches no case and does no
            // work.
            switch (data)
            {
                case "location":
                    try {
                        setupLocationClient();
                        // connect returns without waiting; its outcome arrives later through
                        // onConnected or onConnectionFailed.
                        apiClient.connect();

                    } catch (Exception e) {
                        // Failures while building or connecting are logged to Crashlytics instead
                        // of ending the service with an exception.
                        Crashlytics.logException(e);
                    }

                    break;
            }

        }
    }

    private void sendLocation(HashMap<String, Object> params) {
        // Without a network connection the location is dropped, not queued for later.
        if (!AppUtils.getInstance().isNetworkConnected(this)) return;

        HashMap<String, Object> finalParams = new HashMap<>();
        // Resulting request body shape: data holding location, which holds latitude and longitude.
        finalParams.put("data", params);

        Call<IdResponse> call = TortalorApi.getInstance(ApiConfig.BASE_URL, this).requestGenericData(finalParams);
        call.enqueue(new Callback<IdResponse>()
        {
            @Override
            public void onResponse(Call<IdResponse> call, Response<IdResponse> response)
            {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<IdResponse> call, Throwable t)
            {

            }
        });
    }

    protected synchronized void setupLocationClient() {
        locationRequest = new LocationRequest();

        // Asks for an update every 8 seconds, while accepting them as often as every 5 seconds.
        locationRequest.setInterval(8000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (apiClient != null) {
            // Without fine location permission the callback returns, and nothing is requested or
            // sent.
            if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

                // getLastLocation yields null when no fix is cached, so a live update is requested
                // and onLocationChanged finishes the job.
                if (lastLocation == null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                } else {
                    HashMap<String, Object> locationMap = new HashMap<>();
                    locationMap.put("latitude", lastLocation.getLatitude());
                    locationMap.put("longitude", lastLocation.getLongitude());

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("location", locationMap);

                    sendLocation(params);
                    // Disconnecting after the send ends this run; the update path disconnects in
                    // onLocationChanged instead.
                    apiClient.disconnect();
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed and the client disconnected before anything else, so only the first
        // delivered fix is sent.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        apiClient.disconnect();

        lastLocation = location;

        HashMap<String, Object> locationMap = new HashMap<>();
        locationMap.put("latitude", lastLocation.getLatitude());
        locationMap.put("longitude", lastLocation.getLongitude());

        HashMap<String, Object> params = new HashMap<>();
        params.put("location", locationMap);

        sendLocation(params);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
