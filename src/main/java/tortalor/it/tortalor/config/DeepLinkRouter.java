/*
 * resolve turns a route string into an intent. It copies the caller's extras onto it and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an activity. start then launches it. Every
 * route-based method goes through resolve and start and differs only in the extras and flags it
 * adds. The remaining helpers build their intent directly for screens that need typed data.
 * resolve gives null for "share", and for "web" when no url extra is given; start then opens
 * nothing. The class keeps no state.
 */
package tortalor.it.tortalor.config;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.CartActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.activities.ChatSelectionActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.common.activities.AddressActivity;
import tortalor.it.tortalor.common.activities.GSTActivity;
import tortalor.it.tortalor.common.activities.GenericFadingToolbarActivity;
import tortalor.it.tortalor.explore.BecomeSellerActivity;
import tortalor.it.tortalor.explore.ContactUsActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.explore.GenericExploreActivity;
import tortalor.it.tortalor.explore.MoreActivity;
import tortalor.it.tortalor.onboarding.OnboardingActivity;
import tortalor.it.tortalor.order.activities.BulkOrderActivity;
import tortalor.it.tortalor.order.activities.OrderActivity;
import tortalor.it.tortalor.order.activities.OrderConfirmationActivity;
import tortalor.it.tortalor.order.activities.ReturnProductActivity;
import tortalor.it.tortalor.order.activities.ReturnsActivity;
import tortalor.it.tortalor.order.activities.TransactionsActivity;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.phone.activities.UploadVerificationImageActivity;
import tortalor.it.tortalor.product.ProductActivity;
import tortalor.it.tortalor.product.ProductShowcaseActivity;
import tortalor.it.tortalor.product.fragments.ShareFragment;
import tortalor.it.tortalor.productupload.ProductUploadCategoryActivity;
import tortalor.it.tortalor.productupload.ProductUploadDetailsActivity;
import tortalor.it.tortalor.productupload.SellersActivity;
import tortalor.it.tortalor.profile.activities.ProfileActivity;
import tortalor.it.tortalor.profile.activities.UpdateProfileActivity;
import tortalor.it.tortalor.registration.RegistrationActivity;
import tortalor.it.tortalor.rn.MyReactActivity;
import tortalor.it.tortalor.search.SearchActivity;
import tortalor.it.tortalor.search.activities.SearchSuggestionsActivity;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;
import tortalor.it.tortalor.seller.catalogue.activities.FulfilmentActivity;
import tortalor.it.tortalor.seller.catalogue.activities.ManageOrdersActivity;
import tortalor.it.tortalor.seller.common.BankDetailsActivity;
import tortalor.it.tortalor.seller.profile.GenericHeaderViewActivity;
import tortalor.it.tortalor.seller.shipments.ShipmentDashboardActivity;
import tortalor.it.tortalor.seller.shipments.activities.ShipmentActivity;
import tortalor.it.tortalor.showcase.InterestListActivity;
import tortalor.it.tortalor.twilio.VoiceCallActivity;

/**
 * Opens the screen named by a route: the path of an app link without "tortalor://", for example
 * "product/42", "order/7/shipments" or "search/pipes?showcase=true". Routes come from the code,
 * from server hrefs, notifications and React Native. The first path segment picks the screen; a
 * "showcase=true" query marks the showcase variant. An unknown or missing route opens the home
 * screen. "share" opens the share sheet over the current screen.
 */
public class DeepLinkRouter {

    /**
     * No extras are passed. Routes that depend on the caller's extras, such as "chat-message",
     * "voice_call" and "web", therefore open without them, or in the case of "web" open nothing.
     */
    public static void openLink(String link, Context context) {
        start(context, resolve(link, context, null));
    }

    /**
     * Behaves exactly like openLink.
     */
    public static void route(String link, Context context) {
        openLink(link, context);
    }

    /**
     * Opens the route with the given extras on its intent. Boolean and Integer values are put with
     * their own type, anything else as a String.
     */
    public static void openLinkWithExtras(String link, Context context, Map<String, ?> extras) {
        // The caller's extras are copied after the route's own. A caller key with the same name,
        // such as "url" or "isShowcase", therefore replaces the value the route set.
        start(context, resolve(link, context, extras));
    }

    public static void routeWithParams(String link, Context context, HashMap<String, String> params) {
        // A map of Strings puts every value as a String extra.
        openLinkWithExtras(link, context, params);
    }

