// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// a source of video frames for a local video track.
package com.twilio.video;

public interface VideoCapturer {
}
