/*
 * An empty marker event; receiving an instance of this type is the whole message.
 */
package tortalor.it.tortalor.chat.events;

public class ChatUpdateEvent {

    public ChatUpdateEvent() {
    }
}
