// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// a video track another participant published.
package com.twilio.video;

public class RemoteVideoTrackPublication {

    RemoteVideoTrackPublication() {
    }
}
