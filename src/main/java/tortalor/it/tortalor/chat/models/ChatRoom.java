/*
 * Extends Retailer with an int type and two checks made on the inherited _id.
 */
package tortalor.it.tortalor.chat.models;

public class ChatRoom extends Retailer {

    private int type;

    public ChatRoom(String _id, String name, String imageURL, int type) {
        super(_id, name, imageURL);
        this.type = type;
    }

    public ChatRoom(String _id, String name, String imageURL, String address, int type) {
        super(_id, name, imageURL, address);
        this.type = type;
    }

    /**
     * True only when _id equals one fixed id, ignoring case.
     */
    public boolean isAdminChat() {
        return _id.equalsIgnoreCase("5b6d8ff36aa92849481b59fe");
    }

    /**
     * Any _id that does not start with the exact, case-sensitive prefix "1on1" counts as a group
     * key; a null _id throws.
     */
    public boolean isGroupChatKey() {
        return !_id.startsWith("1on1");
    }

    public int getType() {
        return this.type;
    }


}
