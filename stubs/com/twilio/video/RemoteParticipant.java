// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// another participant of the room; with no media server, none ever joins.
package com.twilio.video;

public class RemoteParticipant {

    public interface Listener {
        void onVideoTrackSubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, RemoteVideoTrack remoteVideoTrack);
    }

    private Listener listener;

    RemoteParticipant() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
