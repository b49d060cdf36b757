/*
 * Declares the app's HTTP API as a Retrofit interface, so Retrofit generates the client and each
 * method describes one request by its verb, path, query, header and body annotations. Each method
 * returns a Call that the caller must execute or enqueue; nothing is sent when the method is
 * merely invoked. Most request bodies are loose String-to-Object maps, whose keys are set by the
 * callers. Responses are mapped onto the imported model classes, raw ResponseBody or plain Object.
 * Methods taking an @Url argument let callers follow URLs they hold, such as paging links, instead
 * of a fixed path.
 */
package tortalor.it.tortalor.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.chat.models.ChatContact;
import tortalor.it.tortalor.chat.models.OrderStatus;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.deeplink.model.DeepLinkResponse;
import tortalor.it.tortalor.explore.model.BankDetails;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.models.CheckoutSummary;
import tortalor.it.tortalor.order.models.CollectionSchedule;
import tortalor.it.tortalor.order.models.LedgerStatement;
import tortalor.it.tortalor.order.models.Order;
import tortalor.it.tortalor.order.models.OrderPage;
import tortalor.it.tortalor.order.models.PaymentChecksum;
import tortalor.it.tortalor.order.models.ProductOrders;
import tortalor.it.tortalor.order.models.ReturnPage;
import tortalor.it.tortalor.order.models.Shipment;
import tortalor.it.tortalor.order.models.ShipmentPage;
import tortalor.it.tortalor.order.models.TransactionLedger;
import tortalor.it.tortalor.phone.models.IdResponse;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.phone.models.PhoneBalance;
import tortalor.it.tortalor.phone.models.PhoneItem;
import tortalor.it.tortalor.phone.models.PhoneRequestResult;
import tortalor.it.tortalor.phone.models.PhoneSubmitResult;
import tortalor.it.tortalor.phone.models.PhoneVerification;
import tortalor.it.tortalor.phone.models.PincodeResponse;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.ProductResponse;
import tortalor.it.tortalor.productupload.models.CategoryNode;
import tortalor.it.tortalor.productupload.models.ProductDraft;
import tortalor.it.tortalor.search.models.SearchResult;
import tortalor.it.tortalor.search.models.SearchSuggestion;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueSearchResult;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue;
import tortalor.it.tortalor.seller.catalogue.models.SellerOrder;
import tortalor.it.tortalor.seller.shipments.models.AssignShipmentsRequest;
import tortalor.it.tortalor.seller.shipments.models.ShipmentPricing;
import tortalor.it.tortalor.seller.shipments.models.ShipmentsPage;
import tortalor.it.tortalor.showcase.models.InterestListResponse;
import tortalor.it.tortalor.showcase.models.InterestMessages;
import tortalor.it.tortalor.showcase.models.WishListsPage;
import tortalor.it.tortalor.twilio.models.TwilioTokenResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * Relative paths in these annotations resolve against the base URL set where Retrofit builds this
 * interface, so a path like auth/signup is appended to that base.
 */
public interface ApiService {

