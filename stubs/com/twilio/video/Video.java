// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// connects to a room. No media server is reached: the room is joined once the options name a
// room and carry an access token, and no other participant ever joins.
package com.twilio.video;

import android.content.Context;

public class Video {

    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        Room room = new Room(roomListener);
        if (connectOptions.accessToken == null || connectOptions.accessToken.isEmpty()) {
            room.fail(new TwilioException("Access token is missing"));
        } else if (connectOptions.roomName == null || connectOptions.roomName.isEmpty()) {
            room.fail(new TwilioException("Room name is missing"));
        } else {
            room.connect();
        }
        return room;
    }
}
