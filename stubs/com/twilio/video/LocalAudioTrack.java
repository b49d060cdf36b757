// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// the microphone's audio, published to the room.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {

    private boolean enabled;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public void release() {
        enabled = false;
    }
}
