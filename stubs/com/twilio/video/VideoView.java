// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// a view that shows a video track; with no camera or media here it stays blank.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View implements VideoSink {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
