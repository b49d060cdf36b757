/*
 * Wraps one chat as a list row with its display type, group flag, author name, formatted date and
 * a mutable selection flag that the view holders read when binding.
 */
package tortalor.it.tortalor.chat.models;

public class ChatListItem {

    public Chat     chat;
    public String   date;
    public String   authorName;
    public int      displayType;
    public boolean  group;
    public boolean  isSelected = false;

    public ChatListItem(boolean group, int displayType, Chat chat, String authorName, String date) {
        this.group = group;
        this.displayType = displayType;
        this.chat = chat;
        this.authorName = authorName;
        this.date = date;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
