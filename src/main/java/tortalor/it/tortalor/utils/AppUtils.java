/*
 * Gathers app-wide helpers behind one lazily created instance. These are preference reads and
 * writes over the "Tortalor", "cart_data" and "multi_product_data" files, ISO timestamp
 * reformatting, toast and keyboard helpers, rupee text with typeface spans, and chat message
 * fan-out to Firebase Realtime Database. Login code fills the preference file through
 * saveSessionData or saveUserProfile, and the role and setting getters later read those keys back
 * with their own defaults. Cart helpers keep totals in "cart_data" and multi-product child
 * quantities in "multi_product_data" under parentId_childId keys. The date formatters, amount
 * formatter and busy flag are instance state shared by every caller of getInstance.
 */
package tortalor.it.tortalor.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.models.CartItem;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.models.ChatLastMessage;
import tortalor.it.tortalor.chat.models.ChatMedia;
import tortalor.it.tortalor.common.TypefaceSpan;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.twilio.TwilioCallService;

/**
 * Process-wide singleton holding date and number formatters plus a busy flag; the preference
 * helpers mostly read or write the private "Tortalor" file, and clearing that file resets every
 * value to the defaults shown in each getter.
 */
public class AppUtils {
    /**
     * Filled on the first getInstance call and kept for the life of the process after that.
     */
    private static AppUtils instance;
    /**
     * Static formatter for the static helpers formatChargeableWeight and formatFloat. The "#.##"
     * pattern keeps at most two decimals and drops trailing zeros, so 2.50 prints as "2.5" and 3.0
     * as "3".
     */
    private static DecimalFormat priceFormat = new DecimalFormat("#.##");

    /**
     * Parses the server timestamps before each formatX method reprints them. The trailing 'Z' is
     * matched as a literal character, so the time is read in the device's default time zone rather
     * than converted from UTC.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Output patterns for formatLongDate, formatWeekdayDate, formatDateTime, formatMediumDate and
     * formatDayMonth. SimpleDateFormat is not synchronized under its library contract, so these
     * shared instances should be used from one thread at a time.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
    private SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE, MMM d, yyyy, h:mm a");
    private SimpleDateFormat mediumDateFormat = new SimpleDateFormat("MMM d, yyyy");
    private SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMM");

    /**
     * Instance copy of the same "#.##" pattern, used by formatPrice and through it by the
     * formatRupee family.
     */
    private DecimalFormat amountFormat = new DecimalFormat("#.##");

    /**
     * Set by startBusy and cleared by stopBusy, with no counting in between. Two overlapping
     * startBusy calls are undone by a single stopBusy, and a missed stopBusy leaves isBusy true.
     */
    private boolean busy = false;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private AppUtils(){

    }

    /**
     * The check and the creation are two separate steps with no locking. The same object comes
     * back on every call after the first.
     */
    public static AppUtils getInstance(){
        if (instance == null){
            instance = new AppUtils();
        }
        return instance;
    }


    //return pixel value from dp
    public int dpToPx(Context context, int dps){
        // Density is the dp-to-pixel multiplier for the display of this context's resources.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dps * scale + 0.5f);
    }

    //get screen width in pixels
    public int getScreenWidth(){
        // Needs no Context because it reads the system Resources' display metrics.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public boolean isShowcaseDisabled(Context context){
        // A null context counts as disabled, the same as the default for a missing key.
        if(context == null) return true;
        // Stays true until saveSessionData stores the server's disableShowcase setting.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("disable_showcase", true);
    }

    /**
     * Returns "" for a null context or when no id is stored. sendChatMessage and checkAppVersion
     * build database paths from this value.
     */
    public String getUserId(Context context){
        if(context == null) return "";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("user_id", "");
    }

    public void saveUserProfile(Context context, LoginResponse userResponse){
        if(context == null) return;
        // Writes only when the response, its user and its user info are all present, so a partial
        // response leaves every stored profile field unchanged. Unlike saveSessionData, it stores
        // only display fields and never the role flags or user id.
        if(userResponse == null || userResponse.getUser() == null || userResponse.getUserInfo() == null) return;
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit()
                .putString("username", userResponse.getUserInfo().getUsername())
                .putString("user_image", userResponse.getUserInfo().getProfilePicUrl())
                .putString("user_cover_image", userResponse.getUserInfo().getCoverImageUrl())
                .putString("user_shop_name", userResponse.getUser().getShopName())
                .putString("user_gstin", userResponse.getUserInfo().getGstin())
                .apply();
    }

    public String getUsername(Context context){
        if(context == null) return "";
        // Filled by saveUserProfile or saveSessionData. In broadcast chats, sendChatMessage uses
        // it as the sender name.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("username", "");
    }

    public String getUserGstin(Context context){
        if(context == null) return "";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("user_gstin", "");
    }

    public void setUserGstin(Context context, String gstin){
        if(context == null) return;
        // Writes the same key that saveUserProfile and saveSessionData write, so whichever call
        // runs last decides the stored GSTIN.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("user_gstin", gstin).apply();
    }

    public void setUserData(Context context, String userJson){
        if(context == null) return;
        // Stores the string exactly as given, without parsing it. No getter for "user_data" exists
        // in this class.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("user_data", userJson).apply();
    }

    public void setAddressAdded(Context context, boolean value){
        if(context == null) return;
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putBoolean("address_added", value).apply();
    }

    public boolean isAddressAdded(Context context){
        if(context == null) return false;
        // False both for a null context and before anything calls setAddressAdded.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("address_added", false);
    }

