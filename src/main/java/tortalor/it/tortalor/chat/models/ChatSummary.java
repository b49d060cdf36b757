/*
 * Holds what one chat list row needs: name, picture, last message, its time, a new-message flag
 * and a key whose prefix tells the chat kind. The displayed time string is derived once in the
 * constructor, so lastTime does not change if the day changes afterwards.
 */
package tortalor.it.tortalor.chat.models;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * {@link ChatSummary} represents a summary of a chat.
 */
public class ChatSummary {
    String name;
    String lastMessage;
    String lastTime;
    Date time;
    private String profilePictureUrl;
    String key;
    boolean newMessage;
    /**
     * Each summary owns its formatters, and both use the default time zone.
     */
    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
    SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");

    public ChatSummary(String name, String profilePictureUrl, String lastMessage, Date time, String key, boolean newMessage) {
        this.name = name;
        this.profilePictureUrl = profilePictureUrl;
        this.lastMessage = lastMessage;
        this.time = time;

        // A null time leaves lastTime null.
        if(this.time != null) {
            // Messages from today show only the time, older ones the date
            SimpleDateFormat sdf = sdf_date.format(new Date()).equals(sdf_date.format(this.time)) ? sdf_time : sdf_date;
            this.lastTime = sdf.format(this.time);
        }
        this.key = key;
        this.newMessage = newMessage;
    }

    public String getName() {
        return name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public Date getTime() {
        return time;
    }
    public String getLastTime() {
        return lastTime;
    }
    public String getKey() { return key; }
    /**
     * Any key that does not start with the 1on1 or Broadcast prefix counts as a group; key must be
     * non-null.
     */
    public boolean isGroupChatKey(){
        return !key.startsWith("1on1") && !key.startsWith("Broadcast");
    }
    public boolean isBroadcastKey() {
        return key.startsWith("Broadcast");
    }
    public boolean getNewMessage() { return newMessage; }
    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }
    /**
     * A logged-in id equal to the fixed id, ignoring case, always gives false; otherwise the
     * result is true only when the key contains that id with exact case.
     */
    public boolean isAdminChat(String userLoggedInId){
        if(userLoggedInId.equalsIgnoreCase("5b6d8ff36aa92849481b59fe")){
            return false;
        }
        return key.contains("5b6d8ff36aa92849481b59fe");
    }
    /**
     * Returns the first character of the name, or an empty string when name is null.
     */
    public String getInitials(){
        return name != null ? name.substring(0, 1) : "";
    }

}
