/*
 * Gson model for a phone verification response. It carries a session token, a firebase token and a
 * small user record that holds only an id and a phone. Each value is null when its key is missing
 * from the JSON.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

public class PhoneVerification {

    /**
     * Reads the phone as a string, like LoginResponse.UserDetails and unlike the numeric phone in
     * PhoneRequestResult.
     */
    public class AuthUser {

        @SerializedName("_id")
        private String id;

        @SerializedName("phone")
        private String phone;

        public String getId(){
            return id;
        }

        public String getPhone(){
            return phone;
        }
    }

    @SerializedName("token")
    private String token;

    @SerializedName("firebaseToken")
    private String firebaseToken;

    @SerializedName("user")
    private AuthUser user;

    public String getToken() {
        return token;
    }

    public String getFirebaseToken(){ return firebaseToken; }

    public AuthUser getUser() {
        return user;
    }


}
