// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// where a track's video frames are drawn.
package com.twilio.video;

public interface VideoSink {
}
