// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// a camera's video, published to the room and drawn to the sinks added.
package com.twilio.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoTrack {

    private final VideoCapturer videoCapturer;
    private final List<VideoSink> sinks = new ArrayList<>();
    private boolean enabled;

    private LocalVideoTrack(boolean enabled, VideoCapturer videoCapturer) {
        this.enabled = enabled;
        this.videoCapturer = videoCapturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer) {
        return new LocalVideoTrack(enabled, videoCapturer);
    }

    public void addSink(VideoSink videoSink) {
        sinks.add(videoSink);
    }

    public void release() {
        enabled = false;
        sinks.clear();
    }
}
