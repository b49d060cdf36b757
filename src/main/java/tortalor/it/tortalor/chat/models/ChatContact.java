package tortalor.it.tortalor.chat.models;

import com.google.gson.annotations.SerializedName;

/**
 * Basic details of another user, used to title a new chat with that user.
 */
public class ChatContact {
    @SerializedName("name")
    private String name;
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl;

    public String getName() {
        return name;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }
}
