/*
 * Carries the type string of a chat media attachment; the no-argument constructor leaves it null.
 */
package tortalor.it.tortalor.chat.models;

public class ChatMedia {

    private String type;

    public ChatMedia(String type) {
        this.type = type;
    }

    public ChatMedia() {

    }

    public String getType() {
        return type;
    }

}
