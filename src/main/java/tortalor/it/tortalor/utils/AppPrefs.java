/*
 * Reads and writes one private SharedPreferences file holding app flags, user access settings, a
 * search history list and a per-shop map of chat lists. Lists and maps are stored as Gson JSON
 * strings and rebuilt with a TypeToken on each read, so every read returns a freshly parsed copy
 * and changes reach storage only through the matching save method. The static accessors return
 * early or give a fixed default when the context is null. The instance methods are reached through
 * getInstance.
 */
package tortalor.it.tortalor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.common.models.SearchQuery;

public class AppPrefs {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AppPrefs instance;

    private AppPrefs() {
    }

    /**
     * Get the one and only instance of the AppPrefs class.
     *
     * @return The currently active AppPrefs class.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Every key below lives in this one file, so two constants with the same string would
     * overwrite each other's value.
     */
    private static final String PREF_FILE_NAME = "Tortalor";
    private static final String APP_VERSION_PREF = "app_version";
    private static final String IS_FIRST_TIME_ONBOARDING_PREF = "onboarding_done";
    private static final String SELLER_LOCAL_SEARCH_HISTORY_PREF = "seller_local_search_history";
    private static final String IS_SHOP_DETAILS_STEP = "is_shop_details_step";
    private static final String UNSYNCED_CHATS_PREF = "unsynced_chats";
    public static final String INFINITE_SCHEDULE_ACTIVE_TRIP_ID = "active_trip_id";
    private static final String USER_ACCESS_TYPE = "user_access_type";
    private static final String ACCESS_USER_ID = "agent_buyer_user_id";
    private static final String ACCESS_USER_NAME = "agent_buyer_user_name";
    private static final String LOCATION_MODE = "location_mode";

    /**
     * Gives an empty list when the context is null or nothing has been saved yet; otherwise it
     * parses the JSON that saveSearchHistory wrote.
     */
    public List<SearchQuery> getSearchHistory(Context context) {
        if (context == null) return new ArrayList<>();
        String savedJson = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(SELLER_LOCAL_SEARCH_HISTORY_PREF, "");
        if (savedJson.isEmpty()) {
            return new ArrayList<>();
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SearchQuery objects rather than generic maps.
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<SearchQuery>>() {
            }.getType();
            return new com.google.gson.Gson().fromJson(savedJson, type);
        }
    }

