/*
 * Runs one call from permission check to teardown. onCreate reads the extras and fills the header
 * views, then either connects at once or asks for the missing permissions, and
 * onRequestPermissionsResult resumes the same path once every one is granted. fetchTokenAndConnect
 * fetches a token asynchronously and hands it to connect, which builds the local tracks and joins
 * the room, whose listener drives the status text and closes the screen. Every failure or
 * disconnect ends in finish, so onDestroy is the one place that cancels the pending request,
 * leaves the room and releases whichever tracks were created.
 */
package tortalor.it.tortalor.twilio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoView;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.twilio.models.TwilioTokenResponse;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Call screen of the "voice_call" route, opened from a conversation's call icons. It joins the
 * Twilio room named by the roomName extra (the chat key) with a fresh access token, publishing the
 * microphone and, when videoCall is "true", the front camera. It shows the called user and the call
 * state, and ends the call on hang up or when the called user leaves.
 */
public class VoiceCallActivity extends InAppActivity {

    /**
     * Code matched in onRequestPermissionsResult; results carrying any other code are passed to
     * the superclass.
     */
    private int requestCallPermissionCode = 0;

    private SimpleDraweeView calledUserImageView;
    private MyTextView statusView;
    private VideoView remoteVideoView;
    private VideoView localVideoView;

    private String roomName;
    private boolean videoCall;

