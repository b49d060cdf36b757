/*
 * Runs a modal dialog that either records a new audio clip or plays an existing one, chosen by the
 * audioState argument. Recording starts RecordAudioService with a generated file path and drives a
 * once-a-second progress timer. The stop button posts a ChatUpdateEvent, and the switch to
 * playback with send and cancel buttons happens only when a ChatReloadEvent arrives through
 * EventBus. Sending passes the path to the StringCallback and marks it sent, and onDetach stops
 * the service, timer and playback and deletes a recorded file that was not sent.
 */
package tortalor.it.tortalor.chat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.events.ChatReloadEvent;
import tortalor.it.tortalor.chat.events.ChatUpdateEvent;
import tortalor.it.tortalor.chat.services.RecordAudioService;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.views.AudioPlaybackView;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.FileUtils;

/**
 * To show dialog box to  record audio
 */
public class RecordAudioDialogFragment extends DialogFragment {

    /**
     * The host activity, stored in onAttach; starting and stopping the service and building
     * playback views depend on it.
     */
    private Context        context;
    private Handler        handler;
    private Runnable       timerRunnable;
    /**
     * Wall-clock start in milliseconds, set by startTimer; each timer tick measures elapsed time
     * from it.
     */
    private long           startTime;
    /**
     * Generated in startRecording, or read from the arguments in playback mode. This is the path
     * that send hands to the listener and that deleteUnsentFile removes.
     */
    private String         filePath;
    private StringCallback listener;
    private boolean        loading = false;
    /**
     * Set only by the send button, and it keeps onDetach from deleting the file.
     */
    private boolean        sent    = false;
    /**
     * Read from the arguments in onCreateView and checked again by deleteUnsentFile.
     */
    private int            audioState;

    @BindView(R.id.df_rec_aud_root) LinearLayout mRoot;
    @BindView(R.id.df_rec_aud_progress_container) LinearLayout mRecordingProgressContainer;
    @BindView(R.id.df_rec_aud_time) MyTextView mCurrentTime;
    @BindView(R.id.df_rec_aud_progress) ProgressBar mProgressBar;
    /**
     * Not bound by ButterKnife: it is created in code and inserted into mRoot in playback mode or
     * after recording completes, and stopped in onDetach.
     */
    AudioPlaybackView playbackView;
    @BindView(R.id.df_rec_aud_btn_container) LinearLayout buttonsContainer;
    @BindView(R.id.df_rec_aud_stop_btn) MyTextView mStopBtn;
    @BindView(R.id.df_rec_aud_record_btn) MyTextView mRecordBtn;
    @BindView(R.id.df_rec_aud_cancel_btn) MyTextView mCancelBtn;
    @BindView(R.id.df_rec_aud_send_btn) MyTextView mSendBtn;
    @BindView(R.id.df_rec_aud_play_btn) MyTextView mPlayBtn;
    @BindView(R.id.df_rec_aud_title) MyTextView mTitleView;
    /**
     * Non-null once startRecording has run. stopRecording treats null as nothing to stop, and
     * onDetach uses it to stop the service.
     */
    private Intent serviceIntent;

    /**
     * audioFilePath is read only when audioState is 1; audioLoading gives the playback view its
     * initial loading state.
     */
    public static RecordAudioDialogFragment newInstance(int audioState, String audioFilePath,
                                    boolean audioLoading) {

        RecordAudioDialogFragment fragment = new RecordAudioDialogFragment();
        Bundle args = new Bundle();
        args.putInt("audioState", audioState);
        args.putString("audioFilePath", audioFilePath);
        args.putBoolean("audioLoading", audioLoading);
        fragment.setArguments(args);
        return fragment;
    }


