package tortalor.it.tortalor.twilio;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.receiver.RestartCallServiceReceiver;
import tortalor.it.tortalor.twilio.events.PhoneVerifiedEvent;
import tortalor.it.tortalor.twilio.models.TwilioTokenResponse;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Keeps the logged-in user reachable for voice and video calls: it fetches the user's Twilio access
 * token from the backend, and fetches it again whenever the user logs in or verifies the phone.
 * It runs both as a started service (Splash, RestartCallServiceReceiver) and as the scheduled job of
 * AppUtils.scheduleCallJob; when it is destroyed it asks RestartCallServiceReceiver to bring it back.
 */
public class TwilioCallService extends JobService {

    private static final String TAG = "TwilioCallService";
    private String accessToken;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fetchAccessToken();
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        fetchAccessToken();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    @Subscribe(sticky = true)
    public void onPhoneVerified(PhoneVerifiedEvent event) {
        fetchAccessToken();
    }

    private void fetchAccessToken() {
        // Only a logged-in user ("NA" means no token) can be called.
        if (AppUtils.getInstance().getLoginToken(this).equalsIgnoreCase("NA")) {
            return;
        }
        TortalorApi.getInstance(ApiConfig.baseUrl, this).generateTwilioToken()
                .enqueue(new Callback<TwilioTokenResponse>() {
                    @Override
                    public void onResponse(Call<TwilioTokenResponse> call, Response<TwilioTokenResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            accessToken = response.body().getToken();
                        }
                    }

                    @Override
                    public void onFailure(Call<TwilioTokenResponse> call, Throwable t) {
                        Log.e(TAG, "Could not fetch the call token", t);
                    }
                });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        sendBroadcast(new Intent(this, RestartCallServiceReceiver.class));
        super.onDestroy();
    }
}
