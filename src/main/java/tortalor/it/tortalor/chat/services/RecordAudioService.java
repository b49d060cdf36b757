/*
 * Records a microphone audio message to a file path passed in the start intent, as a started
 * service that shows a notification while recording. onStartCommand reads the path and calls
 * startRecording, which posts the notification and starts a MediaRecorder; stopRecording cancels
 * the notification and releases the recorder. Recording ends when the maximum duration is reached,
 * when a ChatUpdateEvent arrives on the EventBus, or when the service is destroyed; the first two
 * also post a ChatReloadEvent. The service registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package tortalor.it.tortalor.chat.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.events.ChatReloadEvent;
import tortalor.it.tortalor.chat.events.ChatUpdateEvent;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.splash.Splash;

public class RecordAudioService extends Service {

    private String filePath = null;
    private MediaRecorder recorder = null;
    private NotificationManager notificationManager;
    /**
     * The same id is used to post and to cancel, so there is at most one recording notification.
     */
    private int notificationId = 1;
    private final String TAG = RecordAudioService.class.getSimpleName();
    private Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is read without a null check; START_NOT_STICKY means the system does not
        // restart a killed service with a null intent.
        filePath = intent.getStringExtra("filePath");
        startRecording();
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (recorder != null)
            stopRecording();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startRecording() {

        // Tapping the notification body opens Splash as the launcher entry, the same way the app
        // starts from the home screen.
        Intent intent = new Intent(context, Splash.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The STOP RECORDING action opens ChatActivity with a stopRecording extra. SINGLE_TOP lets
        // a ChatActivity already on top receive the extra through onNewIntent instead of a new
        // copy being created.
        Intent stopRecord = new Intent(context, ChatActivity.class);
        stopRecord.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        stopRecord.putExtra("stopRecording", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);

        PendingIntent stopRecordPendingIntent = PendingIntent.getActivity(context, 0,
                stopRecord, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_tortalor)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .addAction(R.drawable.cancel_black, "STOP RECORDING", stopRecordPendingIntent)
                        .setContentText("Recording Audio Message");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, mBuilder.build());

        // The setters follow the order MediaRecorder requires: audio source, then output format,
        // then output file and encoder, then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 900000 ms is 15 minutes; after that the recorder stops itself and reports through the
        // info listener.
        recorder.setMaxDuration(900000);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Stopping here cancels the notification and frees the recorder, then posts the
                // same ChatReloadEvent that a stop requested over EventBus posts.
                if (what == 800) {
                    /*Recording Timed Out*/
                    stopRecording();
                    EventBus.getDefault().post(new ChatReloadEvent());
                }
            }
        });
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            // If prepare or start fails, the recorder is released and nulled, so a later
            // stopRecording or onDestroy does not call stop on it.
            Log.e(TAG, String.valueOf(e.getMessage()));
            Crashlytics.logException(e);
            recorder.release();
            recorder = null;

        }
    }

    public void stopRecording() {

        // The notification is cancelled even when no recorder exists, so it is still cleared after
        // a failed start once stop is called.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        if (recorder == null)
            return;
        // Nulling the recorder after release makes repeated calls return early, such as the event
        // handler followed by onDestroy.
        recorder.stop();
        recorder.release();
        recorder = null;

    }

    /**
     * Runs on the main thread; any ChatUpdateEvent stops the recording, whatever the event
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopRecordingEvent(ChatUpdateEvent event) {
        stopRecording();
        EventBus.getDefault().post(new ChatReloadEvent());
    }
}