    public String getLoginToken(Context context){
        // "NA" is the no-token value here and in the stored default, so a missing token never
        // reads as null or "".
        if(context == null) return "NA";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("login_token", "NA");
    }

    public void setLoginToken(Context context, String token){
        if(context == null) return;
        // commit writes to disk synchronously before returning, unlike apply used by most setters
        // here. A read right after this call therefore sees the new token, at the cost of blocking
        // the calling thread.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("login_token", token).commit();
    }

    public void setPasswordResetToken(Context context, String token){
        if(context == null) return;
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("password_reset_token", token).apply();
    }

    public String getPasswordResetToken(Context context){
        if(context == null) return "NA";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("password_reset_token", "NA");
    }

    public static String formatNumber(float num){
        // The cast truncates toward zero, which is enough to test for a whole number: 5.0f becomes
        // 5 and equals num, while 2.5f becomes 2 and does not.
        long floorValue = (long) num;
        if(num == floorValue){
            // Whole values print without a decimal point, so 5.0f gives "5" instead of "5.0".
            return String.format("%d", floorValue);
        }
        // Other values use float's default string form, so 2.5f gives "2.5".
        return String.format("%s",  num);
    }

    public void setGenericId(Context context, String id){
        if(context == null) return;
        // Committed synchronously like the login token, so a read right after sees the id.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("genericId", id).commit();
    }

    public String getGenericId(Context context){
        if(context == null) return "";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("genericId", "");
    }

    public String getActiveTripId(Context context){
        // Returns null when no trip is stored, unlike the getters that default to "". The context
        // must not be null.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("active_trip_id", null);
    }

