/*
 * Custom ConstraintLayout that plays one audio file, whose path is given at construction, with a
 * play/pause button, a seek bar and elapsed and total time labels. Construction inflates the
 * layout, binds the child views and, if the file exists, reads its duration from metadata to fill
 * the total-time label. A tap on the button goes through toggle and updatePlayback to start, pause
 * or resume a MediaPlayer, which is created lazily and released by stopPlayback. While a player
 * exists, progressUpdater reposts itself every second on the shared handler to move the seek bar
 * and the elapsed label.
 */
package tortalor.it.tortalor.common.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class AudioPlaybackView extends ConstraintLayout {
    /**
     * Handler tied to the looper of the constructing thread; it queues progressUpdater, and
     * removeCallbacks on it cancels pending updates before a reschedule.
     */
    private Handler handler = new Handler();

    @BindView(R.id.v_ad_pl_current_time) MyTextView mCurrentProgressTextView;
    @BindView(R.id.v_ad_pl_total_time) MyTextView mTotalTimeTextView;
    @BindView(R.id.v_ad_pl_seekbar) SeekBar mSeekBar;
    @BindView(R.id.v_ad_pl_action_btn) MyTextView mActionBtn;
    @BindView(R.id.v_ad_pl_loader) CircularProgressBar mLoader;

    /**
     * Null means there is no prepared player; many branches test it to choose between creating a
     * new player and reusing the current one.
     */
    private MediaPlayer mediaPlayer = null;
    private final String logTag = AudioPlaybackView.class.getSimpleName();
    /**
     * Read by toggle to choose pause versus play; stopPlayback resets it to false.
     */
    private boolean playing = false;
    private boolean loading = false;
    /**
     * Stays null until the first pause, stop or prepared callback sets it, so getPlayerState can
     * return null.
     */
    private PlayerState playerState;
    private LayoutInflater inflater;
    private Context inflaterContext;
    private String filePath;
    private File audioFile;

    /**
     * Seek bar progress is in milliseconds, because its max is set to the player duration. For
     * example, 125000 ms gives minutes 2 and seconds 125 - 120 = 5, shown as "02:05". Once
     * mediaPlayer is null the runnable stops reposting itself, which ends the loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer != null) {
                int currentPositionInMillis = mediaPlayer.getCurrentPosition();
                mSeekBar.setProgress(currentPositionInMillis);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(currentPositionInMillis);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPositionInMillis) -
                        TimeUnit.MINUTES.toSeconds(minutes);
                mCurrentProgressTextView.setText(String.format("%02d:%02d", minutes, seconds));
                scheduleProgressUpdate();
            }
        }
    };

    /**
     * Only a programmatic constructor exists, so init always gets null attributes.
     */
    public AudioPlaybackView(Context context, String filePath) {
        super(context);
        this.inflaterContext = context;
        this.filePath = filePath;
        init(null);
    }

    private void init(AttributeSet attrs) {
        inflater = LayoutInflater.from(inflaterContext);
        // With attachToRoot true the inflated children become children of this view;
        // ButterKnife.bind must run before setupViews, which dereferences the bound fields.
        View view = inflater.inflate(R.layout.view_audio_playback, this, true);
        ButterKnife.bind(this, view);
        setupViews(view);
    }

    private void setupViews(View view) {
        // Primary colour comes from the "application" preferences, defaulting to black;
        // Color.parseColor throws IllegalArgumentException on an unparseable stored string.
        SharedPreferences preferences = inflaterContext.getSharedPreferences("application", Context.MODE_PRIVATE);
        String primaryColor = preferences.getString("colorPrimary", "#000000");
        mSeekBar.getProgressDrawable().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        mSeekBar.getThumb().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag with a live player seeks at once, then cancels and restarts the
                // update loop so the elapsed label shows the new position straight away.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    handler.removeCallbacks(progressUpdater);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                            TimeUnit.MINUTES.toSeconds(minutes);
                    mCurrentProgressTextView.setText(String.format("%02d:%02d", minutes, seconds));
                    scheduleProgressUpdate();
                }else if(mediaPlayer == null && fromUser){
                    seekAndPlay(progress);
                    scheduleProgressUpdate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(mediaPlayer != null){
                    handler.removeCallbacks(progressUpdater);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the player seeks again to the final thumb position, because
                // intermediate drags may have been cancelled.
                if(mediaPlayer != null){
                    handler.removeCallbacks(progressUpdater);
                    mediaPlayer.seekTo(seekBar.getProgress());
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                            TimeUnit.MINUTES.toSeconds(minutes);
                    mCurrentProgressTextView.setText(String.format("%02d:%02d", minutes, seconds));
                    scheduleProgressUpdate();
                }
            }
        });

        // new File never yields null, so the check below depends only on exists().
        audioFile = new File(filePath);

        mActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        if(audioFile != null && audioFile.exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // The duration metadata is a millisecond string; a null or non-numeric value makes
                // Long.valueOf throw, which the broad catch logs, leaving the total label unset.
                long timeInMillis = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) -
                        TimeUnit.MINUTES.toSeconds(minutes);
                mTotalTimeTextView.setText(String.format("%02d:%02d", minutes , seconds));
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                // The release in finally frees the retriever even when setDataSource or extraction
                // failed; a failure of release itself is only logged.
                try {
                    retriever.release();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * playing is passed as updatePlayback's pause flag, so a tap while playing pauses; the flag
     * flips only after the action runs, and stays false when no player could be created.
     */
    public void toggle(){
        updatePlayback(playing);
        playing = !playing && mediaPlayer != null;
    }

    /**
     * The button switches to the pause icon before preparing. prepare runs synchronously on the
     * calling thread, and the seek bar max becomes the duration in milliseconds. On IOException
     * the player is released and nulled, the play icon is restored and no update is scheduled, so
     * toggle then leaves playing false.
     */
    public void startPlayback(){
        mActionBtn.setText(inflaterContext.getString(R.string.icon_pause_media));
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mSeekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    playerState = PlayerState.PLAYING;
                }
            });
        } catch (IOException e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
            Crashlytics.logException(e);
            mediaPlayer.release();
            mediaPlayer = null;
            mActionBtn.setText(inflaterContext.getString(R.string.icon_play_media));
            return;
        }
        // This runs only once setDataSource and prepare have succeeded.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        });
        scheduleProgressUpdate();
    }

    /**
     * Builds and prepares a player, seeks it to progress milliseconds and registers the completion
     * handler; unlike startPlayback, it does not call start or change the button icon.
     */
    public void seekAndPlay(int progress){
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mSeekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.seekTo(progress);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
        } catch (IOException e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
            Crashlytics.logException(e);
        }
    }

    /**
     * Dereferences mediaPlayer without a null check; toggle only routes here when playing is true,
     * and that flag is set only while a player exists.
     */
    public void pausePlayback() {
        mActionBtn.setText(inflaterContext.getString(R.string.icon_play_media));
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.pause();
        playerState = PlayerState.PAUSED;
    }

    /**
     * Removing pending callbacks before rescheduling keeps a single update loop from doubling up.
     */
    public void resumePlayback() {
        mActionBtn.setText(inflaterContext.getString(R.string.icon_pause_media));
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.start();
        scheduleProgressUpdate();
        playerState = PlayerState.PLAYING;
    }

    /**
     * The null guard makes repeat calls, such as completion after a manual stop, no-ops. The
     * player goes through stop, reset and release before the reference is dropped, and the UI is
     * left in a finished state with the seek bar at max and elapsed text copied from the total.
     */
    public void stopPlayback() {
        if (mediaPlayer == null)
            return;
        mActionBtn.setText(inflaterContext.getString(R.string.icon_play_media));
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        mSeekBar.setProgress(mSeekBar.getMax());
        playing = false;
        mCurrentProgressTextView.setText(mTotalTimeTextView.getText());
        mSeekBar.setProgress(mSeekBar.getMax());
        playerState = PlayerState.STOPPED;
    }

    private void scheduleProgressUpdate() {
        // Refreshes the display every 1000 ms, matching the mm:ss resolution of the labels.
        handler.postDelayed(progressUpdater, 1000);
    }

    /**
     * A false pause flag starts a new player when none exists and otherwise resumes the current
     * one.
     */
    private void updatePlayback(boolean pause) {
        if (!pause) {
            if (mediaPlayer == null){
                startPlayback();
            }else{
                resumePlayback();
            }
        } else {
            pausePlayback();
        }
    }

    /**
     * While loading, the spinner replaces the action button and the seek bar ignores input;
     * clearing it reverses all three.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if(loading) {
            mLoader.setVisibility(VISIBLE);
            mActionBtn.setVisibility(GONE);
            mSeekBar.setEnabled(false);
        }else{
            mLoader.setVisibility(GONE);
            mActionBtn.setVisibility(VISIBLE);
            mSeekBar.setEnabled(true);
        }
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public enum PlayerState{
        PLAYING, PAUSED, STOPPED
    }
}
