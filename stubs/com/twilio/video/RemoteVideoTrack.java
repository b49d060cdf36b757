// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// another participant's video; its frames go to the sinks added.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class RemoteVideoTrack {

    private final List<VideoSink> sinks = new ArrayList<>();

    RemoteVideoTrack() {
    }

    public void addSink(VideoSink videoSink) {
        sinks.add(videoSink);
    }
}
