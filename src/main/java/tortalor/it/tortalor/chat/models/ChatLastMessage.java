/*
 * Holds the last message of a chat (time, text, author key and optional media) and flattens it
 * into a string-keyed map through toMap.
 */
package tortalor.it.tortalor.chat.models;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatLastMessage {

    private long timestamp;
    private String message;
    private String authorKey;
    private ChatMedia lastMessageMedia;


    /**
     * The timestamp parameter is a boxed Long that is unboxed on assignment, so passing null
     * throws a NullPointerException.
     */
    public ChatLastMessage(Long timestamp, String message, String authorKey, ChatMedia media) {
        this.timestamp = timestamp;
        this.message = message;
        this.authorKey = authorKey;
        this.lastMessageMedia = media;
    }

    public ChatLastMessage() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthorKey() {
        return authorKey;
    }

    /**
     * The map always gets timestamp and authorKey, even when authorKey is null. It omits message
     * when that is null or empty, and omits media when it is null. Media is stored as the
     * ChatMedia object itself, not converted to a map.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("timestamp", timestamp);
        result.put("authorKey", authorKey);
        if (!TextUtils.isEmpty(message))
            result.put("message", message);
        if (lastMessageMedia != null)
            result.put("media", lastMessageMedia);
        return result;
    }
}