    // --- Auth ---
    @POST("auth/signup") Call<LoginResponse> signUpWithPhone(@Body HashMap<String, Object> body);
    /**
     * Posts to the same auth/signup path as signUpWithPhone but maps the reply onto IdResponse, so
     * callers choose the result shape by choosing the method.
     */
    @POST("auth/signup") Call<IdResponse> signUp(@Body HashMap<String, Object> body);
    /**
     * Returns raw ResponseBody, so the caller reads or closes the body itself and no model mapping
     * happens.
     */
    @POST("auth/request-otp") Call<ResponseBody> requestOtp(@Body HashMap<String, Object> body);
    @POST("auth/request-otp-again") Call<ResponseBody> requestOtpAgain(@Body HashMap<String, Object> body);
    @POST("auth/verify-otp") Call<PhoneVerification> verifyOtp(@Body HashMap<String, Object> body);
    /**
     * The Authorization header value is supplied on each call rather than fixed here, so the
     * caller must pass the full header string.
     */
    @GET("auth/login/android") Call<LoginResponse> loginAndroid(@Header("Authorization") String auth);
    @POST("auth/truecaller-login/android") Call<LoginResponse> loginWithTruecaller(@Body HashMap<String, Object> body);
    @POST("auth/user") Call<LoginResponse> updateAccount(@Body HashMap<String, Object> body);
    @POST("user") Call<ResponseBody> postUser(@Body HashMap<String, Object> body);
    /**
     * Same POST auth/user as updateAccount, but the reply stays unparsed as ResponseBody instead
     * of becoming a LoginResponse.
     */
    @POST("auth/user") Call<ResponseBody> updateUser(@Body HashMap<String, Object> body);
    @POST("auth/update-profile") Call<LoginResponse> updateProfile(@Body HashMap<String, Object> body);
    @POST("auth/generic-data") Call<IdResponse> requestGenericData(@Body HashMap<String, Object> body);
    @POST("auth/reset-password-request") Call<IdResponse> requestPasswordReset(@Body HashMap<String, Object> body);
    /**
     * Verifying a reset OTP is declared to return PhoneBalance, not a reset-specific type, so
     * callers read that model's fields.
     */
    @POST("auth/reset-password-verify-otp") Call<PhoneBalance> verifyResetOtp(@Body HashMap<String, Object> body);
    @POST("auth/reset-password-request-otp-again") Call<ResponseBody> requestPasswordResetOtpAgain(@Body HashMap<String, Object> body);
    @POST("auth/reset-password") Call<LoginResponse> resetPassword(@Body HashMap<String, Object> body);
    @GET("auth/user") Call<LoginResponse> getUserInfo();
    @GET("auth/token/android") Call<TokenResponse> getAuthToken();

    // --- Explore ---
    @GET("android/v1/layout/shop/{page}") Call<ExplorePage> getShopLayout(@Path("page") String page);
    @GET("android/v1/layout/optionsv2/shipment/dashboard") Call<ExplorePage> getDashboardLayout();
    @GET Call<ExplorePage> fetchExploreByUrl(@Url String url);
    @GET("android/resolve/{param}") Call<DeepLinkResponse> resolveDeepLink(@Path("param") String param);

    // --- Order ---
    @POST("android/v3/order") Call<Order> createOrder(@Body HashMap<String, Object> body, @Query("userId") String userId);
    @GET("android/order/{orderId}") Call<Order> getOrder(@Path("orderId") String orderId);
    /**
     * Typed as Call of Object, so the caller receives an untyped result and must inspect it
     * without a model class.
     */
    @POST("android/order-payment/{orderId}") Call<Object> payOrder(@Path("orderId") String orderId, @Body HashMap<String, Object> body);
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths around it.
     */
    @POST("/seller/order-payment/{orderId}") Call<Object> payForSellerOrder(@Path("orderId") String orderId, @Body Map<String, Object> body);
    @POST("generate_checksum") Call<PaymentChecksum> generateChecksum(@Body HashMap<String, Object> body);
    /**
     * Fetching products uses POST so the filter criteria travel in the map body, and the reply is
     * a bare JSON list.
     */
    @POST("android/products") Call<List<Product>> getProducts(@Body HashMap<String, Object> body);
    @GET("android/interest/{interestId}") Call<InterestListResponse> getInterest(@Path("interestId") String interestId);
    @POST("android/interest") Call<InterestMessages> expressInterest(@Body HashMap<String, Object> body);
    @POST("android/product/return/{productId}") Call<ResponseStatus> returnProduct(@Path("productId") String productId, @Body HashMap<String, Object> body);
    @POST("android/product/replace/{productId}") Call<ResponseStatus> replaceProduct(@Path("productId") String productId, @Body HashMap<String, Object> body);
    @POST("android/product/cancel") Call<ResponseStatus> cancelProduct(@Body HashMap<String, Object> body);
    @GET("android/return-status/{productId}") Call<ProductOrders> getReturnStatus(@Path("productId") String productId);
    /**
     * One of several URL-driven GETs that differ only in the model type the response is mapped
     * onto.
     */
    @GET Call<ReturnPage> fetchInventoryByUrl(@Url String url);
    /**
     * DELETE with no body; the address id goes in the path and the owner in the userId query
     * parameter.
     */
    @DELETE("android/address/{addressId}") Call<Object> deleteAddress(@Path("addressId") String addressId, @Query("userId") String userId);
    @GET Call<OrderPage> fetchOrderByUrl(@Url String url);
    @POST("android/v3/order-confirmation") Call<CheckoutSummary> getOrderConfirmation(@Body HashMap<String, Object> body, @Query("userId") String userId);
    @GET("android/order/{orderId}/summary") Call<OrderStatus> getOrderSummary(@Path("orderId") String orderId);
    @GET("android/order/{orderId}/shipments") Call<ShipmentPage> getOrderShipments(@Path("orderId") String orderId);
    @GET Call<CollectionSchedule> fetchListingByUrl(@Url String url);
    /**
     * Identical in shape to fetchListingByUrl; both map the response onto CollectionSchedule.
     */
    @GET Call<CollectionSchedule> fetchSecondListingByUrl(@Url String url);