    public static void openLinkWithObjectExtras(String link, HashMap<String, Object> extras, Context context) {
        // Boolean and Integer values in this map keep their types on the intent.
        openLinkWithExtras(link, context, extras);
    }

    public static void openLinkWithFlags(String link, Context context, Map<String, ?> extras, List<Integer> flags) {
        // The flags are added only when the route resolves to an intent. For such a route the
        // flags list must not be null.
        Intent intent = resolve(link, context, extras);
        if (intent != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        start(context, intent);
    }

    /**
     * Opens the route as the only screen of a new task, as a notification tap does.
     */
    public static void openLinkClearTask(String link, Context context, Map<String, ?> extras) {
        Intent intent = resolve(link, context, extras);
        if (intent != null) {
            // CLEAR_TASK takes effect only together with NEW_TASK. With both set, every screen
            // already in the task is finished before the route opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(context, intent);
    }

    public static void openLinkInNewTask(String link, Context context, Map<String, ?> extras) {
        Intent intent = resolve(link, context, extras);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * The intent the route opens, without starting it; null for a route that opens nothing.
     */
    public static Intent resolveIntent(String link, Context context) {
        return resolve(link, context, null);
    }

    public static void openSearchSuggestions(Context context, boolean isShowcase) {
        Intent intent = new Intent(context, SearchSuggestionsActivity.class);
        // The flag goes in as a boolean, so the receiver reads it with getBooleanExtra.
        intent.putExtra("isShowcase", isShowcase);
        start(context, withTask(intent, context));
    }

    /**
     * pageType 1 lists the given accounts (sent as JSON), pageType 2 opens the bank details form.
     */
    public static void openBankDetails(Context context, int pageType, List<SellerBankDetails> bankDetails) {
        Intent intent = new Intent(context, BankDetailsActivity.class);
        intent.putExtra("pageType", pageType);
        // The list travels as one JSON string, which the receiver parses back. A null list becomes
        // the text "null".
        intent.putExtra("bankDetailsData", new Gson().toJson(bankDetails));
        start(context, withTask(intent, context));
    }

    public static void openWebPage(Context context, String url) {
        start(context, withTask(webIntent(url), context));
    }

    /**
     * Opens the chat with the given key; the chats are sent there once it has loaded.
     */
    public static void shareToChat(Context context, String chatKey, String chatName, String chatImage, List<Chat> chats) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatKey", chatKey);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatImage", chatImage);
        // The list is wrapped with Parceler, so the receiver must unwrap it with Parcels.unwrap.
        intent.putExtra("chatToForward", Parcels.wrap(chats));
        start(context, withTask(intent, context));
    }

    private static Intent resolve(String link, Context context, Map<String, ?> extras) {
        // A null link is treated as empty. It then falls to the default case and opens the home
        // screen.
        if (link == null) link = "";
        // The test covers the whole link, query included. "product/42?showcase=true" therefore
        // selects the showcase product screen.
        boolean showcase = link.contains("showcase=true");
        // The path is the link without its query; segments[0] names the screen.
        String path = link.split("\\?")[0];
        // "order/7/shipments" splits into "order", "7" and "shipments". An empty path gives a
        // single empty segment, so segments[0] always exists.
        String[] segments = path.split("/");
        String first = segments.length > 0 ? segments[0] : "";
        // Everything after the first segment and its slash, query included, e.g. "?p[Category]=x"
        // for "existing/?p[Category]=x".
        String rest = link.substring(Math.min(first.length(), link.length()));
        // For "search/pipes?showcase=true", first is "search" and rest becomes
        // "pipes?showcase=true". The query stays in the text that is passed on.
        if (rest.startsWith("/")) rest = rest.substring(1);

        Intent intent;
        switch (first) {
            case "shop":
                intent = new Intent(context, ExploreActivity.class);
                break;
            case "showcase":
            case "optionsv2":
            case "registration-category":
                // Server layout pages: the activity loads android/v1/layout/<route>, or
                // android/v1/register/<route> when the caller sets isRegistration.
                intent = new Intent(context, GenericExploreActivity.class);
                // The whole link, query included, becomes the url the activity loads.
                intent.putExtra("url", link);
                // The showcase variant is chosen by a "showcase" route or by a showcase=true query
                // on one of the other two routes.
                if (showcase || first.equals("showcase")) intent.putExtra("isShowcase", true);
                break;
            case "cart":
                intent = new Intent(context, CartActivity.class);
                break;
            case "interest-list":
                intent = new Intent(context, InterestListActivity.class);
                break;
            case "confirmorder":
                intent = new Intent(context, OrderConfirmationActivity.class);
                // "confirmorder" with no second segment puts a null sellerId.
                intent.putExtra("sellerId", segments.length > 1 ? segments[1] : null);
                break;
            case "order":
                // order/<orderId>[/<page>[/<shipmentId>]]; page is "return", "shipments" or
                // "shipment". A bare "order" takes the caller's extras (orderData).
                intent = new Intent(context, OrderActivity.class);
                if (segments.length > 1) {
                    intent.putExtra("orderId", segments[1]);
                    // isDeepLink is set only when an order id is present in the route.
                    intent.putExtra("isDeepLink", true);
                }
                if (segments.length > 2) intent.putExtra("page", segments[2]);
                // "order/7/shipment/3" gives orderId "7", page "shipment" and shipmentId "3".
                if (segments.length > 3) intent.putExtra("shipmentId", segments[3]);
                break;
            case "return-product":
                intent = new Intent(context, ReturnProductActivity.class);
                intent.putExtra("productId", segments.length > 1 ? segments[1] : null);
                break;
            case "returns":
                // returns[/<tab>][/clearTop]
                intent = new Intent(context, ReturnsActivity.class);
                if (segments.length > 1 && !segments[1].equals("clearTop")) intent.putExtra("tab", segments[1]);
                // "returns/clearTop" sets no tab but adds CLEAR_TOP. "returns/pending/clearTop"
                // sets tab "pending" and also adds CLEAR_TOP.
                if (path.endsWith("/clearTop")) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "bulk-order":
                intent = new Intent(context, BulkOrderActivity.class);
                intent.putExtra("multiProductId", segments.length > 1 ? segments[1] : null);
                break;
            case "product":
                // The product is fetched from the API path of the same name.
                intent = new Intent(context, showcase ? ProductShowcaseActivity.class : ProductActivity.class);
                // "product/42?showcase=true" becomes the url "android/product/42?showcase=true".
                intent.putExtra("url", "android/" + link);
                break;
            case "seller-store-front":
                // The activity prefixes "android/" to the url.
                intent = new Intent(context, GenericHeaderViewActivity.class);
                intent.putExtra("url", link);
                break;
            case "showcase-seller-store-front":
                intent = new Intent(context, GenericFadingToolbarActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("isShowcase", true);
                break;
            case "search":
            case "existing":
                // The rest is the search query and is passed on as it stands, filters included.
                intent = new Intent(context, SearchActivity.class);
                intent.setAction(Intent.ACTION_SEARCH);
                // "search/red pipes" searches for "red pipes". A bare "search" searches for an
                // empty query.
                intent.putExtra(SearchManager.QUERY, rest);
                intent.putExtra("is_showcase", showcase);
                // Receivers can tell the two routes apart only through this flag.
                intent.putExtra("existing", first.equals("existing"));
                break;
            case "catalogue":
                intent = new Intent(context, CatalogueActivity.class);
                // The catalogue gets the rest of the route, query included, as its query.
                intent.putExtra("query", rest);
                break;
            case "chat":
                intent = new Intent(context, ChatSelectionActivity.class);
                break;
            case "chat-message":
                // chatKey, chatName and chatImage come with the caller's extras.
                intent = new Intent(context, ChatActivity.class);
                break;
            case "profile":
                intent = new Intent(context, ProfileActivity.class);
                break;
            case "address":
                intent = new Intent(context, AddressActivity.class);
                break;
            case "shipment-dashboard":
                intent = new Intent(context, ShipmentDashboardActivity.class);
                break;
            case "shipments":
                // shipments[/<shipmentType>]; the activity defaults to type 1.
                intent = new Intent(context, ShipmentActivity.class);
                // isDigitsOnly accepts an empty string, and parseInt would reject one, so the
                // empty check is needed. "shipments/2" sets type 2, while "shipments/abc" sets no
                // type.
                if (segments.length > 1 && !segments[1].isEmpty() && TextUtils.isDigitsOnly(segments[1])) {
                    intent.putExtra("shipmentType", Integer.parseInt(segments[1]));
                }
                break;
            case "product_upload_category":
                intent = new Intent(context, ProductUploadCategoryActivity.class);
                break;
            case "product_upload_details":
                intent = new Intent(context, ProductUploadDetailsActivity.class);
                break;
            case "sellers":
                intent = new Intent(context, SellersActivity.class);
                break;
            case "fulfilment":
                intent = new Intent(context, FulfilmentActivity.class);
                break;
            case "manage-orders":
                intent = new Intent(context, ManageOrdersActivity.class);
                break;
            case "transactions":
                intent = new Intent(context, TransactionsActivity.class);
                break;
            case "become-seller":
                intent = new Intent(context, BecomeSellerActivity.class);
                break;
            case "more":
                intent = new Intent(context, MoreActivity.class);
                break;
            case "contact-us":
                intent = new Intent(context, ContactUsActivity.class);
                break;
            case "gst":
                intent = new Intent(context, GSTActivity.class);
                break;
            case "onboarding":
                intent = new Intent(context, OnboardingActivity.class);
                break;
            case "registration":
                intent = new Intent(context, RegistrationActivity.class);
                break;
            case "update-profile":
                intent = new Intent(context, UpdateProfileActivity.class);
                break;
            case "upload-verification-image":
                intent = new Intent(context, UploadVerificationImageActivity.class);
                break;
            case "react-native":
                // The React app gets the rest of the route, e.g. "delivery?screen=trip".
                intent = new Intent(context, MyReactActivity.class);
                // For "react-native/delivery?screen=trip", the url is "delivery?screen=trip".
                intent.putExtra("url", rest);
                break;
            case "web":
                Object url = extras == null ? null : extras.get("url");
                // The web address comes only from the caller's "url" extra, turned into text.
                // Without it no intent is built, so nothing opens and no extras are copied.
                intent = url == null ? null : webIntent(String.valueOf(url));
                break;
            case "voice_call":
                // roomName, the called user and videoCall come with the caller's extras.
                intent = new Intent(context, VoiceCallActivity.class);
                break;
            case "share":
                // The share sheet (extras shareLayoutType, link, shareCode) opens over the current
                // screen, as the product page adds it over itself.
                if (context instanceof FragmentActivity && extras != null) {
                    Object layoutType = extras.get("shareLayoutType");
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom,
                                    R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                            .add(android.R.id.content, ShareFragment.newInstance(layoutType instanceof Integer ? (Integer) layoutType : 1,
                                    (String) extras.get("link"), null, 0, null, null, (String) extras.get("shareCode")))
                            .addToBackStack(ShareFragment.class.getSimpleName())
                            .commit();
                }
                // Returning null stops start from launching anything. It also skips copying the
                // extras onto an intent.
                intent = null;
                break;
            default:
                // A link shared from search results is "search" followed by the URL-encoded query.
                if (first.startsWith("search")) {
                    String query;
                    try {
                        // "searchred%20pipes" gives the query "red pipes". An exact "search" route
                        // never reaches this point, because its own case handles it.
                        query = URLDecoder.decode(link.substring("search".length()), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Java requires every platform to support UTF-8, so this branch only keeps
                        // the undecoded text as a formal fallback.
                        query = link.substring("search".length());
                    }
                    intent = new Intent(context, SearchActivity.class);
                    intent.setAction(Intent.ACTION_SEARCH);
                    intent.putExtra(SearchManager.QUERY, query);
                    // The showcase test runs on the decoded query, so an encoded "showcase%3Dtrue"
                    // still counts.
                    intent.putExtra("is_showcase", query.contains("showcase=true"));
                } else {
                    // Any route not listed above opens the home screen.
                    intent = new Intent(context, ExploreActivity.class);
                }
                break;
        }
        if (intent == null) return null;

        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    // Booleans and Integers keep their types, so receivers read them with
                    // getBooleanExtra and getIntExtra.
                    intent.putExtra(entry.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) value);
                } else {
                    // Any other type arrives as text: a Long 5 becomes "5" and must be read with
                    // getStringExtra. A null value puts a null String extra.
                    intent.putExtra(entry.getKey(), value == null ? null : String.valueOf(value));
                }
            }
        }
        // The extras are copied before the new-task flag is added, so a route's own flags, such as
        // CLEAR_TOP for "returns", are kept.
        return withTask(intent, context);
    }

    private static Intent webIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The application, a service or a React context can only start an activity in a new task.
     */
    private static Intent withTask(Intent intent, Context context) {
        // A null intent passes through unchanged, so callers can chain this without a null check.
        if (intent != null && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // A null intent means the route opens no screen, or was handled in place as with "share".
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
