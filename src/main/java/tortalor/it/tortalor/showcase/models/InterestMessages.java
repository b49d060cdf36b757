/*
 * Gson model pairing an interest id with its list of message strings; both stay null when the
 * reply omits them.
 */
package tortalor.it.tortalor.showcase.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Interest Messages
 */

public class InterestMessages {

    @SerializedName("interestId")
    private String interestId;

    @SerializedName("messages")
    private List<String> messages;

    public String getInterestId() {
        return interestId;
    }

    public List<String> getMessages() {
        return messages;
    }

}