    public RecordAudioDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_record_audio, container, false);
        ButterKnife.bind(this, view);

        // Both values must be read before setupViews, which branches on them.
        audioState = getArguments().getInt("audioState");
        loading = getArguments().getBoolean("audioLoading");
        setupViews(view);
        return view;
    }

    /**
     * Registers with EventBus as soon as the fragment attaches, so a ChatReloadEvent can reach it
     * for its whole attached lifetime; onDetach unregisters.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the recording service, cancels pending timer ticks, stops playback, deletes the file
     * unless it was sent, and unregisters last. Each step checks for null because recording or
     * playback may never have started.
     */
    @Override
    public void onDetach() {

        if (serviceIntent != null && context != null)
            context.stopService(serviceIntent);
        if (handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
        if (playbackView != null) {
            playbackView.stopPlayback();
        }

        if (!sent) {
            deleteUnsentFile();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Transparent, untitled and not cancelable by back press or outside touch, so the dialog
     * closes only through the close, cancel or send buttons, each of which dismisses it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Same sizing rule: 90% of the screen width, truncated to an int, with wrapped height.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppUtils appUtils = AppUtils.getInstance();
        double screenWidth = appUtils.getScreenWidth();
        int width = (int) (screenWidth * (0.90));
        Dialog dialog = getDialog();
        if (dialog != null) dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setupViews(View v) {
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecording();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        mStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording();
            }
        });
        v.findViewById(R.id.df_rec_aud_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // sent is set before dismissing so the later onDetach keeps the file.
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onString(filePath);
                }
                sent = true;
                getDialog().dismiss();
            }
        });

        // audio state 1 plays back an existing file, 0 starts a new recording
        if (audioState == 1) {
            mCancelBtn.setVisibility(View.GONE);
            mPlayBtn.setVisibility(View.GONE);
            mStopBtn.setVisibility(View.GONE);
            mRecordBtn.setVisibility(View.GONE);
            mTitleView.setText(getString(R.string.audio_message));
            mRecordingProgressContainer.setVisibility(View.GONE);
            filePath = getArguments().getString("audioFilePath");
            playbackView = new AudioPlaybackView(context, filePath);
            playbackView.setPadding(0, AppUtils.getInstance().dpToPx(context, 25), 0, AppUtils.getInstance().dpToPx(context, 25));
            mRoot.addView(playbackView, 1);
            // With loading set, the view shows its loading state; otherwise playback starts at
            // once and the play button's label changes to the pause string.
            if (loading)
                playbackView.setLoading(loading);
            else {
                playbackView.toggle();
                mPlayBtn.setText(getString(R.string.pause));
            }
        } else if (audioState == 0) {
            // Recording starts as soon as the view is set up, without a tap on the record button;
            // any other audioState value starts nothing.
            startRecording();
        }
    }

    /**
     * The bar's maximum of 900000 ms is 15 minutes. The first tick runs immediately, and ticks
     * under 1000 ms only reschedule. From one second on, each tick updates the bar and the mm:ss
     * label and reposts itself a second later until the elapsed time reaches the maximum.
     */
    private void startTimer() {
        startTime = Calendar.getInstance().getTimeInMillis();
        mProgressBar.setMax(900000);
        mProgressBar.setProgress(0);
        handler = new Handler();

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Each value is cut to 32 bits before subtracting, but the wrapped difference
                // still equals the elapsed milliseconds while that fits in an int.
                int progress = (int) Calendar.getInstance().getTimeInMillis() - (int) startTime;
                if (progress >= 1000) {
                    mProgressBar.setProgress(progress);
                    if (progress >= mProgressBar.getMax()) {
                        // No repost, so the timer ends once the maximum is reached.
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                    long interval = progress;
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(interval);
                    // Seconds within the minute: 83500 ms gives 1 minute and 83 - 60 = 23 seconds,
                    // shown as 01:23.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(interval) - TimeUnit.MINUTES.toSeconds(minutes);
                    mCurrentTime.setText(String.format("%02d:%02d", minutes, seconds));
                } else handler.postDelayed(this, 1000);
            }
        };

        handler.post(timerRunnable);
    }

    /**
     * Swaps the record and cancel buttons for stop, starts the timer, then starts
     * RecordAudioService with the full path as the filePath extra. The path is the recording
     * directory joined directly to the generated name, with no separator added here.
     */
    private void startRecording() {
        mCancelBtn.setVisibility(View.GONE);
        mRecordBtn.setVisibility(View.GONE);
        mStopBtn.setVisibility(View.VISIBLE);
        startTimer();
        String audName = FileUtils.generateFileName();
        FileUtils.ensureDirectory(audName);
        filePath = FileUtils.getRecordingDirectory() + audName;
        serviceIntent = new Intent(context, RecordAudioService.class);
        serviceIntent.putExtra("filePath", filePath);
        context.startService(serviceIntent);
    }

    /**
     * Does not stop the service itself: it posts a ChatUpdateEvent and returns, and the UI changes
     * only when onRecordingCompleteEvent runs.
     */
    public void stopRecording() {
        if (serviceIntent == null) {
            return;
        }
        EventBus.getDefault().post(new ChatUpdateEvent());
    }

    /**
     * Expects startRecording to have run, since serviceIntent and handler are used without null
     * checks. Stops the service and timer, shows cancel and send, and inserts a new playback view
     * at index 1 of mRoot.
     */
    public void showPlayback() {
        context.stopService(serviceIntent);
        mStopBtn.setVisibility(View.GONE);
        mCancelBtn.setVisibility(View.VISIBLE);
        mSendBtn.setVisibility(View.VISIBLE);
        handler.removeCallbacks(timerRunnable);
        mRecordingProgressContainer.setVisibility(View.GONE);
        playbackView = new AudioPlaybackView(context, filePath);
        playbackView.setPadding(0, AppUtils.getInstance().dpToPx(context, 25), 0, AppUtils.getInstance().dpToPx(context, 25));
        mRoot.addView(playbackView, 1);
    }

    /**
     * Does nothing for a null or empty path. In playback mode (audioState 1) the file came from
     * the caller and is never deleted.
     */
    private void deleteUnsentFile() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (audioState != 1) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Delivered on the main thread, so the view changes in showPlayback happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordingCompleteEvent(ChatReloadEvent event) {
        showPlayback();
        if (serviceIntent != null && context != null) {
            context.stopService(serviceIntent);
        }
    }

    /**
     * The callback receives the clip's path when send is tapped, and it is held only in this
     * field.
     */
    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    /**
     * Before onCreateView this has no lasting effect, because onCreateView overwrites loading with
     * the argument value. Afterwards it also updates the playback view if one exists.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (playbackView != null) {
            playbackView.setLoading(loading);
        }
    }
}