    /**
     * These are set as the call progresses, and any of them may still be null if the screen closes
     * early, which is why onDestroy checks each one.
     */
    private Call<TwilioTokenResponse> tokenCall;
    private Room room;
    private LocalAudioTrack localAudioTrack;
    private LocalVideoTrack localVideoTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);

        roomName = getIntent().getStringExtra("roomName");
        // True only when the extra is "true" in any letter case; a missing or other value gives a
        // voice-only call.
        videoCall = "true".equalsIgnoreCase(getIntent().getStringExtra("videoCall"));

        calledUserImageView = (SimpleDraweeView) findViewById(R.id.a_vc_called_image);
        MyTextView calledUserNameView = (MyTextView) findViewById(R.id.a_vc_called_name);
        statusView = (MyTextView) findViewById(R.id.a_vc_status);
        remoteVideoView = (VideoView) findViewById(R.id.a_vc_remote_video);
        localVideoView = (VideoView) findViewById(R.id.a_vc_local_video);

        calledUserNameView.setText(getIntent().getStringExtra("calledUserName"));
        String calledUserImage = getIntent().getStringExtra("calledUserImageUri");
        if (!TextUtils.isEmpty(calledUserImage)) {
            calledUserImageView.setImageURI(calledUserImage);
        }

        findViewById(R.id.a_vc_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A call needs the microphone, and a video call the camera too
        String[] permissions = videoCall
                ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.RECORD_AUDIO};
        // Starts true and is ANDed with each check, so one missing permission is enough to request
        // the whole set; for a video call with the microphone granted but not the camera, both are
        // requested.
        boolean granted = true;
        for (String permission : permissions) {
            granted = granted && PermissionHelper.hasPermission(this, permission);
        }
        if (granted) {
            fetchTokenAndConnect();
        } else {
            PermissionHelper.requestPermissions(this, permissions, requestCallPermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != requestCallPermissionCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, which Android gives when the request is cancelled, is handled
        // like a denial.
        if (grantResults.length == 0) {
            AppUtils.getInstance().showShortToast(this, getString(R.string.call_permission_message));
            finish();
            return;
        }
        // A single denied permission ends the screen, since the call cannot go on without it.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                AppUtils.getInstance().showShortToast(this, getString(R.string.call_permission_message));
                finish();
                return;
            }
        }
        fetchTokenAndConnect();
    }

    /**
     * Gets an access token for this user from the backend, then joins the room
     */
    private void fetchTokenAndConnect() {
        statusView.setText(videoCall ? R.string.call_status_video_calling : R.string.call_status_calling);

        tokenCall = TortalorApi.getInstance(ApiConfig.baseUrl, this).generateTwilioToken();
        tokenCall.enqueue(new Callback<TwilioTokenResponse>() {
            @Override
            public void onResponse(Call<TwilioTokenResponse> call, Response<TwilioTokenResponse> response) {
                // The reply may arrive after the user hung up; this check keeps a closing screen
                // from joining the room.
                if (isFinishing()) {
                    return;
                }
                // A non-successful reply or an empty body ends the call just like a network error.
                if (response.isSuccessful() && response.body() != null) {
                    connect(response.body().getToken());
                } else {
                    callFailed();
                }
            }

            @Override
            public void onFailure(Call<TwilioTokenResponse> call, Throwable t) {
                if (!isFinishing()) {
                    callFailed();
                }
            }
        });
    }

    private void connect(String accessToken) {
        // The microphone track is created only once a token is in hand, so nothing is captured
        // while waiting for the backend.
        localAudioTrack = LocalAudioTrack.create(this, true);
        ConnectOptions.Builder options = new ConnectOptions.Builder(accessToken)
                .roomName(roomName)
                .audioTracks(Collections.singletonList(localAudioTrack));

        if (videoCall) {
            // The front camera feeds both the published track and the local preview, which is made
            // visible only for video calls.
            localVideoTrack = LocalVideoTrack.create(this, true, new CameraCapturer(this, CameraCapturer.CameraSource.FRONT_CAMERA));
            localVideoTrack.addSink(localVideoView);
            localVideoView.setVisibility(View.VISIBLE);
            options.videoTracks(Collections.singletonList(localVideoTrack));
        }

        // The returned Room is kept at once so onDestroy can disconnect even before onConnected
        // has fired.
        room = Video.connect(this, options.build(), new Room.Listener() {
            @Override
            public void onConnected(Room room) {
                // In the room: the called user is being rung until they join
                statusView.setText(R.string.call_status_ringing);
                // Participants already in the room when this user joins do not get their own
                // connected callback, so they go through the same handler here.
                for (RemoteParticipant remoteParticipant : room.getRemoteParticipants()) {
                    onParticipantConnected(room, remoteParticipant);
                }
            }

            @Override
            public void onConnectFailure(Room room, TwilioException twilioException) {
                callFailed();
            }

            @Override
            public void onDisconnected(Room room, TwilioException twilioException) {
                // Any disconnect, from the server or from room.disconnect in onDestroy, closes the
                // screen.
                finish();
            }

            @Override
            public void onParticipantConnected(Room room, RemoteParticipant remoteParticipant) {
                statusView.setText(R.string.call_status_connected);
                remoteParticipant.setListener(new RemoteParticipant.Listener() {
                    @Override
                    public void onVideoTrackSubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication, RemoteVideoTrack remoteVideoTrack) {
                        // Once a remote video track is subscribed, its video replaces the called
                        // user's photo; with no subscribed video track, the photo stays.
                        calledUserImageView.setVisibility(View.GONE);
                        remoteVideoView.setVisibility(View.VISIBLE);
                        remoteVideoTrack.addSink(remoteVideoView);
                    }
                });
            }

            @Override
            public void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant) {
                // The called user hung up
                finish();
            }
        });
    }

    /**
     * Shared end for token and connection failures: a toast, then finish, which leads to
     * onDestroy's cleanup.
     */
    private void callFailed() {
        AppUtils.getInstance().showShortToast(this, getString(R.string.call_failed_message));
        finish();
    }

    /**
     * Leaving the screen in any way ends the call and frees the microphone and camera
     */
    @Override
    protected void onDestroy() {
        // Cancelling keeps a late reply from connecting; the cancelled call reports to onFailure,
        // where isFinishing is already true, so no failure toast appears.
        if (tokenCall != null) {
            tokenCall.cancel();
        }
        // The room is left before the tracks it publishes are released.
        if (room != null) {
            room.disconnect();
        }
        if (localAudioTrack != null) {
            localAudioTrack.release();
        }
        if (localVideoTrack != null) {
            localVideoTrack.release();
        }
        super.onDestroy();
    }
}