    /**
     * Replaces the whole stored history with the given list; apply schedules the disk write
     * asynchronously.
     */
    public void saveSearchHistory(Context context, List<SearchQuery> history) {
        if (context == null) return;
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SELLER_LOCAL_SEARCH_HISTORY_PREF, new com.google.gson.Gson().toJson(history))
                .apply();
    }

    public void setShopDetailsStep(Context context) {
        // commit writes synchronously, unlike the apply calls used by the other setters.
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_SHOP_DETAILS_STEP, true).commit();
    }

    public boolean isShopDetailsStep(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean(IS_SHOP_DETAILS_STEP, false);
    }

    /**
     * Parses the whole shop-to-chats map and returns only this shop's list, or an empty list when
     * nothing is stored or the shop has no entry.
     */
    public List<Chat> getUnsyncedChats(Context context, String shopId) {
        String savedJson = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(UNSYNCED_CHATS_PREF, "");
        if (TextUtils.isEmpty(savedJson)) {
            return new ArrayList<>();
        } else {
            Type itemType = new com.google.gson.reflect.TypeToken<HashMap<String, List<Chat>>>() {
            }.getType();
            HashMap<String, List<Chat>> chats = new com.google.gson.Gson().fromJson(savedJson, itemType);
            return chats.containsKey(shopId) ? chats.get(shopId) : new ArrayList<>();
        }
    }

    /**
     * Gives null, not an empty map, when nothing has been stored, so callers must check for null.
     */
    public HashMap<String, List<Chat>> getAllUnsyncedChats(Context context) {
        String savedJson = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(UNSYNCED_CHATS_PREF, "");
        if (TextUtils.isEmpty(savedJson)) {
            return null;
        } else {
            Type itemType = new com.google.gson.reflect.TypeToken<HashMap<String, List<Chat>>>() {
            }.getType();
            return new com.google.gson.Gson().fromJson(savedJson, itemType);
        }
    }

    /**
     * Read-modify-write: it loads the current map, changes only this shop's entry and writes the
     * whole map back. For example, stored {A:[c1], B:[c2]} and save(B, empty list) leave {A:[c1]}.
     */
    public void saveUnsyncedChats(Context context, String shopId, List<Chat> chatList) {
        String savedJson = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(UNSYNCED_CHATS_PREF, "");
        HashMap<String, List<Chat>> chatsMap;
        if (TextUtils.isEmpty(savedJson)) {
            chatsMap = new HashMap<>();
        } else {
            Type itemType = new com.google.gson.reflect.TypeToken<HashMap<String, List<Chat>>>() {
            }.getType();
            chatsMap = new com.google.gson.Gson().fromJson(savedJson, itemType);

        }
        // A non-empty list replaces the shop's entry, while a null or empty list removes the key,
        // so empty lists are never stored.
        if (chatList != null && !chatList.isEmpty()) {
            chatsMap.put(shopId, chatList);
        } else {
            chatsMap.remove(shopId);
        }
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(UNSYNCED_CHATS_PREF, new com.google.gson.Gson().toJson(chatsMap))
                .apply();
    }

    public static void setOnboardingDone(Context context) {
        if (context == null) return;
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(IS_FIRST_TIME_ONBOARDING_PREF, true).apply();
    }

    public static int getAppVersion(Context context) {
        // Gives 0 when the context is null or no version has been stored.
        if (context == null) return 0;
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getInt(APP_VERSION_PREF, 0);
    }

    public static void setAppVersion(Context context) {
        if (context == null) return;
        // Stores the constant 76 whatever was stored before, so getAppVersion returns 76
        // afterwards.
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(APP_VERSION_PREF, 76).apply();
    }

    public static String getUserAccessType(Context context) {
        // Falls back to "fullAccess" both for a null context and for a missing key.
        if (context == null) return "fullAccess";
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(USER_ACCESS_TYPE, "fullAccess");
    }

    public static boolean isSeller(Context context) {
        if (context == null) return false;
        String accestype = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(USER_ACCESS_TYPE, "fullAccess");
        Log.d("random", "accestype: "+accestype);
        // Matches without regard to case, so "SELLER" gives true, while the default "fullAccess"
        // gives false.
        return accestype.equalsIgnoreCase("seller") ||
                accestype.equalsIgnoreCase("sellerAndFullAccess");
    }

    public static String getAgentBuyerUserId(Context context) {
        if (context == null) return null;
        // Gives null when the id was never set or was removed by clearAgentBuyerUserId.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(ACCESS_USER_ID, null);
    }

    public static void clearAgentBuyerUserId(Context context) {
        if (context == null) return;
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().remove(ACCESS_USER_ID).apply();
    }

    public static void setAgentBuyerUserId(Context context, String userId) {
        if (context == null) return;
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString(ACCESS_USER_ID, userId).apply();
    }
    public static String getAgentBuyerUserName(Context context) {
        // Gives an empty string, not null, when no name is stored.
        if (context == null) return "";
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(ACCESS_USER_NAME, "");
    }

    public static void setAgentBuyerUserName(Context context, String userName) {
        if (context == null) return;
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString(ACCESS_USER_NAME, userName).apply();
    }

    public static String getLocationMode(Context context) {
        // Gives the same default "nha" for a null context and for a missing key.
        if (context == null) return "nha";
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(LOCATION_MODE, "nha");
    }

    public static void setLocationMode(Context context, String locationMode) {
        if (context == null) return;
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString(LOCATION_MODE, locationMode).apply();
    }
    
    /**
     * A null context gives null, but a missing key gives an empty string, so callers may see
     * either. The key constant is public, so other code can write this value.
     */
    public String getActiveTripId(Context context){
        if (context == null) return null;
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(INFINITE_SCHEDULE_ACTIVE_TRIP_ID, "");
    }

}
