// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// captures from one of the device's cameras; there is no camera here, so no frame is captured.
package com.twilio.video;

import android.content.Context;

public class CameraCapturer implements VideoCapturer {

    public enum CameraSource {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    public CameraCapturer(Context context, CameraSource cameraSource) {
    }
}
