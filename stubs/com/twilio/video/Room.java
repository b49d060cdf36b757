// Stand-in for the Twilio Programmable Video Android SDK (com.twilio:video-android), which is not
// served here and needs a device (camera, microphone, network media):
// a room this device is in. Its events reach the listener later, on the main thread.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Room {

    private enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);
    }

    private final Listener listener;
    private State state = State.CONNECTING;

    Room(Listener listener) {
        this.listener = listener;
    }

    /** The others already in the room; no other device joins this stand-in's rooms. */
    public List<RemoteParticipant> getRemoteParticipants() {
        return Collections.emptyList();
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Room.this, null);
            }
        });
    }

    void connect() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == State.CONNECTING) {
                    state = State.CONNECTED;
                    listener.onConnected(Room.this);
                }
            }
        });
    }

    void fail(final TwilioException exception) {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == State.CONNECTING) {
                    state = State.DISCONNECTED;
                    listener.onConnectFailure(Room.this, exception);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