    // --- Search ---
    @GET Call<SearchResult> fetchSearchByUrl(@Url String url);
    /**
     * The search text is a path value, which Retrofit URL-encodes, so spaces or slashes in a query
     * do not break the path; the boolean becomes showcase=true or showcase=false.
     */
    @GET("android/v2/suggest/{query}") Call<List<SearchSuggestion>> suggestProducts(@Path("query") String query, @Query("showcase") boolean showcase);

    // --- Product ---
    @GET("android/product/aux/{productId}") Call<List<Product>> getProductAux(@Path("productId") String productId, @Query("showcase") boolean showcase);
    @GET("android/multi-products/{productId}") Call<ProductResponse> getMultiProducts(@Path("productId") String productId);
    @POST("android/products/upload") Call<ResponseStatus> uploadProducts(@Body ProductDraft body);
    @GET Call<Product> fetchProductByUrl(@Url String url);
    /**
     * The body is an untyped list, serialized element by element, so each element's structure is
     * up to the caller.
     */
    @POST("seller/products/update") Call<ResponseStatus> updateProducts(@Body ArrayList<Object> body);

    // --- Cart ---
    @GET("android/v3/cart") Call<CartResponse> getCart(@Query("userId") String userId);
    /**
     * Posts the whole list of cart entries as the body and returns the updated cart as a
     * CartResponse.
     */
    @POST("android/v3/cart") Call<CartResponse> updateCart(@Body ArrayList<Object> body, @Query("userId") String userId);
    /**
     * Removal goes through a POST to a separate remove-cart path rather than a DELETE.
     */
    @POST("android/v3/remove-cart") Call<CartResponse> removeFromCart(@Body HashMap<String, Object> body, @Query("userId") String userId);
    @POST("android/warehouse") Call<Object> getWarehouse(@Body Map<String, Object> body);

    // --- Category ---
    @POST("seller/keyword") Call<ResponseStatus> createKeyword(@Body CategoryNode data);

    // --- Account ---
    @GET Call<TransactionLedger> fetchRecordByUrl(@Url String url);
    @GET("seller/ledger/userId/{userId}") Call<LedgerStatement> getLedgerByUser(@Path("userId") String userId);

    // --- Registration ---
    @GET("android/v1/register/registration-category") Call<ExplorePage> getRegistrationCategories();
    @GET("android/v1/register/registration-category-info") Call<List<PhoneItem>> getRegistrationCategoryInfo();
    /**
     * POST on the same path that getShipmentAssignments reads with GET; this one submits
     * assignments.
     */
    @POST("seller/shipments/assign") Call<Object> assignShipments(@Body HashMap<String, Object> body);
    @POST("android/seller/create") Call<ResponseBody> createSeller(@Body HashMap<String, Object> body);

