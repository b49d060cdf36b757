/*
 * Shows a seller one managed order, fetched with the order string passed in the arguments, and
 * lets the seller accept, partly accept or cancel its products. setupViews wires the retry views
 * and schedules the first fetchOrder. fetchOrder switches between loader, no-connection, error and
 * content views, and on success stores the order and calls populateViews. Product row callbacks
 * open a quantity sheet or a cancel confirmation, and both end in acceptItems, which posts the
 * change and refetches on success. A Marker event received between onStart and onStop also
 * refetches, and the menu opens a chat with the buyer.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.IntPairCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.views.FulfilmentQuantitySheet;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.fragments.ConfirmTransactionFragment;
import tortalor.it.tortalor.order.fragments.OrderDetailsFragment;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.seller.catalogue.adapters.ProductsAdapter;
import tortalor.it.tortalor.seller.catalogue.models.SellerOrder;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageOrderFragment extends Fragment {
    /**
     * Read from the arguments in setupViews before the first fetch, then passed unchanged to
     * getManagedOrder on every fetch and refetch.
     */
    String orderData;
    @BindView(R.id.f_mo_loader)
    CircularProgressBar loader;
    /**
     * Null until the first successful response. populateViews, showQuantitySheet and acceptItems
     * read it without a null check, so they are only reached after a load. onOptionsItemSelected
     * does check it.
     */
    SellerOrder order;

    @BindView(R.id.f_mo_bottom_sheet)
    BottomSheetLayout bottomSheetLayout;

    @BindView(R.id.f_mo_no_internet)
    LinearLayout noConnection;

    @BindView(R.id.f_mo_error)
    LinearLayout errorView;

    @BindView(R.id.f_mo_content)
    NestedScrollView content;

    @BindView(R.id.f_mo_products_rv)
    RecyclerView productsRv;

    @BindView(R.id.f_mo_img_container)
    FrameLayout imageGridContainer;

    @BindView(R.id.f_od_seller_acc_section)
    LinearLayout mSellerAccountSection;

    private LoadingDialog progressDialog;

    /**
     * True when any product's status equals "processing", ignoring case. It decides whether the
     * confirm-all button shows, and that button's click handler reads it again.
     */
    private boolean hasProcessingItems = false;

    private static final String TAG = OrderDetailsFragment.class.getSimpleName();

     private ConfirmDialog confirmDialog;

    View rootView;

    /**
     * Only orderData goes into the arguments, under the key "orderData" that setupViews reads
     * back.
     */
    public static ManageOrderFragment newInstance(String orderData, boolean isNewOrder) {

        ManageOrderFragment fragment = new ManageOrderFragment();
        Bundle args = new Bundle();
        args.putString("orderData", orderData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_order, container, false);
        // Binding must come before setupViews, because setupViews and fetchOrder use the bound
        // views at once.
        ButterKnife.bind(this, rootView);
        // Lets onCreateOptionsMenu add the chat icon. invalidateOptionsMenu after a load rebuilds
        // that menu.
        setHasOptionsMenu(true);
        setupViews();
        return rootView;
    }


    private void setupViews() {
        productsRv= (RecyclerView) rootView.findViewById(R.id.f_mo_products_rv);
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchOrder();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchOrder();
            }
        });

        // The starting state shows only the loader, with content hidden until a fetch succeeds.
        loader.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);

        orderData = getArguments().getString("orderData");
        // The first fetch runs 300 ms later on the main thread. Until then only the loader is
        // visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchOrder();
            }
        }, 300);

    }

    /**
     * Exactly one of loader, noConnection, errorView and content ends up visible. When offline it
     * shows noConnection and sends no request. Tapping noConnection or errorView calls this again,
     * so each acts as a retry.
     */
    private void fetchOrder() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        content.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        Call<SellerOrder> fetchOrderCall = TortalorApi.getInstance(ApiConfig.baseUrl, getActivity())
                .getManagedOrder(orderData);
        fetchOrderCall.enqueue(new Callback<SellerOrder>() {
            @Override
            public void onResponse(Call<SellerOrder> call, Response<SellerOrder> response) {
                // Drops the response once the activity is gone or finishing, so views and
                // getActivity() are not used after the screen has closed.
                if (getActivity() == null || getActivity().isFinishing()) return;
                loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    content.setVisibility(View.VISIBLE);
                    order = response.body();

                    getActivity().invalidateOptionsMenu();
                    populateViews();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SellerOrder> call, Throwable throwable) {
                // Hides the loader and shows errorView, so a tap retries the fetch.
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Assumes order, its products, user, payment details, payment status and both addresses are
     * non-null; any null throws here. A refetch calls this again and replaces the image grid,
     * keeping the single divider decoration added on the first load.
     */
    private void populateViews() {
        // One image link per product, in product order, feeds the grid built by
        // ImageUrls.createImagesGrid.
        ArrayList<String> imgLinks = new ArrayList<>();
        for (SellerOrder.OrderProduct product : order.getProducts()) {
            imgLinks.add(product.getProductInfo().getImage());
        }
        imageGridContainer.removeAllViews();
        imageGridContainer.addView(ImageUrls.createImagesGrid(imgLinks, getActivity()));
        ((MyTextView) rootView.findViewById(R.id.f_mo_order_id)).setText(getActivity().getResources()
                .getString(R.string.order_no) + order.getId());
        ((MyTextView) rootView.findViewById(R.id.f_mo_buyer)).setText("Buyer: " + order.getUser().getName());
        ((MyTextView) rootView.findViewById(R.id.f_mo_placement)).setText(AppUtils.getInstance()
                .formatLongDate(order.getOrderTime()));
        ((MyTextView) rootView.findViewById(R.id.f_mo_items)).setText(AppUtils.getInstance()
                .formatCount(order.getNumberOfItems(), getString(R.string.item)));
        ((MyTextView) rootView.findViewById(R.id.f_mo_total_amt)).setText(AppUtils.getInstance()
                .formatRupeeString(getActivity(), order.getPaymentDetails().getAmount()));
        // The order summary block shows product cost, delivery cost and total from the payment
        // details, and its delivery info row is hidden.
        LinearLayout osc = (LinearLayout) rootView.findViewById(R.id.f_mo_order_summary);
        ((MyTextView) osc.findViewById(R.id.v_ocsc_product_cost)).setText(AppUtils.getInstance()
                .formatRupeeString(getActivity(), order.getPaymentDetails().getProductCost()));
        ((MyTextView) osc.findViewById(R.id.v_ocsc_delivery_cost)).setText(AppUtils.getInstance()
                .formatRupeeString(getActivity(), order.getPaymentDetails().getDeliveryCost()));
        ((MyTextView) osc.findViewById(R.id.v_ocsc_total_cost)).setText(AppUtils.getInstance()
                .formatRupeeString(getActivity(), order.getPaymentDetails().getAmount()));
        osc.findViewById(R.id.v_ocsc_delivery_info).setVisibility(View.GONE);
        ((MyTextView) rootView.findViewById(R.id.f_mo_mode_of_payment)).setText(order.getPaymentDetails().getMode());
        // For NEFT/RTGS or direct Paytm payments, show the transaction number and image once paid
        if (order.getPaymentDetails().getMode().equalsIgnoreCase(getString(R.string.payment_mode_neft_rtgs)) ||
                order.getPaymentDetails().getMode().equalsIgnoreCase(getString(R.string.payment_mode_direct_paytm))) {
            final RelativeLayout viewTransactionWrapper = (RelativeLayout) mSellerAccountSection
                    .findViewById(R.id.f_od_neft_view_transaction_wrapper);
            final MyTextView sellerTransactionNum = (MyTextView) mSellerAccountSection
                    .findViewById(R.id.f_od_neft_transaction_num);
            final View sellerTransactionDivider = mSellerAccountSection
                    .findViewById(R.id.f_od_neft_transaction_divider);
            final MyTextView viewImgBtn = (MyTextView) mSellerAccountSection
                    .findViewById(R.id.f_od_neft_view_img);
            final SimpleDraweeView neftImg = (SimpleDraweeView) mSellerAccountSection
                    .findViewById(R.id.f_od_neft_img);


            // For any other payment status this block changes nothing, so the seller account
            // section keeps whatever visibility it already had.
            if (order.getPaymentStatus().equalsIgnoreCase("completed") ||
                    order.getPaymentStatus().equalsIgnoreCase("confirmed")) {
                mSellerAccountSection.setVisibility(View.VISIBLE);
                mSellerAccountSection.setVisibility(View.VISIBLE);
                viewTransactionWrapper.setVisibility(View.VISIBLE);
                sellerTransactionNum.setText(order.getPaymentDetails().getTransactionId());
                sellerTransactionDivider.setVisibility(View.GONE);
                // The transaction image loads now but stays hidden until viewImgBtn toggles it.
                neftImg.setImageURI(Uri.parse(order.getPaymentDetails().getTransactionData()));
                viewImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles between GONE and VISIBLE and swaps the button text to match. If
                        // the image is INVISIBLE, a click does nothing.
                        if (neftImg.getVisibility() == View.GONE) {
                            neftImg.setVisibility(View.VISIBLE);
                            viewImgBtn.setText(getString(R.string.hide_image));
                        } else if (neftImg.getVisibility() == View.VISIBLE) {
                            neftImg.setVisibility(View.GONE);
                            viewImgBtn.setText(getString(R.string.show_image));
                        }
                    }
                });
            }
        }
        LinearLayout confirm = (LinearLayout) rootView.findViewById(R.id.f_mo_confirm_neft);
        // Shown only for status "completed", not "confirmed". The tap adds
        // ConfirmTransactionFragment over a_mo_container with the order as Gson JSON, and the back
        // stack entry returns the user here.
        if (order.getPaymentStatus().equalsIgnoreCase("completed")) {
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.card_slide_right_in,
                                    R.anim.card_slide_left_out,
                                    R.anim.card_slide_left_in,
                                    R.anim.card_slide_right_out)
                            .add(R.id.a_mo_container, ConfirmTransactionFragment.newInstance(new Gson().toJson(order)))
                            .addToBackStack(ConfirmTransactionFragment.class.getSimpleName())
                            .commit();
                }
            });
        } else {
            confirm.setVisibility(View.GONE);
        }

        MyTextView confirmAllBtn = (MyTextView) rootView.findViewById(R.id.f_mo_confirm_all_btn);
        // hasProcessingItems is recomputed from the current products on every load.
        hasProcessingItems = false;
        for (SellerOrder.OrderProduct product : order.getProducts()) {
            if (product.getStatus().equalsIgnoreCase("processing")) {
                hasProcessingItems = true;
                break;
            }
        }
        if (hasProcessingItems) {
            confirmAllBtn.setVisibility(View.VISIBLE);
        } else {
            confirmAllBtn.setVisibility(View.GONE);
        }
        // The listener is set even while the button is hidden. At click time it checks the field
        // again, then calls acceptItems(-1, -1) to accept every processing product.
        confirmAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasProcessingItems) return;
                acceptItems(-1, -1);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // This must be read before setLayoutManager, since after the first load the layout manager
        // is never null.
        boolean firstLoad = productsRv.getLayoutManager() == null;
        productsRv.setLayoutManager(layoutManager);
        productsRv.setHasFixedSize(true);
        // Both callbacks receive an adapter position. That position is used as an index into
        // order.getProducts(), so it must match the list given to ProductsAdapter.
        IntCallback acceptCallback = new IntCallback() {
            @Override
            public void onInt(int pos) {
                showQuantitySheet(pos);
            }
        };
        IntCallback cancelCallback = new IntCallback() {
            @Override
            public void onInt(int pos) {
                showCancelConfirm(pos);
            }
        };
        // A new adapter over the current product list replaces the old one on each load.
        productsRv.setAdapter(new ProductsAdapter(order.getProducts(), getContext(), acceptCallback, cancelCallback));
        DividerItemDecoration itemDecor = new DividerItemDecoration(productsRv.getContext(), layoutManager.getOrientation());
        itemDecor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        if (firstLoad) productsRv.addItemDecoration(itemDecor);


        // Billing Address
        RelativeLayout billingWrapper = (RelativeLayout) rootView.findViewById(R.id.f_mo_billing_addr);
        ((MyTextView) billingWrapper.findViewById(R.id.v_ac_name)).setText(order.getBillingAddress().getName());
        ((MyTextView) billingWrapper.findViewById(R.id.v_ac_address)).setText(order.getBillingAddress().getAddressString());
        ((MyTextView) billingWrapper.findViewById(R.id.v_ac_phone)).setText(order.getBillingAddress().getPhone());
        ((MyTextView) billingWrapper.findViewById(R.id.v_ac_name)).setText(order.getBillingAddress().getName());
        // The edit button is hidden, so the seller can only read the addresses here.
        billingWrapper.findViewById(R.id.v_ac_edit_btn).setVisibility(View.GONE);

        // Shipping Address
        RelativeLayout shippingWrapper = (RelativeLayout) rootView.findViewById(R.id.f_mo_shipping_addr);
        ((MyTextView) shippingWrapper.findViewById(R.id.v_ac_name)).setText(order.getShippingAddress().getName());
        ((MyTextView) shippingWrapper.findViewById(R.id.v_ac_address)).setText(order.getShippingAddress().getAddressString());
        ((MyTextView) shippingWrapper.findViewById(R.id.v_ac_phone)).setText(order.getShippingAddress().getPhone());
        ((MyTextView) shippingWrapper.findViewById(R.id.v_ac_name)).setText(order.getShippingAddress().getName());
        shippingWrapper.findViewById(R.id.v_ac_edit_btn).setVisibility(View.GONE);
    }

    /**
     * Opens a bottom sheet preset with the product's requested quantity and seller price. Confirm
     * dismisses the sheet and passes the position and chosen quantity to acceptItems. Close only
     * dismisses it.
     */
    private void showQuantitySheet(int pos) {
        NoArgCallback onClose = new NoArgCallback() {
            @Override
            public void onAction() {
                bottomSheetLayout.dismissSheet();
            }
        };
        IntPairCallback onConfirm = new IntPairCallback() {
            @Override
            public void onIntPair(int position, int quantity) {
                bottomSheetLayout.dismissSheet();
                acceptItems(position, quantity);
            }
        };
        View v = new FulfilmentQuantitySheet(getContext(), bottomSheetLayout,
                onClose, onConfirm, order.getProducts().get(pos).getQuantity(),
                order.getProducts().get(pos).getSellerPrice(),
                pos).getView();
        bottomSheetLayout.showWithSheetView(v);
    }

    // pos == -1 accepts every product still processing with its full quantity
    private void acceptItems(int pos, int quantity) {
        // Only status "confirmed" allows changes. "completed" or any other value shows a toast and
        // sends nothing.
        if (!order.getPaymentStatus().equalsIgnoreCase("confirmed")) {
            Toast.makeText(getContext(), "Payment for the order has not been confirmed yet.", Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showShortToast(getContext(), "No Internet. Please check your network connection and try again.");
            return;
        }
        // The dialog is dismissed in both callbacks. If the activity is finishing, those callbacks
        // return before dismissing it.
        showProgressDialog();
        // The body is {"requestArray": [{id, inventoryAdditionRequestId, quantityRequested,
        // quantityAccepted}, ...]}. Each entry uses the first seller fulfilment's request id, so a
        // product with no fulfilments throws here.
        HashMap<String, Object> requestMap = new HashMap<>();
        ArrayList requestList = new ArrayList();
        int quantityAccepted = quantity;
        // Single product: for example, quantity 5 with 3 chosen sends quantityRequested 5 and
        // quantityAccepted 3. A cancel sends quantityAccepted 0.
        if (pos != -1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", order.getProducts().get(pos).getId());
            params.put("inventoryAdditionRequestId",
                    order.getProducts().get(pos).getSellerFulfilments().get(0).getInventoryAdditionRequestId());
            params.put("quantityRequested", order.getProducts().get(pos).getQuantity());
            params.put("quantityAccepted", quantityAccepted);
            requestList.add(params);
        } else {
            // Accept all: the quantity argument is ignored. Each product still processing is sent
            // with quantityAccepted equal to quantityRequested, and other products are skipped.
            for (int i = 0; i < order.getProducts().size(); i++) {
                if (order.getProducts().get(i).getStatus().equalsIgnoreCase("processing")) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", order.getProducts().get(i).getId());
                    params.put("inventoryAdditionRequestId",
                            order.getProducts().get(i).getSellerFulfilments().get(0).getInventoryAdditionRequestId());
                    params.put("quantityRequested", order.getProducts().get(i).getQuantity());
                    params.put("quantityAccepted", order.getProducts().get(i).getQuantity());
                    requestList.add(params);
                }

            }
        }
        requestMap.put("requestArray", requestList);
        Call<Object> acceptCall = TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).confirmManagedOrders(requestMap);
        acceptCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    AppUtils.getInstance().showShortToast(getContext(), "Updated Successfully.");
                    // A refetch after success rebuilds the screen with the new product statuses
                    // and the confirm-all state.
                    fetchOrder();
                } else
                    AppUtils.getInstance().showShortToast(getContext(), "Something went wrong. Please try again.");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissProgressDialog();
                AppUtils.getInstance().showShortToast(getContext(), "Something went wrong. Please try again.");
            }
        });
    }

    private void showProgressDialog() {
        // Each call replaces the stored dialog reference, so dismissProgressDialog only closes the
        // most recent one.
        progressDialog = LoadingDialog.newInstance("Please wait...", getContext());
        progressDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        // Checks each level first, so calling it when no dialog exists, or when one is already
        // closed, does nothing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Choosing "Yes" calls acceptItems(pos, 0), which sends the product with quantityAccepted 0.
     * Choosing "No" sends nothing.
     */
    private void showCancelConfirm(final int pos) {
        confirmDialog = ConfirmDialog.newInstance("Are you sure you want to cancel?", "Yes", "No");
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
        confirmDialog.setOnConfirmListener(new NoArgCallback() {
            @Override
            public void onAction() {
                acceptItems(pos, 0);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started and unregistered in onStop, so Marker events reach
        // onRefresh only during that window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Needs a loaded order with a non-empty buyer id, and a room name built from the seller's
        // and buyer's ids. Otherwise nothing opens. It returns false even after opening the chat.
        if (item.getItemId() == R.id.m_chat_icon_chat) {
            if (order == null || order.getUser() == null || TextUtils.isEmpty(order.getUser().getId()))
                return false;
            String roomName = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(getContext()), order.getUser().getId());
            if (roomName == null) return false;
            HashMap<String, String> chatExtras = new HashMap<>();
            chatExtras.put("chatKey", roomName);
            chatExtras.put("chatName", order.getUser().getName());
            DeepLinkRouter.openLinkWithExtras("chat-message", getContext(), chatExtras);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any Marker posted on the default bus triggers a refetch, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Marker marker) {
        fetchOrder();
    }

}
