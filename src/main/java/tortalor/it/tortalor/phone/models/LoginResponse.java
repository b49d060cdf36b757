/*
 * Gson model for a login response. It holds a session token, a separate firebase token, a flag
 * saying whether the user exists, a phone string, and three nested records. ShopDetails holds the
 * seller's shop data, including bank, PayTM and warehouse details, some of which can be replaced
 * after parsing. UserSettings turns nullable feature flags into plain values. UserDetails holds
 * identity, status flags, an access type and a role list that the isX methods search. Callers
 * reach the nested records through getUserInfo, getUserSettings and getUser, and each is null when
 * its key is missing.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.models.OrderPayTMDetails;
import tortalor.it.tortalor.order.models.SellerBankDetails;

public class LoginResponse {

    @SerializedName("token")
    private String token;

    @SerializedName("firebaseToken")
    private String firebaseToken;

    @SerializedName("info")
    private ShopDetails info;

    @SerializedName("settings")
    private UserSettings settings;

    @SerializedName("user")
    private UserDetails user;

    /**
     * Stays false when userExist is missing, because a primitive boolean defaults to false.
     */
    @SerializedName("userExist")
    private boolean userExists;

    /**
     * Filled from the top-level phone key, separately from UserDetails.phone.
     */
    @SerializedName("phone")
    private String trueCallerPhone;

    public String getTrueCallerPhone() {
        return trueCallerPhone;
    }

    public UserSettings getUserSettings() {
        return settings;
    }

    public boolean isUserExists(){
        return userExists;
    }

    /**
     * Holds the same shop fields as ShopInfo in PhoneRequestResult, but reads the profile picture
     * from profilePictureUrl and adds a cover image, a registration flag, a warehouse address and
     * payment details.
     */
    public class ShopDetails{

        @SerializedName("minOrder")
        private int minOrder;

        /**
         * The list fields default to null, so their getters return null when the key is missing.
         */
        @SerializedName("verificationUrls")
        private List<String> verificationUrls = null;

        @SerializedName("username")
        private String username;

        @SerializedName("name")
        private String shopName;

        @SerializedName("deliveryCharge")
        private int deliveryCharge;

        @SerializedName("gstin")
        private String gstin;

        @SerializedName("categories")
        private List<String> categories = null;

        @SerializedName("paymentMode")
        private List<String> paymentMode = null;

        @SerializedName("blocked")
        private boolean blocked;

        @SerializedName("verified")
        private boolean verified;

        @SerializedName("profilePictureUrl")
        private String profilePicUrl;

        @SerializedName("coverImageUrl")
        private String coverImageUrl;

        @SerializedName("sellerRegistrationComplete")
        private boolean sellerRegistrationComplete;

        @SerializedName("orderBankDetails")
        private List<SellerBankDetails> orderBankDetails;

        @SerializedName("warehouse")
        private Address warehouseAddress;

        @SerializedName("orderPayTMDetails")
        private OrderPayTMDetails orderPayTMDetails;

        @SerializedName("bankDetails")
        private SellerBankDetails bankDetails;

        public List<String> getVerificationUrls() {
            return verificationUrls;
        }

        /**
         * Returns the first verification URL, or the literal "NA" when the list is null or empty,
         * so the result is never null. Example: ["a","b"] gives "a".
         */
        public String getVerificationImageUrl() {
            if (verificationUrls != null && !verificationUrls.isEmpty()) {
                return verificationUrls.get(0);
            } else return "NA";
        }

        public int getMinOrder() {
            return minOrder;
        }

        public String getUsername() {
            return username;
        }

        public String getShopName(){
            return shopName;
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

        public boolean isVerified(){
            return verified;
        }

        public String getProfilePicUrl(){
            return profilePicUrl;
        }

        public String getCoverImageUrl(){
            return coverImageUrl;
        }

        public boolean isSellerRegistrationComplete(){
            return sellerRegistrationComplete;
        }

        public List<SellerBankDetails> getOrderBankDetails(){
            return orderBankDetails;
        }

        public Address getWarehouseAddress(){
            return warehouseAddress;
        }

        public OrderPayTMDetails getOrderPayTMDetails(){
            return orderPayTMDetails;
        }

        /**
         * These setters let callers replace the payment and bank details on a parsed record, so
         * values read later may differ from what the response held.
         */
        public void setOrderPayTMDetails(OrderPayTMDetails orderPayTMDetails){
            this.orderPayTMDetails = orderPayTMDetails;
        }

        public SellerBankDetails getBankDetails(){
            return bankDetails;
        }

        public void setBankDetails(SellerBankDetails sellerBankDetails){
            bankDetails = sellerBankDetails;
        }

        public void setOrderBankDetails(List<SellerBankDetails> sellerBankDetails){
            orderBankDetails = sellerBankDetails;
        }

    }

    /**
     * Each flag is a Boolean, so a missing key leaves it null rather than false.
     */
    public class UserSettings{

        @SerializedName("allowStaffToSkipMeterReading")
        private Boolean allowStaffToSkipMeterReading;

        @SerializedName("allowSellersToUpdatePrice")
        private Boolean allowSellersToUpdatePrice;

        @SerializedName("disableShowcase")
        private Boolean disableShowcase;

        @SerializedName("allowRetailerChat")
        private Boolean allowRetailerChat;

        /**
         * Returns the flag as the text "true" or "false"; for example, a parsed true gives "true".
         */
        public String allowStaffToSkipMeterReading() {
            if (Boolean.TRUE.equals(allowStaffToSkipMeterReading)) {
                return "true";
            }
            return "false";
        }

        public boolean allowRetailerChat() {
            return Boolean.TRUE.equals(allowRetailerChat);
        }

        public boolean allowSellersToUpdatePrice() {
            return Boolean.TRUE.equals(allowSellersToUpdatePrice);
        }

        public boolean disableShowcase() {
            return Boolean.TRUE.equals(disableShowcase);
        }
    }

    public static class UserDetails{

        /**
         * Named values to compare with the raw string that getAccessType returns.
         */
        public static final String ACCESS_TYPE_SELLER_AND_FULL = "sellerAndFullAccess";

        public static final String ACCESS_TYPE_FULL = "fullAccess";

        public static final String ACCESS_TYPE_SELLER = "seller";

        @SerializedName("_id")
        private String id;

        /**
         * The name key is stored as shopName and returned by getShopName.
         */
        @SerializedName("name")
        private String shopName;

        /**
         * The phone is a String here, unlike the numeric phone in PhoneRequestResult.UserInfo.
         */
        @SerializedName("phone")
        private String phone;

        /**
         * Starts empty, so the role checks return false rather than failing when the roles key is
         * missing.
         */
        @SerializedName("roles")
        private List<String> roles = Collections.emptyList();

        @SerializedName("blocked")
        private boolean isBlocked;

        @SerializedName("verified")
        private boolean isVerified;

        @SerializedName("phoneVerified")
        private boolean isPhoneVerified;

        @SerializedName("emailVerified")
        private boolean isEmailVerified;

        @SerializedName("accessType")
        private String accessType;

        public List<String> getRoles() {
            return roles;
        }

        public boolean isVerified(){
            return isVerified;
        }

        public boolean isPhoneVerified(){
            return isPhoneVerified;
        }

        public boolean isEmailVerified(){
            return isEmailVerified;
        }

        public boolean isBlocked(){
            return isBlocked;
        }

        /**
         * Each check accepts only the lowercase and capitalised spellings. Example: roles
         * ["Seller","delivery"] make isSeller and isDelivery true, while "SELLER" would not match.
         * A user can hold several roles, so more than one check can be true at once.
         */
        public boolean isAnonymous(){
            return roles.contains("anonymous") || roles.contains("Anonymous");
        }

        public boolean isBuyer(){
            return roles.contains("buyer") || roles.contains("Buyer");
        }

        public boolean isSeller() {
            return roles.contains("seller") || roles.contains("Seller");
        }

        public boolean isDelivery() {
            return roles.contains("delivery") || roles.contains("Delivery");
        }

        public boolean isSales() {
            return roles.contains("sales") || roles.contains("Sales");
        }

        public String getId(){
            return id;
        }

        public String getPhone(){
            return phone;
        }

        public String getShopName(){
            return shopName;
        }

        public String getAccessType(){
            return accessType;
        }
    }


    public String getToken() {
        return token;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    /**
     * Returns the shop record from info, not the user; getUser returns the user record.
     */
    public ShopDetails getUserInfo() {
        return info;
    }

    public UserDetails getUser() {
        return user;
    }

}
