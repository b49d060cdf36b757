/*
 * Holds the boolean success flag of a JSON response, mapped there by Gson.
 */
package tortalor.it.tortalor.common.models;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus
{
    @SerializedName("success") private boolean successful;

    public boolean isSuccessful()
    {
        return successful;
    }
}
