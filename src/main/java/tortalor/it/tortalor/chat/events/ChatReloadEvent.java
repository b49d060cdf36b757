/*
 * An empty marker event; the type itself is the signal for its subscribers to reload.
 */
package tortalor.it.tortalor.chat.events;

public class ChatReloadEvent {

    public ChatReloadEvent() {
    }
}