    /**
     * Both the shipment id in the path and the map body are required for this request.
     */
    @POST("android/shipment/{shipmentId}/leave-with-neighbour") Call<ResponseStatus> leaveShipmentWithNeighbour(@Path("shipmentId") String shipmentId, @Body HashMap<String, Object> body);

    // --- Chat ---
    @GET("android/user-basic/{userId}") Call<ChatContact> getUserBasic(@Path("userId") String userId);
    @GET("android/user/generate-twilio-token") Call<TwilioTokenResponse> generateTwilioToken();

    // --- Shipping ---
    @GET("android/shipment/{shipment_id}") Call<Shipment> getShipmentDetails(@Path("shipment_id") String shipmentId);

    // --- Order List ---
    @GET Call<ShipmentPage> fetchOrderListByUrl(@Url String url);

    // --- Business ---
    @GET Call<ProductCatalogue> fetchCatalogueItemByUrl(@Url String url);

    // --- Dispatch ---
    @GET("seller/shipments/assign") Call<AssignShipmentsRequest> getShipmentAssignments();
    @GET Call<ShipmentsPage> fetchShipmentByUrl(@Url String url);
    /**
     * Fully qualified because the order package's Shipment is already imported under that simple
     * name.
     */
    @GET("seller/shipment/{shipmentId}") Call<tortalor.it.tortalor.seller.shipments.models.Shipment> getShipment(@Path("shipmentId") String shipmentId);
    @POST("seller/logistics/pricing") Call<ShipmentPricing> calculateShippingPricing(@Body HashMap<String, Object> body);

    // --- Payouts ---
    @GET("https://ifsc.razorpay.com/{ifsc_code}") Call<BankDetails> lookupIfsc(@Path("ifsc_code") String ifscCode);

    // --- Business ---
    @POST("seller/managed-orders/confirm") Call<Object> confirmManagedOrders(@Body HashMap<String, Object> body);
    @GET Call<CatalogueSearchResult> fetchCatalogueByUrl(@Url String url);
    @GET("seller/managed-order/{orderId}") Call<SellerOrder> getManagedOrder(@Path("orderId") String orderId);
    @POST Call<Object> postToUrl(@Url String url, @Body HashMap<String, Object> body);
    @POST("android/shipment/{shipmentId}/cancel") Call<ResponseStatus> cancelShipment(@Path("shipmentId") String shipmentId, @Body HashMap<String, Object> body);
    /**
     * Despite the get prefix this is a POST whose reply is only a ResponseStatus.
     */
    @POST("seller/orders") Call<ResponseStatus> getSellerOrders(@Body HashMap<String, Object> body);

    @POST("android/verifysellersharecode") Call<PhoneSubmitResult> verifySellerShareCode(@Body HashMap<String, Object> body);
    @POST("android/user/gst") Call<PhoneRequestResult> submitGst(@Body HashMap<String, Object> body);

    /**
     * The pin code is a path segment, so a value containing a slash would be URL-encoded rather
     * than split the path.
     */
    @GET("android/resolve-address/{pinCode}") Call<PincodeResponse> resolvePincode(@Path("pinCode") String pinCode);

    // --- Wishlist ---
    @GET("android/wishlist") Call<WishListsPage> getWishlist();
    /**
     * Adding and removing both return a full WishListsPage, so the caller can refresh from the
     * reply without calling getWishlist again.
     */
    @POST("android/wishlist") Call<WishListsPage> addToWishlist(@Body HashMap<String, Object> body);
    @POST("android/remove-wishlist") Call<WishListsPage> removeFromWishlist(@Body HashMap<String, Object> body);

    // --- Chat ---
    @GET("android/v2/get-retailer-chat") Call<List<Retailer>> getRetailerChats();

    // --- Address ---
    @GET("android/address") Call<List<Address>> getAddresses(@Query("userId") String userId);
    /**
     * Saving an address sends fields in the map body and the owner as the userId query parameter,
     * and returns the stored Address.
     */
    @POST("android/v2/address") Call<Address> saveAddress(@Body HashMap<String, Object> body, @Query("userId") String userId);
}