    public void saveActiveTrip(Context context, String tripId, String startTime){
        if(context == null) return;
        // Skips the write when either value is null, so the two trip keys are never stored one
        // without the other.
        if(tripId == null || startTime == null) return;
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE)
                .edit()
                .putString("active_trip_id", tripId)
                .putString("active_trip_start_time", startTime)
                .apply();
    }

    public void clearActiveTrip(Context context){
        if(context == null) return;
        // Both trip keys go in one committed edit, so getActiveTripId returns null as soon as this
        // returns.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE)
                .edit()
                .remove("active_trip_id")
                .remove("active_trip_start_time")
                .commit();
    }

    public void saveSessionData(Context context, LoginResponse loginResponse){
        // Only the context is checked for null; loginResponse itself must not be null. User data
        // and user info are saved in two separate edits, each skipped when its part is absent.
        if(context == null) return;

        if(loginResponse.getUser() != null){
            //role to which the user belongs to
            boolean isSeller = loginResponse.getUser().isSeller();
            boolean isDelivery = loginResponse.getUser().isDelivery();
            boolean isSales = loginResponse.getUser().isSales();

            // Defaults used when the response has no settings block. The three booleans match the
            // defaults of isRetailerChatAllowed, isSellersUpdatePriceAllowed and
            // isShowcaseDisabled, so a response without settings reads the same as no stored
            // value.
            String skipMeterReading = "";
            boolean allowRetailerChat = false;
            boolean allowSellersToUpdatePrice = true;

            boolean disableShowcase = true;

            if(loginResponse.getUserSettings() != null){
                // The skip setting is a String and is stored under "skip_meter_reading" as it
                // comes.
                skipMeterReading = loginResponse.getUserSettings().allowStaffToSkipMeterReading();
                allowRetailerChat = loginResponse.getUserSettings().allowRetailerChat();
                disableShowcase = loginResponse.getUserSettings().disableShowcase();
                allowSellersToUpdatePrice = loginResponse.getUserSettings().allowSellersToUpdatePrice();
            }

            //user id of user logged-in
            String userId = loginResponse.getUser().getId();

            //shop name of the user
            String userName = loginResponse.getUser().getShopName();

            //user verified phone
            String verifiedPhone = loginResponse.getUser().getPhone();

            String accessType = "fullAccess";
            // TextUtils.isEmpty covers both null and "", so either one is stored as "fullAccess".
            if(!TextUtils.isEmpty(loginResponse.getUser().getAccessType())) {
                accessType = loginResponse.getUser().getAccessType();
            }

            // One apply for all identity, role and setting keys, so they land together.
            // "application_id" is written with a constant here, replacing anything
            // setApplicationId stored before.
            context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit()
                    .putString("user_id", userId)
                    .putString("user_shop_name", userName)
                    .putString("verified_phn_num", verifiedPhone)
                    .putBoolean("role_is_seller", isSeller)
                    .putBoolean("role_is_delivery", isDelivery)
                    .putBoolean("role_is_sales", isSales)
                    .putString("user_access_type", accessType)
                    .putString("skip_meter_reading", skipMeterReading)
                    .putBoolean("allow_retailer_chat", allowRetailerChat)
                    .putBoolean("allow_sellers_to_update_price", allowSellersToUpdatePrice)
                    .putBoolean("disable_showcase", disableShowcase)
                    .putString("application_id", "com.example.demo")
                    .apply();
        }

        if(loginResponse.getUserInfo() != null){
            // SharedPreferences stores string sets, not lists, so both lists are copied into sets.
            // Duplicates collapse and order is lost. Both lists must be non-null, because addAll
            // is called on them.
            Set<String> paymentModes = new HashSet<>();
            paymentModes.addAll(loginResponse.getUserInfo().getPaymentModes());

            Set<String> shopCategories = new HashSet<>();
            shopCategories.addAll(loginResponse.getUserInfo().getShopCategories());

            // Along with the charges, categories and flags, this second edit rewrites username,
            // images and GSTIN, the same keys saveUserProfile writes.
            context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit()
                    .putFloat("delivery_charge", loginResponse.getUserInfo().getDeliveryCharge())
                    .putFloat("min_order", loginResponse.getUserInfo().getMinOrder())

                    .putStringSet("allowed_payment_modes", paymentModes)

                    //store logged in user shop category
                    .putStringSet("user_shop_category", shopCategories)

                    //store user's account verification status
                    .putBoolean("manual_verification", loginResponse.getUserInfo().isVerified())

                    //store user's seller registration status
                    .putBoolean("seller_reg_complete", loginResponse.getUserInfo().isSellerRegistrationComplete())

                    .putString("username", loginResponse.getUserInfo().getUsername())
                    .putString("user_image", loginResponse.getUserInfo().getProfilePicUrl())
                    .putString("user_cover_image", loginResponse.getUserInfo().getCoverImageUrl())
                    .putString("user_gstin", loginResponse.getUserInfo().getGstin())

                    .putString("user_ver_image", loginResponse.getUserInfo().getVerificationImageUrl())
                    .apply();
        }
    }

    public boolean isRetailerChatAllowed(Context context){
        // The context must not be null. Returns false until saveSessionData stores the server
        // value.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("allow_retailer_chat", false);
    }

    public boolean isSellersUpdatePriceAllowed(Context context){
        // Defaults to true, matching the default saveSessionData uses when the response has no
        // settings.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("allow_sellers_to_update_price", true);
    }

    public boolean isSellerRegistrationComplete(Context context){
        // The context must not be null. Returns false until saveSessionData stores the server
        // status.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("seller_reg_complete", false);
    }

    public String getVerificationImage(Context context){
        // Returns "NA" when no verification image has been stored.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("user_ver_image", "NA");
    }

    public void clearAllPreferences(Context context){
        if(context == null) return;
        // Each file is wiped with a blocking commit. By the time this returns, every getter here
        // falls back to its default; for example, getLoginToken gives "NA" and getActiveTripId
        // gives null.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("cart_data", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("sp_for_location_contacts", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("multi_product_data", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void setVerifiedPhone(Context context, String verifiedPhone){
        if(context == null) return;
        // Writes the same key saveSessionData fills from the user's phone, so the last writer
        // wins.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("verified_phn_num", verifiedPhone).apply();
    }

    public String getVerifiedPhone(Context context){
        if(context == null) return "";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("verified_phn_num", "");
    }

    //check if logged in user is a seller
    public boolean isSeller(Context context) {
        if(context == null) return false;
        // Roles are stored as independent flags, so a user can be seller, delivery and sales at
        // once.
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("role_is_seller", false);
    }

    public boolean isDelivery(Context context) {
        if(context == null) return false;
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("role_is_delivery", false);
    }

    public boolean isSales(Context context) {
        if(context == null) return false;
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("role_is_sales", false);
    }

    public String getUserImage(Context context) {
        if(context == null) return "";
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("user_image", "");
    }

    public void markBuyerTokenSaved(Context context){
        if(context == null) return;
        // A one-way flag: this class sets it only to true, and only clearAllPreferences resets it.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putBoolean("buyer_token_saved", true).apply();
    }

    public boolean isBuyerTokenSaved(Context context) {
        if(context == null) return false;
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("buyer_token_saved", false);
    }

    public void markAuthTokenUpdated(Context context){
        if(context == null) return;
        // Same one-way pattern as markBuyerTokenSaved, under its own key.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putBoolean("auth_token_updated", true).apply();
    }

    public boolean isAuthTokenUpdated(Context context) {
        if(context == null) return false;
        return context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getBoolean("auth_token_updated", false);
    }

    public void setShopCategories(Context context, List<String> categories){
        if(context == null) return;
        Set<String> categoriesSet = new HashSet<>();
        // Replaces the whole stored set. Duplicates in the list collapse, order is not kept, and a
        // null list throws from addAll.
        categoriesSet.addAll(categories);
        //save the category to the shared preference
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putStringSet("user_shop_category", categoriesSet).apply();
    }

    public List<String> getShopCategories(Context context) {
        if(context == null) return new ArrayList<>();
        Set<String> shopCategories = context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getStringSet("user_shop_category", null);
        if (shopCategories == null) {
            return new ArrayList<>();
        }
        // Returns a new list, so callers can change it without touching the stored set. Its order
        // follows the set's iteration order, not the order the categories were saved in.
        return new ArrayList<>(shopCategories);
    }

    //get the first store to which the seller belongs to
    public String getFirstShopCategory(Context context){
        if(context == null) return "";
        Set<String> shopCategories = context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getStringSet("user_shop_category", null);
        // Returns "" both when nothing is stored and when the stored set is empty.
        if(shopCategories == null || shopCategories.size() == 0) return "";
        List<String> categories = new ArrayList<>(shopCategories);
        // With several categories, the one returned is whichever the stored set iterates first,
        // which is not necessarily the first one the server sent.
        return categories.get(0);
    }

    public void clearCartData(Context context, List<CartItem> cartItems){
        if(context == null) return;
        //clear shared preference for cart data
        context.getSharedPreferences("cart_data", Context.MODE_PRIVATE).edit().clear().apply();
        //clear multi product data
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("multi_product_data", Context.MODE_PRIVATE).edit();
        // cart_data is cleared whole, but multi_product_data loses only the child keys of
        // multi-product items in this list; entries for other parents stay. cartItems must be
        // non-null, and so must each multi-product item's multiProducts list.
        for(CartItem item : cartItems){
            if(item.product.isMultiProduct()){
                for(CartItem multiItem : item.multiProducts){
                    // Key layout is parentId_childId, the same one getMultiProductQuantity reads.
                    // For parent "p1" with child "c9", the key removed is "p1_c9".
                    prefsEditor.remove(item.product.id + "_" + multiItem.product.id);
                }
            }
        }
        // One apply covers all removals collected in the loop.
        prefsEditor.apply();
    }

    //get shopping cart int value for product
    public int getCartValue(Context context, String productId, int defaultVal){
        if(context == null) return defaultVal;
        if(context.getSharedPreferences("cart_data", Context.MODE_PRIVATE) != null){
            // Reads the quantity saveCartItem stored under the bare product id. defaultVal comes
            // back when the product is not in the cart.
            return context.getSharedPreferences("cart_data", Context.MODE_PRIVATE).getInt(productId, defaultVal);
        }
        return defaultVal;
    }

    public int getMultiProductQuantity(Context context, String childId, String parentId){
        if(context == null) return 0;
        if(context.getSharedPreferences("multi_product_data", Context.MODE_PRIVATE) != null){
            // Arguments come child first, parent second, but the key is built parent first. For
            // child "c9" in parent "p1" it reads "p1_c9", and 0 means the child is not in the
            // cart.
            return context.getSharedPreferences("multi_product_data", Context.MODE_PRIVATE).getInt(parentId + "_" + childId, 0);
        }
        return 0;
    }

    //format ISO date to long format date
    public String formatLongDate(String str){
        try {
            // A null or malformed string makes parse throw, which the catch below handles.
            Date date = isoDateFormat.parse(str);
            return fullDateFormat.format(date);
        }
        catch (Exception e){
            // Each failure is logged and returns "", so a view bound to the result shows blank
            // text rather than crashing.
            Crashlytics.logException(e);
            return "";
        }
    }

    public String formatDateTime(String str){
        try {
            Date date = isoDateFormat.parse(str);
            // Same parse-and-reformat path as formatLongDate, with the output adding hour, minutes
            // and AM/PM marker.
            return dateTimeFormat.format(date);
        }
        catch (Exception e){
            Crashlytics.logException(e);
            return "";
        }
    }

    public String formatWeekdayDate(String str){
        try {
            Date date = isoDateFormat.parse(str);
            // Same path again, with abbreviated weekday and month names in the output.
            return weekdayDateFormat.format(date);
        }
        catch (Exception e){
            Crashlytics.logException(e);
            return "";
        }
    }

    public String formatMediumDate(String str) {
        try {
            Date date = isoDateFormat.parse(str);
            // Same path, with month, day and year only.
            return mediumDateFormat.format(date);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    public String formatDayMonth(String str) {
        try {
            Date date = isoDateFormat.parse(str);
            // Same path, with just day and short month name.
            return dayMonthFormat.format(date);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    //show message to user
    public void showMessage(Context context, String message){
        Toast toast = null;
        //check if message exist
        if(message == null || message.isEmpty()) {
            // A null or empty message falls back to the generic error string, so a toast always
            // shows.
            toast = Toast.makeText(context, context.getResources().getString(R.string.generic_error_msg), Toast.LENGTH_SHORT);
        }
        else{
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        // BOTTOM gravity with x offset 20 and y offset 50, both in pixels.
        toast.setGravity(Gravity.BOTTOM, 20, 50);
        toast.show();
    }

    public void showGenericError(Context context){
        Toast toast = null;
        // Same text and placement as showMessage's fallback branch.
        toast = Toast.makeText(context, context.getResources().getString(R.string.generic_error_msg), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 20, 50);
        toast.show();
    }

    public void showShortToast(Context context, String message){
        // Null or empty text shows nothing, unlike showMessage, which substitutes the generic
        // error.
        if(TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //show keyboard
    public void showKeyboard(Context context, EditText editText){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not directly asked for by the user.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    //hide keyboard
    public void hideKeyboard(Context context, View view) {
        // A null view is ignored. Otherwise its window token tells the input method which window's
        // keyboard to hide.
        if(view == null) return;
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String capitalize(String str){
        // Upper-cases only the first character and leaves the rest as given, so "hello world"
        // becomes "Hello world". The string needs at least one character or substring throws.
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public void startBusy(){
        busy = true;
    }

    public void stopBusy(){
        busy = false;
    }

    public  boolean isBusy(){
        // Reads the flag shared by every holder of the singleton.
        return busy;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // turns into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    public Map<String, String> parseQueryString(String queryString){
        // Values are not URL-decoded. Each piece between "&" becomes one map entry.
        String[] params = queryString.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params)
        {
            // A pair must split into exactly two parts to keep a value. So "a=1&b&c=x=y" gives a
            // "1", b "", and c "". A repeated name keeps its last value.
            map.put(param.split("=")[0], param.split("=").length == 2 ? param.split("=")[1] : "");
        }
        return map;
    }

    //save product data to shopping cart
    public void saveCartItem(Context context, CartResponse cartResponse, String productId, int quantity, boolean remove){
        if(context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("cart_data", Context.MODE_PRIVATE);
        // Nothing is written without a cart response, because the totals come only from it.
        if(prefs == null || cartResponse == null) return;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // A key containing "_" is a parent_child multi-product entry and lives in the other file,
        // as in removeCartEntries.
        SharedPreferences.Editor itemEditor = productId.contains("_") ? context.getSharedPreferences(
                "multi_product_data", Context.MODE_PRIVATE).edit() : prefsEditor;

        //store cart stats
        prefsEditor.putFloat("cart_total", cartResponse.getTotal());
        // The totals are overwritten from the server response on every add or remove. They always
        // mirror the response and are never recomputed locally.
        prefsEditor.putFloat("cart_product_total", cartResponse.getProductTotal());
        prefsEditor.putFloat("cart_delivery_charge", cartResponse.getDeliveryCharge());

        // Removing drops the key, so getCartValue returns its default. Adding stores the quantity
        // as an int and replaces any earlier quantity.
        if(remove){
            //remove item from shopping cart
            itemEditor.remove(productId);
        }
        else{
            //add item to shopping cart
            itemEditor.putInt(productId, quantity);
        }
        // When the key has no "_", itemEditor and prefsEditor are the same editor, so this first
        // apply carries both the quantity and the totals.
        prefsEditor.apply();
        itemEditor.apply();
    }

    /**
     * Many-key version of saveCartItem. The totals are refreshed once and each key is sent by "_"
     * to the multi-product or cart file. An empty list only refreshes the totals.
     */
    public void removeCartEntries(Context context, CartResponse cartResponse, ArrayList<String> keysToRemove){
        if(context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("cart_data", Context.MODE_PRIVATE);
        if(prefs == null || cartResponse == null) return;
        SharedPreferences.Editor prefsEditor = prefs.edit();

        SharedPreferences.Editor multiProdPrefsEditor = context.getSharedPreferences(
                "multi_product_data", Context.MODE_PRIVATE).edit();

        //store cart stats
        prefsEditor.putFloat("cart_total", cartResponse.getTotal());
        prefsEditor.putFloat("cart_product_total", cartResponse.getProductTotal());
        prefsEditor.putFloat("cart_delivery_charge", cartResponse.getDeliveryCharge());

        for(String key : keysToRemove){
            if(key.contains("_")){
                multiProdPrefsEditor.remove(key);
            }
            else{
                prefsEditor.remove(key);
            }
        }

        prefsEditor.apply();
        multiProdPrefsEditor.apply();
    }

    public String getDeviceId(Context context) {
        // A null context gets a fresh random UUID, so two such calls return different ids.
        if(context == null) return UUID.randomUUID().toString();
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //replace the fixed android id value with a random id
        if(deviceId.equalsIgnoreCase("9774d56d682e549c")){
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean result = true;
        try {
            // Succeeds only when the package manager knows the name. The flag asks for the
            // package's activities, but only success or failure matters here.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged on every lookup of a package that is not installed, not just
            // on real errors.
            Crashlytics.logException(e);
            result = false;
        }

        return result;
    }

    public String formatPriceRange(String range, Context context) {
        try {
            // Expects "min-max", with "*" for an open end. Any parse or index failure, such as a
            // string with no dash, is caught below and returns the input unchanged.
            String[] values = range.split("-");
            String rupee_logo = context.getString(R.string.rupee_logo);

            //check if min price is not specified
            if (values[0].equalsIgnoreCase("*")) {
                // For example, "*-500" gives "Under " followed by the rupee_logo string and 500.
                return "Under " + rupee_logo + (int) Float.parseFloat(values[1]);
            }

            //check if max price is not specified
            if (values[1].equalsIgnoreCase("*")) {
                // For example, "1000-*" gives "Over " followed by the rupee_logo string and 1000.
                return "Over " + rupee_logo + (int) Float.parseFloat(values[0]);
            }

            //both min and max price specified
            return rupee_logo + (int) Float.parseFloat(values[0]) + " - "
                    + rupee_logo + (int) Float.parseFloat(values[1]);
        } catch (Exception e) {
            // The int casts above truncate decimals, so "100.7-200" shows 100 and 200.
            return range;
        }
    }

    public static JSONObject buildCancelReasons(Context context) {
        JSONObject cancelReasonsJson = new JSONObject();

        try {
            // Result shape: a "title" string and a "reasons" array holding five resource strings
            // in this fixed order.
            cancelReasonsJson.put("title", context.getResources().getString(R.string.cancel_order));

            JSONArray reasons = new JSONArray();
            reasons.put(context.getResources().getString(R.string.prod_not_as_expected));
            reasons.put(context.getResources().getString(R.string.prod_is_defective));
            reasons.put(context.getResources().getString(R.string.prod_no_longer_needed));
            reasons.put(context.getResources().getString(R.string.found_cheaper_product));
            reasons.put(context.getResources().getString(R.string.reason_not_listed));

            cancelReasonsJson.put("reasons", reasons);
        }
        catch (JSONException e){
            // On a JSON error, the object is returned with whatever was put before the failure.
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return cancelReasonsJson;
    }

    public String formatPrice(float amount){
        // For example, 12.0f gives "12" and 12.5f gives "12.5".
        return amountFormat.format(amount);
    }

    public String buildChatId(String myUserId, String otherUserId){
        // Chatting with oneself gets no id, and the equality check ignores case.
        if(myUserId.equalsIgnoreCase(otherUserId)) return null;

        String chatId = "";
        //check condition for generating chat id
        if(myUserId.compareTo(otherUserId) > 0){
            //myUserId > otherUserId
            chatId = "1on1" + otherUserId + myUserId;
        }
        else{
            //myUserId < otherUserId
            chatId = "1on1" + myUserId + otherUserId;
        }

        return chatId;
    }

    public Spannable formatRupee(Context context, Float amount) {
        // The numeric variants go through formatPrice first, so 150.0 shows as 150 with no decimal
        // part.
        return buildStyledPrice(context, formatPrice(amount), "font_reg");
    }

    public Spannable formatRupeeWithFont(Context context, Float amount, String fontType){
        return buildStyledPrice(context, formatPrice(amount), fontType);
    }

    public Spannable formatRupeeInt(Context context, int amount) {
        // The int widens to float before formatting, so 150 shows as "150".
        return buildStyledPrice(context, formatPrice(amount), "font_reg");
    }

    public Spannable formatRupeeString(Context context, String amount) {
        // Takes an already formatted amount and only adds the symbol and fonts.
        return buildStyledPrice(context, amount, "font_reg");
    }

    public Spannable buildStyledPrice(Context context, String amount, String fontType){
        // All four typefaces are loaded from assets on every call, even though at most two spans
        // are used.
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.otf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf");
        Typeface rsFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        String rsReg = context.getString(R.string.rupee_logo);
        // The text is the rupee_logo string followed directly by the amount, and the span offsets
        // below rely on that order.
        String priceString = rsReg + amount;

        Spannable word = new SpannableString(priceString);
        // Only the symbol part, from 0 to the logo's length, gets the Roboto asset.
        word.setSpan(new TypefaceSpan(rsFont), 0, rsReg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The amount part gets the font named by fontType. Any other fontType leaves the amount
        // with no typeface span.
        if (fontType.equals("font_reg"))
            word.setSpan(new TypefaceSpan(regularFont), rsReg.length(), rsReg.length() + amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        else if (fontType.equals("font_med"))
            word.setSpan(new TypefaceSpan(mediumFont), rsReg.length(), rsReg.length() + amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        else if (fontType.equals("font_light"))
            word.setSpan(new TypefaceSpan(lightFont), rsReg.length(), rsReg.length() + amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return word;
    }

    //set status bar color
    //color should be reference to android color resource
    public void setStatusBarColor(Context context, int color){
        // Before Lollipop nothing happens. The context must be an AppCompatActivity because of the
        // cast below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((AppCompatActivity) context).getWindow();
            // This flag must be set for the window to draw the color passed to setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, color));
        }
    }

    //format unit string value
    public String formatUnits(int units){
        // Plural only above one: 0 gives "0 Unit", 1 gives "1 Unit", and 2 gives "2 Units".
        if(units > 1){
            return units + " Units";
        }
        else{
            return units + " Unit";
        }
    }

    public String formatItemCount(int count){
        return formatCount(count, "Item");
    }

    //format text with count
    public String formatCount(int count, String text){
        // Appends "s" only when count > 1, so zero and negative counts stay singular;
        // formatCount(3, "Item") gives "3 Items".
        if(count > 1){
            return count + " " + text + "s";
        }
        else{
            return count + " " + text;
        }
    }

    public void dialSupportPhone(Context context){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + context.getString(R.string.support_phone_num)));
        context.startActivity(intent);
    }

    public static float roundFloat(float value, int places) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // HALF_UP rounding to the given number of places. roundFloat(2.5f, 0) gives 3.0, and
        // roundFloat(1.25f, 1) gives 1.3.
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    public static Float addPercent(Float value, float percent){
        // Adds percent of value, then rounds to two places. addPercent(200f, 18) gives 200 + 36 =
        // 236.0. value must not be null because it is unboxed.
        return roundFloat((value + (value * percent / 100)), 2);
    }

    public static Float removePercent(Float value, float percent){
        // Reverses addPercent by dividing out the percentage: removePercent(236f, 18) gives 23600
        // / 118 = 200.0.
        return roundFloat((100 * value)/(percent + 100), 2);
    }

    public static Float removePercentOf(String amount, String percent){
        // Both strings must parse as floats, or NumberFormatException reaches the caller.
        return removePercent(Float.parseFloat(amount), Float.parseFloat(percent));
    }

    //send chat message
    public void sendChatMessage(Context context, final Chat chat, final String chatId) {
        //get current user id
        final String currentUserId = getUserId(context);

        //get current user name
        final String currentUserName = getUsername(context);

        // The defaults describe a group chat, which has no single recipient and reads its member
        // list from the group node. The chatId prefix below switches to one-to-one or broadcast
        // handling.
        String usersPath = ChatActivity.GROUP_DETAILS_NODE;
        String otherUserId = "";
        boolean isBroadcastChat = false;

        // Recovers the other user by splitting on the current user's id in buildChatId's layout.
        // With "1on1ab" and current user "a", the split gives "1on1" and "b", so the other id is
        // "b".
        if(chatId.startsWith("1on1")){
            //one to one chat
            //get the other user id to which message will be sent
            if(chatId.split(currentUserId)[0].equals("1on1")){
                otherUserId = chatId.split(currentUserId)[1];
            }
            else{
                // With current user "b", "1on1ab" splits to just "1on1a", and splitting that on
                // "1on1" leaves "a".
                otherUserId = chatId.split(currentUserId)[0].split("1on1")[1];
            }
        }
        else if(chatId.startsWith("Broadcast")){
            //broadcast chat
            usersPath = ChatActivity.BROADCAST_DETAILS_NODE;
            // Broadcast chats read their members from the broadcast node, and each member gets the
            // message in a one-to-one branch.
            isBroadcastChat = true;
        }

        //check if media is attached
        String imagePath = null;
        // chat.media must be non-null here. Only an image's local path is kept, for deletion after
        // the writes.
        if (chat.media.type.equalsIgnoreCase("Image")) {
            imagePath = chat.media.localUrl;
        }

        // This root reference is shared by the message write, the last-message read and the
        // summary writes below.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://your-project-id.firebaseio.com");

        //remove local attachment fields before writing to database
        if(chat.media != null){
            // The local-only fields are cleared on the same object that is written, so they never
            // reach the database. imagePath was copied above because localUrl is nulled here.
            chat.media.uploaded = null;
            chat.media.localUrl = null;
        }

        //save the chat with priority set (-ve of timestamp)
        final Map updates = new HashMap<>();
        // The message is keyed by its timestamp. The chat node's priority is the negated
        // timestamp, so ordering by priority lists the most recently active chats first.
        updates.put(ChatActivity.CHAT_MESSAGES_NODE + "/" +
                chatId + "/" + chat.timestamp, chat);

        updates.put(ChatActivity.CHAT_MESSAGES_NODE + "/" +
                chatId + "/.priority", chat.timestamp * -1L);
        // On error, the retry writes the map without the .priority entry, then sets the priority
        // through setPriority. That second step runs whether or not the retry succeeded. The
        // updates map is also mutated later by the broadcast loop and the final plain write.
        ref.updateChildren(updates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                //check if error occurred
                if (databaseError != null) {
                    //data was not committed successfully
                    //update priority using alternative method
                    updates.remove(ChatActivity.CHAT_MESSAGES_NODE + "/" +
                            chatId + "/.priority");
                    //set priority for chat
                    databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            databaseReference.child(ChatActivity.CHAT_MESSAGES_NODE + "/" +
                                    chatId).setPriority(chat.timestamp * -1L);
                        }
                    });
                }
            }
        });

        //map for storing database update values
        final Map execUpdates = new HashMap<>();
        // Final copies so the anonymous listeners below can capture values assigned above.
        final String finalUsersPath = usersPath;
        final String finalOtherUserId = otherUserId;
        final boolean finalIsBroadcastChat = isBroadcastChat;

        //get latest chat on server for current user
        ref.child(ChatActivity.CHAT_DETAILS_NODE + "/" +
                currentUserId + "/" + chatId + "/lastMessage/timestamp")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Summaries change only when a stored Long timestamp exists for the sender and
                    // is older than this message. A chat with no stored last message for the
                    // sender gets no summary update from this method.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        //if old-chat is found and its timestamp is less than new-chat
                        if(dataSnapshot.exists() && dataSnapshot.getValue() instanceof Long &&
                                (long) dataSnapshot.getValue() < chat.timestamp){
                            //store the last chat message
                            ChatMedia latestChatMedia = new ChatMedia(chat.media.type);
                            // The summary carries the timestamp, text, sender and only the media
                            // type, not the attachment itself.
                            ChatLastMessage newChatMsg = new ChatLastMessage(
                                    chat.timestamp, chat.message, currentUserId, latestChatMedia);

                            // A non-empty other id means a one-to-one chat. Both sides get the
                            // same lastMessage, and only the recipient gets newMessage and the
                            // chat-wide chatReceived flag.
                            if(!TextUtils.isEmpty(finalOtherUserId)){
                                //one to one chat
                                execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" +
                                        currentUserId + "/" + chatId + "/lastMessage", newChatMsg.toMap());
                                execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + finalOtherUserId + "/" +
                                        chatId + "/lastMessage", newChatMsg.toMap());

                                //mark a new message has arrived for the user
                                execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + finalOtherUserId + "/" +
                                        chatId + "/newMessage", true);
                                //mark a new message has arrived for the user (in all chats)
                                execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + finalOtherUserId + "/" +
                                        "chatReceived", true);

                                //execute the database updates
                                ref.updateChildren(execUpdates);
                            }
                            else{
                                //group or broadcast chat
                                //get list of all group members
                                ref.child(finalUsersPath + "/" +
                                        chatId + "/users").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Each member is either skipped as removed or given
                                        // summary entries. All entries are collected in
                                        // execUpdates and written in one update after the loop.
                                        for (DataSnapshot user : dataSnapshot.getChildren()) {
                                            // Skips a member only when a "removed" child exists
                                            // and is true. Members without that child are always
                                            // included.
                                            if (user.child("removed").exists() &&
                                                    (!user.child("removed").exists() ||
                                                            user.child("removed").getValue(Boolean.class))) {
                                                //user is removed from group, do not send a message in this case
                                                continue;
                                            }

                                            //set message in user branch to be updated
                                            String gMemberUserId = user.getKey();
                                            // Each member entry must have a "name" child, since
                                            // its value is read with toString.
                                            String gMemberUserName = user.child("name").getValue().toString();

                                            //build chat id for one to one chat with the member
                                            String userToUserChatId = getInstance().buildChatId(currentUserId, gMemberUserId);

                                            if (!finalIsBroadcastChat) {
                                                // Group members, the sender included, all get the
                                                // summary under the shared group id.
                                                execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" +
                                                        gMemberUserId + "/" + chatId + "/lastMessage", newChatMsg.toMap());
                                            } else {
                                                //set the new chat for message sender
                                                if (gMemberUserId.equalsIgnoreCase(currentUserId)) {
                                                    // In a broadcast only the sender keeps a summary
                                                    // under the broadcast id. Every other member sees
                                                    // the message in their one-to-one branch with the
                                                    // sender.
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            chatId + "/lastMessage", newChatMsg.toMap());
                                                } else {
                                                    //set the chat in the member's one to one chat branch
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            userToUserChatId + "/lastMessage", newChatMsg.toMap());

                                                    //set the member's id and name in that chat branch
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            userToUserChatId + "/userId", gMemberUserId);
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            userToUserChatId + "/userName", gMemberUserName);

                                                    //set chat in one to one chat user
                                                    updates.put(ChatActivity.CHAT_MESSAGES_NODE + "/" + userToUserChatId + "/" +
                                                            chat.timestamp, chat);
                                                    // updates is the same map as the first write, so
                                                    // each member's write also resends the original
                                                    // message entries. It adds this member's pair
                                                    // message and priority to everything collected so
                                                    // far.
                                                    updates.put(ChatActivity.CHAT_MESSAGES_NODE + "/" + userToUserChatId + "/" +
                                                            ".priority", chat.timestamp * -1L);

                                                    // Same fallback as the first write: on error, retry
                                                    // without this pair's .priority, then set the
                                                    // priority with setPriority.
                                                    ref.updateChildren(updates, new DatabaseReference.CompletionListener() {
                                                        @Override
                                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                            //check if error occurred
                                                            if (databaseError != null) {
                                                                //data was not committed successfully
                                                                //update priority using alternative method
                                                                updates.remove(ChatActivity.CHAT_MESSAGES_NODE + "/" +
                                                                        userToUserChatId + "/.priority");
                                                                //set priority for chat
                                                                databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                                                                    @Override
                                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                        databaseReference.child(ChatActivity.CHAT_MESSAGES_NODE + "/" +
                                                                                userToUserChatId).setPriority(chat.timestamp * -1L);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            //mark new message for all users (except message sender)
                                            if (!gMemberUserId.equalsIgnoreCase(currentUserId)) {
                                                // Broadcast recipients get newMessage plus the
                                                // sender's id and name in their pair branch. Group
                                                // members get newMessage under the group id and the
                                                // chatReceived flag.
                                                if (finalIsBroadcastChat) {
                                                    //set user id and name in the chat branch
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            userToUserChatId + "/newMessage", true);

                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            userToUserChatId + "/userId", currentUserId);
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            userToUserChatId + "/userName", currentUserName);
                                                } else {
                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            chatId + "/newMessage", true);

                                                    execUpdates.put(ChatActivity.CHAT_DETAILS_NODE + "/" + gMemberUserId + "/" +
                                                            "chatReceived", true);
                                                }
                                            }
                                        }

                                        //execute the database updates
                                        ref.updateChildren(execUpdates);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        //save the chat
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://your-project-id.firebaseio.com").updateChildren(updates);

        //if chat attachment path, delete the file
        if (!TextUtils.isEmpty(imagePath)) {
            // Runs as soon as the writes are queued, not after they complete. The local image is
            // deleted whenever a path was kept and the file exists.
            File chatAttachedImgFile = new File(imagePath);
            if(chatAttachedImgFile.exists()){
                chatAttachedImgFile.delete();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String htmlText) {
        // From API 24 the flags overload is used with LEGACY mode, which keeps the older block
        // spacing so output matches the one-argument call used before.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        }
        else{
            return Html.fromHtml(htmlText);
        }
    }

    public void checkAppVersion(final Context context){
        //check if stored app version differs from current one
        if(AppPrefs.getAppVersion(context) != 76) {
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://your-project-id.firebaseio.com").child("appVersion/" + getUserId(context))
                    .setValue(Integer.valueOf(76), new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                AppPrefs.setAppVersion(context);
                            }
                        }
                    });
        }
    }

    public static void scheduleCallJob(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Below API 23 nothing is scheduled. The job runs the call service component.
            ComponentName componentName = new ComponentName(context, TwilioCallService.class);

            // The job id is fixed at 0, so scheduling again replaces any pending job with that id.
            JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
            // The job may start after 1 second and must start by 3 seconds.
            builder.setMinimumLatency(1000);
            builder.setOverrideDeadline(3000);
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        }
    }

    //calculate chargeable weight
    public static float calculateChargeableWeight(float length, float breadth, float height){
        // Volume divided by 5000, with a floor of 0.01. For example, 50 × 40 × 30 = 60000, and
        // 60000 / 5000 = 12.0. Any zero dimension gives 0.01.
        return (float)Math.max(0.01, (length * breadth * height) / 5000);
    }

    //calculate chargeable weight and return formatted string
    public static String formatChargeableWeight(float length, float breadth, float height){
        // Same calculation printed through priceFormat, so 12.0 becomes "12".
        return priceFormat.format(calculateChargeableWeight(length, breadth, height));
    }

    //format product price
    public static String formatFloat(float price){
        // Static counterpart of formatPrice that uses the shared static formatter.
        return priceFormat.format(price);
    }

    public void setApplicationId(Context context, String id){
        if(context == null) return;
        // saveSessionData rewrites this key whenever the login response has a user, so a later
        // login replaces the value set here.
        context.getSharedPreferences("Tortalor", Context.MODE_PRIVATE).edit().putString("application_id", id).apply();
    }
}
