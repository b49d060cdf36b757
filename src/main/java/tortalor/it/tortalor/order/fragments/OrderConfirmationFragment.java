/*
 * Drives the last step of checkout: loads the order summary for one seller, shows shipping and
 * billing addresses, the cart lines, the totals and the payment modes on offer, and then places
 * the order. After the layout is inflated, a delayed loadOrder fetches a CheckoutSummary, and
 * showOrderDetails fills the views from it. The confirm button then either calls placeOrder at
 * once or first runs a Paytm or Razorpay payment, whose result comes back through the EventBus
 * subscribers or the Paytm callback. Cart edits remove or change items on the server, post a
 * sticky Placeholder event and reload the summary. Registration with EventBus lasts from onStart
 * to onStop.
 */
package tortalor.it.tortalor.order.fragments;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.razorpay.Checkout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.Tortalor;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.cart.adapters.CartAdapter;
import tortalor.it.tortalor.cart.models.CartItem;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.order.activities.OrderConfirmationActivity;
import tortalor.it.tortalor.order.adapters.PaymentModesAdapter;
import tortalor.it.tortalor.order.models.CheckoutSummary;
import tortalor.it.tortalor.order.models.Order;
import tortalor.it.tortalor.order.models.PaymentChecksum;
import tortalor.it.tortalor.order.params.IndexedLabel;
import tortalor.it.tortalor.order.params.NameHolder;
import tortalor.it.tortalor.order.params.Placeholder;
import tortalor.it.tortalor.order.params.ReturnParams;
import tortalor.it.tortalor.order.params.ShipmentAddressEvent;
import tortalor.it.tortalor.order.params.TextValue;
import tortalor.it.tortalor.product.bottomsheet.ProductBottomSheet;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderConfirmationFragment extends Fragment {
    ConfirmDialog confirmDialog;
    LoadingDialog progressDialog;
    CircularProgressBar loader;
    NestedScrollView contentScroll;
    LinearLayout orderSummaryLayout;
    RelativeLayout stickyBottom;
    RecyclerView productsRecycler;
    LinearLayout noInternetLayout;
    LinearLayout errorLayout;
    BottomSheetLayout bottomSheet;
    RecyclerView paymentModesList;
    MyTextView shippingPhoneText;
    MyTextView shippingNameText;
    MyTextView shippingAddressText;
    MyTextView billingPhoneText;
    MyTextView billingNameText;
    MyTextView billingAddressText;
    MyTextView confirmButton;
    EditText tinInput;
    MyTextView productCostText;
    MyTextView deliveryCostText;
    MyTextView totalCostText;
    /**
     * Empty means no payment mode is chosen yet; the confirm button and showOrderDetails test
     * isEmpty, so this must never be null.
     */
    String paymentMode = "";
    /**
     * Set by requestPaytmChecksum just before the checksum request and read again by startPaytm,
     * so both Paytm maps carry the same ORDER_ID.
     */
    String orderId;
    /**
     * Starts as the logged-in user id and is rewritten by showPaymentError after each failed Paytm
     * attempt, so it may carry a "_" suffix.
     */
    String customerId;
    /**
     * Seeded from the fragment arguments in showOrderDetails and replaced whenever a
     * ShipmentAddressEvent arrives; placeOrder sends it as shippingAddress.
     */
    String shippingAddressId;
    String billingAddressId;

    CartAdapter productsAdapter;
    CheckoutSummary orderDetails;
    /**
     * Built once by setupPaymentModes; the isEmpty guard there keeps later reloads from adding the
     * modes a second time.
     */
    List<String> paymentModes = new ArrayList<>();
    /**
     * Hex colour read from shared preferences in onCreateView, passed to Razorpay as the checkout
     * theme colour.
     */
    private String primaryColor;
    private String sellerId;
    /**
     * Kept so onStop can cancel a removal still in flight, which stops its callback from running
     * after the fragment has stopped.
     */
    private Call<CartResponse> removeProductCall;
    View rootView;
    public OrderConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the chosen shipping address and seller in the arguments Bundle under fixed keys;
     * onCreateView reads "sellerId" and showOrderDetails reads the four shipping keys, so the key
     * strings must match in both places.
     */
    public static OrderConfirmationFragment newInstance(String shippingAddressId,
                                                        String shippingName,
                                                        String shippingAddress,
                                                        String shippingPhone,
                                                        String sellerId) {
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        Bundle args = new Bundle();
        args.putString("shippingAddressId", shippingAddressId);
        args.putString("shippingName", shippingName);
        args.putString("shippingAddress", shippingAddress);
        args.putString("shippingPhone", shippingPhone);
        args.putString("sellerId", sellerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        // Falls back to black when no colour has been saved; the value is only used as the
        // Razorpay theme.
        primaryColor = getContext().getSharedPreferences("application",
                Context.MODE_PRIVATE
        ).getString("colorPrimary",
                "#000000"
        );
        // ButterKnife binds any annotated members, but every view this class uses is looked up by
        // hand in bindViews, which has to run before loadOrder touches the loader and layouts.
        ButterKnife.bind(this, rootView);
        customerId = AppUtils.getInstance().getUserId(getContext());
        sellerId = getArguments().getString("sellerId");
        bindViews();
        // The first load is delayed by 300 ms and runs on the main thread; by then bindViews has
        // set every view that loadOrder shows or hides.
        new Handler().postDelayed(() -> loadOrder(), 300);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky payment events posted while the fragment was stopped, for example while a payment
        // screen was open, are delivered here as soon as it registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before the view can go away keeps events from reaching views that are no
        // longer shown; the open confirm dialog and any pending removal are also dropped here.
        EventBus.getDefault().unregister(this);
        if (confirmDialog != null)
            confirmDialog.dismissDialog();
        if (removeProductCall != null)
            removeProductCall.cancel();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShippingAddressSelected(
            ShipmentAddressEvent data) {
        // Only the on-screen card and the id are updated; placeOrder picks up the new id the next
        // time it runs.
        this.shippingAddressId = data.addressId;
        shippingNameText.setText(data.name);
        shippingAddressText.setText(data.address);
        shippingPhoneText.setText(data.phone);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingAddressSelected(ReturnParams data) {
        this.billingAddressId = data.addressId;
        billingNameText.setText(data.name);
        billingAddressText.setText(data.address);
        billingPhoneText.setText(data.phone);
    }

    /**
     * Sticky so that a success posted while the fragment was not registered still arrives when
     * onStart registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,
            sticky = true)
    public void onPaymentSuccess(NameHolder data) {
        // The sticky event is removed before the order is placed; if it stayed, the next
        // registration would deliver it again and submit a second order.
        EventBus.getDefault().removeStickyEvent(NameHolder.class);
        placeOrder(data.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,
            sticky = true)
    public void onPaymentFailure(IndexedLabel data) {
        EventBus.getDefault().removeStickyEvent(IndexedLabel.class);
        // Index 0 is shown as a cancellation and any other index as a generic error, for example
        // index 2 shows "Some error occurred. Please try again.".
        String errorMessage = ((data.index == 0) ? "Transaction cancelled" :
                "Some error occurred. Please try again.");
        Toast t = Toast.makeText(getActivity(),
                errorMessage,
                Toast.LENGTH_SHORT
        );
        t.setGravity(Gravity.BOTTOM,
                20,
                20
        );
        t.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentOptionSelected(TextValue data) {
        // Fired when a payment tile is chosen; only the mode string is stored, and nothing is
        // charged until the confirm button is pressed.
        selectPaymentMode(data.text);
    }

    private void bindViews() {
        loader = rootView.findViewById(R.id.f_oc_loader);
        contentScroll = rootView.findViewById(R.id.f_oc_content);
        productsRecycler = rootView.findViewById(R.id.f_oc_products_rv);
        bottomSheet = rootView.findViewById(R.id.f_oc_bottom_sheet);
        paymentModesList = rootView.findViewById(R.id.f_oc_rv_pay_modes);
        orderSummaryLayout = rootView.findViewById(R.id.f_oc_order_summary);
        noInternetLayout = rootView.findViewById(R.id.f_oc_no_internet);
        // Tapping the no-internet or error panel runs loadOrder again, which checks the connection
        // once more before it requests anything.
        noInternetLayout.setOnClickListener(v -> loadOrder());
        errorLayout = rootView.findViewById(R.id.f_oc_error);
        errorLayout.setOnClickListener(v -> loadOrder());
        //Binding Shipping Address Layout
        RelativeLayout shippingLayout = rootView.findViewById(R.id.f_oc_shipping_addr);
        RelativeLayout shippingEditButton = shippingLayout.findViewById(R.id.v_ac_edit_btn);
        shippingAddressText = shippingLayout.findViewById(R.id.v_ac_address);
        shippingNameText = shippingLayout.findViewById(R.id.v_ac_name);
        shippingPhoneText = shippingLayout.findViewById(R.id.v_ac_phone);
        shippingEditButton.setOnClickListener(v -> {
            Tortalor.getInstance()
                    .getMixpanel()
                    .track(getString(R.string.event_shipping_address_update));
            openAddressList("shipping");
        });
        //Binding Billing Address Layout
        RelativeLayout billingLayout = rootView.findViewById(R.id.f_oc_billing_addr);
        RelativeLayout billingEditButton = billingLayout.findViewById(R.id.v_ac_edit_btn);
        billingAddressText = billingLayout.findViewById(R.id.v_ac_address);
        billingNameText = billingLayout.findViewById(R.id.v_ac_name);
        billingPhoneText = billingLayout.findViewById(R.id.v_ac_phone);
        billingEditButton.setOnClickListener(v -> {
            Tortalor.getInstance()
                    .getMixpanel()
                    .track(getString(R.string.event_billing_address_update));
            openAddressList("billing");
        });
        stickyBottom = rootView.findViewById(R.id.f_oc_sticky_bottom);
        tinInput = rootView.findViewById(R.id.f_oc_tin_number);
        tinInput.clearFocus();
        confirmButton = rootView.findViewById(R.id.f_oc_confirm_btn);
        // Checks run in order: the server's allowCheckout flag first, showing its warningText,
        // then a chosen mode, scrolling to the top where the payment tiles are. COD, NEFT/RTGS and
        // direct Paytm place the order with no transaction data; Paytm needs a server checksum
        // first; every other mode goes through Razorpay. The analytics event is tracked on every
        // path that gets past both checks.
        confirmButton.setOnClickListener(v -> {
            if (!orderDetails.allowCheckout) {
                AppUtils.getInstance()
                        .showMessage(getContext(),
                                orderDetails.warningText
                        );
                return;
            }
            if (paymentMode.isEmpty()) {
                AppUtils.getInstance()
                        .showMessage(getContext(),
                                "Please select a payment method"
                        );
                contentScroll.smoothScrollTo(0,
                        0
                );
                return;
            }
            if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_cod))
                    || paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_neft_rtgs))
                    || paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_direct_paytm))) {
                placeOrder("");
            } else if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_paytm))) {
                requestPaytmChecksum();
            } else {
                startRazorpay();
            }
            Tortalor.getInstance()
                    .getMixpanel()
                    .track(getString(R.string.event_confirm_order));
        });
    }

    /**
     * Fills the whole screen from orderDetails and is called again after every reload. An empty
     * product list opens the cart instead and returns before anything is shown.
     */
    private void showOrderDetails() {
        if (this.orderDetails.getProducts().size() == 0) {
            DeepLinkRouter.openLink("cart", getContext());
            return;
        }
        loader.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        stickyBottom.setVisibility(View.VISIBLE);
        //Setting Shipping Address
        shippingAddressId = getArguments().getString("shippingAddressId");
        shippingNameText.setText(getArguments().getString("shippingName"));
        shippingAddressText.setText(getArguments().getString("shippingAddress"));
        shippingPhoneText.setText(getArguments().getString("shippingPhone"));
        if (orderDetails.getBillingAddress() != null) {
            billingNameText.setText(orderDetails.getBillingAddress().getName());
            billingAddressText.setText(orderDetails.getBillingAddress().getAddressString());
            billingPhoneText.setText(orderDetails.getBillingAddress().getPhone());
            billingAddressId = orderDetails.getBillingAddress().getId();
        }
        this.productCostText = orderSummaryLayout.findViewById(R.id.v_ocsc_product_cost);
        this.deliveryCostText = orderSummaryLayout.findViewById(R.id.v_ocsc_delivery_cost);
        this.totalCostText = orderSummaryLayout.findViewById(R.id.v_ocsc_total_cost);
        LinearLayout deliveryInfo = orderSummaryLayout.findViewById(R.id.v_ocsc_delivery_info);
        MyTextView deliveryStatus = orderSummaryLayout.findViewById(R.id.v_di_status);
        MyTextView deliveryText = orderSummaryLayout.findViewById(R.id.v_di_text);
        LinearLayout warningContainer = orderSummaryLayout.findViewById(R.id.checkout_warning_container);
        MyTextView warningText = orderSummaryLayout.findViewById(R.id.checkout_warning_text);
        this.productCostText.setText(AppUtils.getInstance()
                .formatRupee(getContext(),
                        this.orderDetails.productTotal
                ));
        this.deliveryCostText.setText(AppUtils.getInstance()
                .formatRupeeString(getContext(),
                        this.orderDetails.deliveryCharge
                ));
        this.totalCostText.setText(AppUtils.getInstance()
                .formatRupeeWithFont(getContext(),
                        this.orderDetails.total,
                        "font_med"
                ));
        // deliveryCharge arrives as a string and must parse as an integer, for example "40"; "0"
        // shows the green free-delivery badge, and any other value hides the delivery info row.
        int deliveryCharges = Integer.parseInt(orderDetails.deliveryCharge);
        if (deliveryCharges == 0) {
            deliveryInfo.setVisibility(View.VISIBLE);
            deliveryStatus.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.green_bg_2dp_corners
            ));
            deliveryText.setText(getResources().getString(R.string.delivery_free));
        } else {
            deliveryInfo.setVisibility(View.GONE);
        }
        if (orderDetails.warningText.isEmpty()) {
            warningContainer.setVisibility(View.GONE);
        } else {
            warningContainer.setVisibility(View.VISIBLE);
            warningText.setText(orderDetails.warningText);
        }
        // The button turns green only when checkout is allowed and a mode is already chosen, so a
        // mode picked before a reload keeps the button active.
        if (orderDetails.allowCheckout && !paymentMode.isEmpty()) {
            confirmButton.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.green_bg_2dp_corners
            ));
        } else {
            confirmButton.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.grey_a8_bg_2dp_corner
            ));
        }
        MyTextView finalAmount = this.rootView.findViewById(R.id.f_oc_final_amount);
        finalAmount.setText(AppUtils.getInstance()
                .formatRupeeWithFont(getContext(), this.orderDetails.total, "font_med"));
        if (this.orderDetails.getTinNumber() != null)
            tinInput.setText(this.orderDetails.getTinNumber());
        // Tapping a row's remove control asks for confirmation before removeProduct runs; the
        // footer callback opens the product sheet for that row.
        IntCallback productCallback = position -> confirmRemoveProduct(position);
        IntCallback footerCallback = position -> showProductSheet(position);
        // The products are copied into a List<Object> because CartAdapter takes mixed items, and
        // cart edits change orderDetails rather than this copy.
        List<Object> cartProducts = new ArrayList<>();
        cartProducts.addAll(orderDetails.getProducts());
        this.productsAdapter = new CartAdapter(cartProducts,
                getContext(),
                productCallback, footerCallback, null
        );
        productsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        productsRecycler.setAdapter(productsAdapter);
        setupPaymentModes();
    }

    /**
     * The order of the checks sets the tile order: COD, Paytm, then the four Razorpay modes
     * (netbanking, cards, UPI, wallet), then NEFT/RTGS and direct Paytm, laid out four per row.
     */
    private void setupPaymentModes() {
        if (!paymentModes.isEmpty())
            return;
        if (orderDetails.isCodAvailable()) {
            paymentModes.add(getString(R.string.payment_mode_cod));
        }
        if (orderDetails.isPaytmAvailable()) {
            paymentModes.add(getString(R.string.payment_mode_paytm));
        }
        if (orderDetails.isRazorpayAvailable()) {
            paymentModes.add(getString(R.string.payment_mode_netbanking));
            paymentModes.add(getString(R.string.payment_mode_cards));
            paymentModes.add(getString(R.string.payment_mode_upi));
            paymentModes.add(getString(R.string.payment_mode_wallet));
        }
        if (orderDetails.isNeftRtgsAvailable()) {
            paymentModes.add(getString(R.string.payment_mode_neft_rtgs));
        }
        if (orderDetails.isDirectPayTMAvailable()) {
            paymentModes.add(getString(R.string.payment_mode_direct_paytm));
        }
        paymentModesList.setLayoutManager(new GridLayoutManager(getActivity(),
                4
        ));
        PaymentModesAdapter adapter = new PaymentModesAdapter(getActivity(),
                paymentModes
        );
        paymentModesList.setAdapter(adapter);
    }

    /**
     * The button goes green only when checkout is allowed; it is never turned back to grey here.
     */
    private void selectPaymentMode(String value) {
        paymentMode = value;
        if (orderDetails.allowCheckout)
            confirmButton.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.green_bg_2dp_corners
            ));
    }

    /**
     * Shows the loader and requests the summary for sellerId on behalf of the agent's buyer, if
     * one is set. Without a network only the no-internet panel is shown, and a non-success
     * response or a failure shows the error panel; either panel retries when tapped.
     */
    private void loadOrder() {
        if (!AppUtils.getInstance()
                .isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            contentScroll.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            return;
        }
        contentScroll.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("sellerId", sellerId);
        ApiService client = TortalorApi.getInstance(ApiConfig.baseUrl,
                getActivity()
        );
        client.getOrderConfirmation(params, AppPrefs.getAgentBuyerUserId(getContext()))
                .enqueue(new Callback<CheckoutSummary>() {@Override
                public void onResponse(Call<CheckoutSummary> call,
                              Response<CheckoutSummary> response) {
                    // The reply can arrive after the user has left; returning here keeps the
                    // callback from touching views of an activity that is gone or closing.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.isSuccessful()) {
                        orderDetails = response.body();
                        showOrderDetails();
                    } else {
                        loader.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }

                    @Override
                    public void onFailure(Call<CheckoutSummary> call,
                                  Throwable t) {
                        Crashlytics.logException(t);
                        if (getActivity() == null)
                            return;
                        loader.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
                );
    }

    /**
     * Sends a single-id list to the cart removal endpoint for the item at position in
     * orderDetails. On success it sets that product's saved cart quantity to 0, drops the row
     * locally, posts a sticky Placeholder, finishes the activity if the cart is now empty, and
     * reloads the summary.
     */
    void removeProduct(int position) {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), "No Internet. Please check your network connection and try again.");
            return;
        }
        showProgress(null);
        final CartItem cartItem = orderDetails.getProducts().get(position);
        HashMap<String, Object> params = new HashMap<>();
        List<Object> productIds = new ArrayList<>();
        productIds.add(cartItem.id);
        params.put("ids", productIds);
        ApiService client = TortalorApi.getInstance(ApiConfig.baseUrl, getActivity());
        this.removeProductCall = client.removeFromCart(params, AppPrefs.getAgentBuyerUserId(getContext()));
        // Removing the item from the cart
        removeProductCall.enqueue(new Callback<CartResponse>() {
                                @Override
                                public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                                    if (getActivity() == null || getActivity().isFinishing())
                                        return;
                                    if (response.isSuccessful()) {
                                        dismissProgress();
                                        CartResponse cart = response.body();
                                        AppUtils.getInstance().saveCartItem(getContext(), cart, cartItem.product.id, 0, true);
                                        // The guard keeps removeProduct from being called on an
                                        // empty list.
                                        if (!orderDetails.getProducts().isEmpty())
                                            orderDetails.removeProduct(position);
                                        // Sticky, so a subscriber that registers later still
                                        // learns that the cart changed.
                                        EventBus.getDefault().postSticky(new Placeholder());
                                        if (orderDetails.getProducts().isEmpty()) {
                                            getActivity().finish();
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            loadOrder();
                                                                        }
                                                                    }

                                        );
                                    } else {
                                        dismissProgress();
                                        // A null message is passed, so showMessage decides what
                                        // text to show.
                                        AppUtils.getInstance().showMessage(getContext(), null);
                                    }
                                }

                                @Override
                                public void onFailure(Call<CartResponse> call, Throwable t) {
                                    Crashlytics.logException(t);
                                    if (getActivity() == null || getActivity().isFinishing())
                                        return;
                                    dismissProgress();
                                    AppUtils.getInstance().showMessage(getContext(), null);
                                }
                            }

        );
    }

    /**
     * Stacks AddressListFragment over the activity container and adds it to the back stack, so
     * Back closes it; instruction is "shipping" or "billing".
     */
    private void openAddressList(String instruction) {
        AddressListFragment fragment = AddressListFragment.newInstance(instruction, null, false);
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom,
                        0,
                        0,
                        R.anim.slide_out_to_bottom
                )
                .add(R.id.a_oc_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Builds the order request from the address ids, an optional TIN, and a payment object whose
     * transaction fields depend on the mode. Paytm sends its response as transactionData, the
     * Razorpay modes send the given value as transactionId, COD, NEFT/RTGS and direct Paytm send
     * both empty, and any other mode leaves both keys out.
     */
    private void placeOrder(String transactionData) {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), getString(R.string.no_internet_description));
            return;
        }
        showProgress(getString(R.string.confirming_order));
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> payObj = new HashMap<>();
        params.put("shippingAddress", shippingAddressId);
        params.put("billingAddress", billingAddressId);
        // The TIN is only sent when the field is not empty.
        if (!tinInput.getText().toString().isEmpty())
            params.put("tin", tinInput.getText().toString());
        payObj.put("mode", paymentMode);

        if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_paytm))) {
            payObj.put("transactionId", "");
            payObj.put("transactionData", transactionData);
        } else if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_online)) ||
                paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_netbanking)) ||
                paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_cards)) ||
                paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_upi)) ||
                paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_wallet))) {
            payObj.put("transactionId", transactionData);
            payObj.put("transactionData", "");
        } else if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_cod)) ||
                paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_neft_rtgs)) ||
        paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_direct_paytm))) {
            payObj.put("transactionId", "");
            payObj.put("transactionData", "");
        }
        // Amounts are copied from the loaded summary, so they match what the screen shows; the
        // discount is always 0.
        payObj.put("status", "confirmed");
        payObj.put("productTotal", orderDetails.productTotal);
        payObj.put("amount", orderDetails.total);
        payObj.put("deliveryCharge", orderDetails.deliveryCharge);
        payObj.put("razorpayAccountId", orderDetails.razorpayAccountId);
        payObj.put("discount", 0);
        params.put("payment", payObj);
        params.put("sellerId", sellerId);
        ApiService client = TortalorApi.getInstance(ApiConfig.baseUrl, getActivity());
        Call<Order> call = client.createOrder(params, AppPrefs.getAgentBuyerUserId(getContext()));
        call.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                // The progress dialog is dismissed before the activity check so it does not stay
                // on screen whatever the outcome.
                dismissProgress();
                if (response.isSuccessful()) {
                    // The created order is sent to the order screen as a JSON string extra,
                    // together with a callingActivity marker.
                    final String orderData = new Gson().toJson(response.body());
                    if (getActivity() == null)
                        return;

                    // remove all the items of cart
                    AppUtils.getInstance().clearCartData(getContext(), orderDetails.getProducts());

                    HashMap<String, String> params = new HashMap<>();
                    params.put("callingActivity", "order_confirmation_activity");
                    params.put("orderData", orderData);
                    DeepLinkRouter.openLinkWithExtras("order", getContext(), params);
                    getActivity().finish();
                } else {

                    if (getActivity() == null)
                        return;
                    String errorMessage = getString(R.string.generic_error_msg);
                    Toast t = Toast.makeText(getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.BOTTOM, 20, 20);
                    t.show();
                }
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t1) {
                Crashlytics.logException(t1);
                if (getActivity() == null)
                    return;
                dismissProgress();
                String errorMessage = getString(R.string.generic_error_msg);
                Toast t = Toast.makeText(getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG);
                t.setGravity(Gravity.BOTTOM, 20, 20);
                t.show();
            }
        });
    }

    /**
     * Builds the Paytm order map from orderId, customerId and the total, signs it with the
     * checksum from requestPaytmChecksum, and starts the SDK transaction. A success places the
     * order with the response Bundle's toString as transactionData; a back-press counts as a
     * cancellation, and every other callback shows the generic error.
     */
    private void startPaytm(String checksum) {
        com.paytm.pgsdk.PaytmPGService staging = com.paytm.pgsdk.PaytmPGService.getStagingService();
        com.paytm.pgsdk.PaytmMerchant HOSTN = new com.paytm.pgsdk.PaytmMerchant(
                ApiConfig.baseUrl + "paytm/generate_checksum",
                ApiConfig.baseUrl + "paytm/verify_checksum"
        );
        Map<String, String> p_map = new HashMap<>();
        p_map.put("MID", "YOUR_PAYTM_MID");
        p_map.put("ORDER_ID", orderId);
        p_map.put("CUST_ID", customerId);
        p_map.put("INDUSTRY_TYPE_ID", "Retail109");
        p_map.put("CHANNEL_ID", "WEB");
        p_map.put("TXN_AMOUNT", String.valueOf(orderDetails.total));
        p_map.put("WEBSITE", "YOUR_PAYTM_WEBSITE");
        p_map.put("CALLBACK_URL", ApiConfig.baseUrl + "paytm/verify_checksum");
        p_map.put("MOBILE_NO", "9000000000");
        p_map.put("EMAIL", "buyer@mail.example");
        p_map.put("CHECKSUMHASH", checksum);
        p_map.put("REQUEST_TYPE", "DEFAULT");
        p_map.put("MOBILE_NO", "");
        p_map.put("EMAIL", "");
        com.paytm.pgsdk.PaytmOrder Order = new com.paytm.pgsdk.PaytmOrder(p_map);
        staging.initialize(Order,
                HOSTN,
                null
        );
        staging.startPaymentTransaction(getContext(), true, true, new com.paytm.pgsdk.PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                placeOrder(inResponse.toString());
            }

            @Override
            public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                showPaymentError(false);
            }

            @Override
            public void networkNotAvailable() {
                showPaymentError(false);
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                showPaymentError(false);
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                showPaymentError(false);
            }

            @Override
            public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
                showPaymentError(false);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                showPaymentError(true);
            }
        });
    }

    /**
     * Besides the toast, gives customerId a fresh random suffix from 0 to 9999 for the next
     * attempt, keeping the part before the first "_". For example "u42_17" and "u42" both become
     * "u42_" followed by the new number, such as "u42_5021".
     */
    private void showPaymentError(boolean backButton) {
        String errorMessage = backButton ? "Transaction cancelled." :
                "Some error occurred. Please try again.";
        Random rand = new Random();
        int s = rand.nextInt(10000);
        // Give the customer id a new random suffix for the next attempt
        customerId = customerId.split("_")[0] + "_" + s;
        Toast t = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.BOTTOM, 20, 20);
        t.show();
    }

    /**
     * Prefills Razorpay with the first device account name that looks like an email, which is only
     * read when GET_ACCOUNTS is granted, and with the verified phone. It also maps the chosen mode
     * to Razorpay's method name and opens checkout for the total in paise.
     */
    public void startRazorpay() {
        List<String> emails = new ArrayList<>();
        if (PermissionHelper.hasPermission(getContext(), Manifest.permission.GET_ACCOUNTS)) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            // Any error while reading accounts is logged and checkout goes on without an email.
            try {
                for (Account account : AccountManager.get(getContext()).getAccounts()) {
                    if (!emailPattern.matcher(account.name).matches())
                        continue;
                    emails.add(account.name);

                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        String email = "";
        if (emails.size() > 0) {
            email = emails.get(0);
        }
        String contact = AppUtils.getInstance().getVerifiedPhone(getContext());

        final Checkout co = new Checkout();
        co.setImage(R.drawable.ic_tortalor);
        // Checkout.open needs an Activity, so this only works while the fragment is hosted by an
        // AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            JSONObject theme = new JSONObject();
            theme.put("color", primaryColor);
            options.put("theme", theme);
            JSONObject prefill = new JSONObject();
            if (!email.isEmpty())
                prefill.put("email", email);
            if (!contact.isEmpty())
                prefill.put("contact", contact);
            if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_cards))) {
                prefill.put("method", "card");
            } else if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_netbanking))) {
                prefill.put("method", "netbanking");
            } else if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_upi))) {
                prefill.put("method", "upi");
            } else if (paymentMode.equalsIgnoreCase(getString(R.string.payment_mode_wallet))) {
                prefill.put("method", "wallet");
            }
            options.put("prefill", prefill);
            options.put("currency", "INR");
            // The amount is sent in the smallest currency unit: total 1249.99 times 100 rounds to
            // 124999, sent as the string "124999".
            options.put("amount", Integer.toString(Math.round(this.orderDetails.total * 100)));
            co.open(activity, options);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Called from onResume so the title is set again whenever the fragment comes back to the
     * front; the null check covers a detached fragment.
     */
    private void setToolbarTitle() {
        OrderConfirmationActivity activity = ((OrderConfirmationActivity) getActivity());
        if (activity != null) {
            activity.setToolbarTitle(getString(R.string.order_confirmation_fragment_title));
        }
    }

    /**
     * The dialog is kept in a field so onStop can dismiss it; the removal only runs when the user
     * confirms.
     */
    private void confirmRemoveProduct(final int position) {
        confirmDialog = ConfirmDialog.newInstance(
                getString(R.string.are_you_sure_you_want_to_remove_this),
                getString(R.string.yes),
                getString(R.string.no)
        );
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
        confirmDialog.setCallback(new NoArgCallback() {
            @Override
            public void onAction() {
                removeProduct(position);
            }
        });
    }

    /**
     * Makes a new orderId from a random number from 0 to 9999 followed by the current time in
     * milliseconds, for example 42 and 1000 give "421000". It then asks the server for a checksum
     * over the same fields that startPaytm sends.
     */
    private void requestPaytmChecksum() {
        showProgress(null);
        Random rand = new Random();
        int random = rand.nextInt(10000);
        long time = System.currentTimeMillis();
        orderId = String.valueOf(random) + time;
        HashMap<String, Object> params = new HashMap<>();
        params.put("MID", "YOUR_PAYTM_MID");
        params.put("ORDER_ID", orderId);
        params.put("CUST_ID", customerId);
        params.put("INDUSTRY_TYPE_ID", "Retail109");
        params.put("CHANNEL_ID", "WEB");
        params.put("TXN_AMOUNT", String.valueOf(orderDetails.total));
        params.put("WEBSITE", "YOUR_PAYTM_WEBSITE");
        params.put("CALLBACK_URL", ApiConfig.baseUrl + "paytm/verify_checksum");
        params.put("MOBILE_NO", "9000000000");
        params.put("EMAIL", "buyer@mail.example");
        params.put("REQUEST_TYPE", "DEFAULT");
        params.put("MOBILE_NO", "");
        params.put("EMAIL", "");
        // Uses a separate client rooted at the paytm/ path instead of the shared instance used for
        // the other calls.
        ApiService client = TortalorApi.newInstance(ApiConfig.baseUrl + "paytm/", getContext());
        Call<PaymentChecksum> call = client.generateChecksum(params);
        call.enqueue(new Callback<PaymentChecksum>() {
            @Override
            public void onResponse(Call<PaymentChecksum> call, Response<PaymentChecksum> response) {
                dismissProgress();
                if (response.isSuccessful()) {
                    PaymentChecksum checksum = response.body();
                    // The Paytm transaction only starts once the server has returned a checksum;
                    // an error response or a failure just shows a message.
                    startPaytm(checksum.getCheckSum());
                } else {
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
            }

            @Override
            public void onFailure(Call<PaymentChecksum> call, Throwable t) {
                dismissProgress();
                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, for example while a payment screen is on top.
     */
    private void showProgress(String message) {
        progressDialog = LoadingDialog.newInstance(message, getActivity());
        getActivity().getSupportFragmentManager().beginTransaction().add(progressDialog,
                ""
        ).commitAllowingStateLoss();
    }

    /**
     * Dismisses only a dialog that is actually showing, so calling it twice or before showProgress
     * does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing())
            progressDialog.dismiss();
    }

    /**
     * Opens the product bottom sheet with the quantity saved in the local cart, which defaults to
     * the minimum quantity for seller index 0. After a cart change the sheet closes, and 200 ms
     * later a sticky Placeholder is posted and the summary is reloaded.
     */
    private void showProductSheet(final int position) {
        MapCallback cartCallback = new MapCallback() {
            @Override
            public void onMap(HashMap<String, Object> data) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomSheet.dismissSheet();
                        // The delay lets the sheet finish closing before loadOrder swaps the
                        // content for the loader.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().postSticky(new Placeholder());
                                loadOrder();
                            }
                        }, 200);
                    }
                });
            }
        };
        NoArgCallback dismissCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                 bottomSheet.dismissSheet();
            }
        };
        int quantity = AppUtils.getInstance().getCartValue(getContext(), orderDetails.getProducts().get(position).product.id, orderDetails.getProducts().get(position).product.getQuantityForSeller(0).min);
        ProductBottomSheet productSheet = new ProductBottomSheet(getContext(), bottomSheet, orderDetails.getProducts().get(position).product, quantity, 0, cartCallback, dismissCallback, position);
        View sheetView = productSheet.getView();
        bottomSheet.showWithSheetView(sheetView);
    }
}
