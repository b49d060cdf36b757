/*
 * Gson model for a response that carries a user record under user and a shop record under info.
 * UserInfo holds identity and status flags plus a role list that isAnonymous and isBuyer search.
 * ShopInfo holds the minimum order, delivery charge, payment modes, categories and verification
 * links. Getter names do not always match the keys: getUserInfo returns the shop record, and
 * isManuallyVerified returns the shop's verified flag. The setters let a caller replace either
 * record after parsing.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneRequestResult {

    @Expose
    @SerializedName("user")
    private UserInfo user;

    @Expose
    @SerializedName("info")
    private ShopInfo info;

    public class ShopInfo {

        @Expose
        @SerializedName("minOrder")
        private int minOrder;

        @Expose
        @SerializedName("username")
        private String username;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("deliveryCharge")
        private int deliveryCharge;

        @Expose
        @SerializedName("gstin")
        private String gstin;

        /**
         * The list fields start as null, so getShopCategories, getPaymentModes and
         * getVerificationUrls return null when their key is missing.
         */
        @Expose
        @SerializedName("categories")
        private List<String> categories = null;

        @Expose
        @SerializedName("paymentMode")
        private List<String> paymentMode = null;

        @SerializedName("profilePicUrl")
        private String profilePicUrl;

        @Expose
        @SerializedName("verificationUrls")
        private List<String> verificationUrls = null;

        @Expose
        @SerializedName("blocked")
        private boolean blocked;

        @Expose
        @SerializedName("verified")
        private boolean verified;

        public List<String> getVerificationUrls() {
            return verificationUrls;
        }

        public int getMinOrder() {
            return minOrder;
        }

        public String getUsername() {
            return username;
        }

        public String getShopName(){
            return name;
        }

        public int getDeliveryCharge(){
            return deliveryCharge;
        }

        public String getGstin(){
            return gstin;
        }

        public List<String> getShopCategories(){
            return categories;
        }

        public List<String> getPaymentModes(){
            return paymentMode;
        }

        public boolean isBlocked(){
            return blocked;
        }

        public boolean isManuallyVerified() {
            return verified;
        }

        public String getProfilePicUrl(){
            return profilePicUrl;
        }
    }


    public class UserInfo {

        @SerializedName("_id")
        @Expose
        private String id;

        @Expose
        @SerializedName("name")
        private String name;

        /**
         * The phone is read as a number here, so the JSON value has to be numeric to parse into
         * this field.
         */
        @Expose
        @SerializedName("phone")
        private long phone;

        @Expose
        @SerializedName("roles")
        private List<String> roles = null;

        @Expose
        @SerializedName("blocked")
        private boolean blocked;

        @Expose
        @SerializedName("verified")
        private boolean verified;

        @Expose
        @SerializedName("phoneVerified")
        private boolean phoneVerified;

        @Expose
        @SerializedName("emailVerified")
        private boolean emailVerified;

        public String getId(){
            return id;
        }

        public String getName(){
            return name;
        }

        /**
         * Example: a phone of 9876543210 comes back as the string "9876543210"; a missing phone
         * gives "0", because the long defaults to zero.
         */
        public String getPhone() { return String.valueOf(phone); }

        public List<String> getRoles() {
            return roles;
        }

        public boolean isBlocked(){
            return blocked;
        }

        public boolean isVerified(){
            return verified;
        }

        public boolean isPhoneVerified(){
            return phoneVerified;
        }

        public boolean isEmailVerified(){
            return emailVerified;
        }

        public boolean isAnonymous(){
            // Only the lowercase and capitalised spellings match, so "ANONYMOUS" gives false.
            // Example: roles ["Buyer"] make isBuyer true and isAnonymous false.
            return roles != null && (roles.contains("anonymous") || roles.contains("Anonymous"));
        }

        public boolean isBuyer(){
            return roles != null && (roles.contains("buyer") || roles.contains("Buyer"));
        }


    }


    public UserInfo getUser(){
        return user;
    }

    public void setUser(UserInfo value){
        user = value;
    }

    /**
     * Despite its name, this returns the info record, which is the shop, not the user.
     */
    public ShopInfo getUserInfo(){
        return info;
    }

    public void setInfo(ShopInfo value){
        info = value;
    }
}
