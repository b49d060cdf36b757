/*
 * Displays one shipment for a seller to review and either submits it as a new assignment or shows
 * an existing one read-only. The shipment comes either from a JSON string in the arguments or from
 * a server request by id. Whether shipmentId is empty decides the mode: with an id the confirm
 * button, address edit buttons and description input are hidden; without one the seller can pick
 * addresses, change product quantities, remove products, enter a description and submit.
 * showShipment must run before any address, quantity or remove action, because it creates the
 * adapter and finds the address text views those actions update.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.AddressCallback;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.IntPairCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.views.FulfilmentQuantitySheet;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.seller.shipments.activities.ShipmentActivity;
import tortalor.it.tortalor.seller.shipments.adapters.ShipmentProductAdapter;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.seller.shipments.models.ShipmentProduct;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both factory methods put exactly one key in the arguments, and onCreateView treats an empty
 * "shipmentId" as the signal to parse "shipmentData" instead.
 */
public class ReviewShipmentFragment extends Fragment {

    @BindView(R.id.f_rev_shp_holder) NestedScrollView mContent;
    @BindView(R.id.error_view) LinearLayout mErrorView;
    @BindView(R.id.rev_shippment_loader) CircularProgressBar mLoader;
    @BindView(R.id.no_internet_view) LinearLayout mNoInternetView;
    @BindView(R.id.fs_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.fs_bottom_sheet) BottomSheetLayout mBottomSheetLayout;
    @BindView(R.id.f_rev_shp_confirm_btn_wrapper) FrameLayout mConfirmBtnWrapper;
    @BindView(R.id.f_rev_shp_addp) RelativeLayout mPickupAddrLayout;
    @BindView(R.id.f_rev_shp_addd) RelativeLayout mDeliveryAddrLayout;
    @BindView(R.id.f_rev_shp_add_pickup_address_btn) RelativeLayout mPickupAddrAddBtn;
    @BindView(R.id.f_rev_shp_add_delivery_address_btn) RelativeLayout mDeliveryAddrAddBtn;
    @BindView(R.id.f_rev_shp_desc) MyTextView mDesc;
    @BindView(R.id.f_rev_shp_desc_error) MyTextView mDescError;
    @BindView(R.id.f_rev_shp_edit_desc) MyEditText mDescEditText;

    /**
     * Text views inside the pickup and delivery address cards, found in showShipment and then
     * rewritten by the address picker callback when a new address is saved.
     */
    MyTextView pickupNameView;
    MyTextView pickupAddressView;
    MyTextView pickupPhoneView;
    MyTextView deliveryNameView;
    MyTextView deliveryAddressView;
    MyTextView deliveryPhoneView;

    private View rootView;
    private Context context;
    /**
     * Shared model that the views, the quantity and remove callbacks, and submitShipment all read
     * and change in place, so edits made on screen are what gets posted.
     */
    private Shipment shipment;
    /**
     * Null or empty means a new shipment under review; a value means an existing shipment loaded
     * from the server and shown read-only.
     */
    private String shipmentId;
    private ShipmentProductAdapter productAdapter;

    /**
     * Tags passed to showAddressPicker so its save callback knows whether to replace the pickup
     * (from) address or the delivery address.
     */
    private final int pickupType = 1;
    private final int deliveryType = 2;

    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Kept so onDetach can cancel whichever request is still in flight.
     */
    private Call<Object> submitCall;
    private Call<Shipment> shipmentCall;

    public ReviewShipmentFragment() {
    }

    /**
     * Builds the review screen for a new shipment from its JSON form, which onCreateView parses
     * into a Shipment with Gson.
     */
    public static ReviewShipmentFragment createWithShipmentData(String shipmentData) {
        ReviewShipmentFragment fragment = new ReviewShipmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shipmentData", shipmentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the read-only screen for an existing shipment, which onCreateView fetches by this id.
     */
    public static ReviewShipmentFragment createWithShipmentId(String shipmentId) {
        ReviewShipmentFragment fragment = new ReviewShipmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shipmentId", shipmentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound right after inflation so every @BindView field is ready before the
        // loader and listeners below use them.
        rootView = inflater.inflate(R.layout.fragment_review_shipment, container, false);
        ButterKnife.bind(this, rootView); // view injection
        context = getContext();

        // Decides the mode for the whole screen; a missing key gives null, which TextUtils.isEmpty
        // treats the same as an empty string.
        shipmentId = getArguments().getString("shipmentId");

        // loading final shipment data
        mContent.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
        // Both the error view and the no-internet view act as retry buttons that repeat the whole
        // fetch.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadShipment();
            }
        });
        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadShipment();
            }
        });
        // With an id the data is fetched; otherwise the passed JSON is parsed at once but only
        // drawn after a 400 ms delay while the loader stays visible.
        if(!TextUtils.isEmpty(shipmentId)) {
            loadShipment();
        } else {
            // passed shipment data is shown after a short delay
            shipment = new Gson().fromJson(getArguments().getString("shipmentData"), Shipment.class);
            // The runnable is not cancelled on detach; a fragment that has left the screen by then
            // shows nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    showShipment();
                }
            }, 400);
        }

        // The toolbar title shows the shipment number for an existing shipment and a generic
        // review title for a new one; hosts other than ShipmentActivity get no title change.
        if(getActivity() != null && getActivity() instanceof ShipmentActivity) {
            ShipmentActivity activity = (ShipmentActivity) getActivity();
            if(!TextUtils.isEmpty(shipmentId)) {
                activity.setToolbarTitle(getString(R.string.shipment_number, shipmentId));
            } else {
                activity.setToolbarTitle(getString(R.string.review_shipment));
            }
        }

        return rootView;
    }

    /**
     * Cancels both requests before the fragment leaves its activity; their callbacks also return
     * early once getActivity() is null.
     */
    @Override
    public void onDetach() {
        if(submitCall != null) {
            submitCall.cancel();
        }
        if(shipmentCall != null) {
            shipmentCall.cancel();
        }
        super.onDetach();
    }

    /**
     * Shows exactly one of four states: no-internet, loader, content or error; a missing
     * connection short-circuits before any request is made.
     */
    private void loadShipment() {
        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            mLoader.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }

        // Every other state view is hidden first so a retry from the error or no-internet view
        // starts from a clean loader state.
        mErrorView.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
        // The call is stored in shipmentCall so onDetach can cancel it, and each retry replaces
        // the previous reference.
        shipmentCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).getShipment(shipmentId);
        shipmentCall.enqueue(new Callback<Shipment>() {
            @Override
            public void onResponse(Call<Shipment> call, Response<Shipment> response) {
                // Guards against touching views after the host activity is gone or closing.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mLoader.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    // success
                    shipment = response.body();
                    // Each loaded product starts with its full quantity selected, so the adapter
                    // and any later submit see quantityToBeShipped equal to quantity unless the
                    // seller changes it.
                    if(shipment.getShipmentProducts() != null) {
                        for(ShipmentProduct sp: shipment.getShipmentProducts()) {
                            sp.setSelectedQuantity(sp.getQuantity());
                        }
                    }
                    showShipment();
                } else {
                    // error
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Shipment> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mLoader.setVisibility(View.GONE);
                // error
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills every section from the shipment field and wires the buttons; it is called once per
     * successful load, either by the delayed runnable or by loadShipment.
     */
    private void showShipment() {

        // hiding loader
        mLoader.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        // The confirm button exists only for a new shipment; an existing one has nothing to
        // submit.
        if(!TextUtils.isEmpty(shipmentId)) {
            // confirm button will not be shown
            mConfirmBtnWrapper.setVisibility(View.GONE);
        } else {
            mConfirmBtnWrapper.setVisibility(View.VISIBLE);
        }

        // showing pickup and drop cities with pincode
        ((MyTextView) rootView.findViewById(R.id.p_srh_pick_address)).setText(shipment.getFromAddress().getCityAndStateWithNewLine());
        ((MyTextView) rootView.findViewById(R.id.p_srh_pick_pincode)).setText(shipment.getFromAddress().getPincode());
        ((MyTextView) rootView.findViewById(R.id.p_srh_drop_address)).setText(shipment.getAddress().getCityAndStateWithNewLine());
        ((MyTextView) rootView.findViewById(R.id.p_srh_drop_pincode)).setText(shipment.getAddress().getPincode());

        // building shipment information
        ((MyTextView) rootView.findViewById(R.id.p_srh_order_val)).setText(AppUtils.getInstance().formatPrice(shipment.getShipmentDetails().getOrderValue()));
        // Weight and payment rows are filled conditionally below, so these views keep their layout
        // text when no branch sets them.
        MyTextView weightTextView = (MyTextView) rootView.findViewById(R.id.p_srh_weight);
        // payment section
        MyTextView paymentModeLabelTextView = (MyTextView) rootView.findViewById(R.id.p_srh_payment_mode_label);
        MyTextView paymentModeCollectionTextView = (MyTextView) rootView.findViewById(R.id.p_srh_payment_mode);

        // Shows the larger of actual and volumetric weight, e.g. weight 1.2 and volumetric 2.5
        // shows 2.5 through the x_kg string; a weight of exactly 0 skips the row, even if the
        // volumetric weight is set.
        if(shipment.getShipmentDetails().getWeight() != 0) {
            weightTextView.setText(getString(R.string.x_kg, AppUtils.formatFloat(Math.max(shipment.getShipmentDetails().getWeight(), shipment.getShipmentDetails().getVolumetricWeight()))));
        }
        // A non-zero cashToCollect wins: e.g. 250 gives the label cash to collect and 250
        // formatted as rupees, whatever the other flags say.
        if(shipment.getShipmentDetails().getCashToCollect() != 0) {
            paymentModeLabelTextView.setText(getString(R.string.cash_to_collect));
            paymentModeCollectionTextView.setText(AppUtils.getInstance().formatRupee(context, shipment.getShipmentDetails().getCashToCollect()));
        } else {
            // With no cash to collect, only a manual shipment looks at its payment mode string;
            // any other shipment is shown as prepaid.
            if(!shipment.isManualShipment()) {
                paymentModeLabelTextView.setText(getString(R.string.payment_mode));
                paymentModeCollectionTextView.setText(getString(R.string.prepaid));
            } else {
                // Compared case-insensitively, so "prepaid" or "cod" match too; for COD the full
                // order value is shown as the amount to collect, and any other mode leaves both
                // views untouched.
                if(shipment.getShipmentDetails().getPaymentMode().equalsIgnoreCase("Prepaid")) {
                    paymentModeLabelTextView.setText(getString(R.string.payment_mode));
                    paymentModeCollectionTextView.setText(getString(R.string.prepaid));
                } else if(shipment.getShipmentDetails().getPaymentMode().equalsIgnoreCase("COD")) {
                    paymentModeLabelTextView.setText(getString(R.string.cash_to_collect));
                    paymentModeCollectionTextView.setText(AppUtils.getInstance().formatRupee(context, shipment.getShipmentDetails().getOrderValue()));
                }
            }
        }


        // rendering courier partner information
        if(shipment.isDeliverManually()) {
            // manual shipment
            View courierSection = rootView.findViewById(R.id.f_rev_shp_courier);
            // With manual delivery the courier card is hidden and replaced by a single text line.
            courierSection.setVisibility(View.GONE);
            MyTextView courierTextView = (MyTextView) rootView.findViewById(R.id.f_rev_shp_courier_text);
            courierTextView.setVisibility(View.VISIBLE);
            courierTextView.setText(getString(R.string.manual_delivery));


        } else {
            // courier partner
            rootView.findViewById(R.id.i_sh_cou_checkbox).setVisibility(View.GONE);
            // For a courier, the shared courier item layout is reused with its selection checkbox
            // hidden, since the partner is already chosen.
            SimpleDraweeView courierImageView = (SimpleDraweeView) rootView.findViewById(R.id.i_sh_cou_img);
            courierImageView.setImageURI(shipment.getCourierPartner().getImage());
            MyTextView courierTitle = (MyTextView) rootView.findViewById(R.id.i_sh_cou_title);
            courierTitle.setText(shipment.getCourierPartner().getName());
            MyTextView courierPrice = (MyTextView) rootView.findViewById(R.id.i_sh_cou_price);
            courierPrice.setText(shipment.getCourierPartner().getPrice());
            MyTextView courierDate = (MyTextView) rootView.findViewById(R.id.i_sh_cou_delivery);
            courierDate.setText(shipment.getCourierPartner().getExpectedDate());
            AppCompatRatingBar courierRating = (AppCompatRatingBar) rootView.findViewById(R.id.i_sh_cou_rating);
            courierRating = (AppCompatRatingBar) rootView.findViewById(R.id.i_sh_cou_rating);
            courierRating.setRating(shipment.getCourierPartner().getRating());
        }

        // products
        if(shipment.getShipmentProducts() != null) {
            // The adapter gets the shipment's own product list, so removals and quantity changes
            // made through the callbacks below act on the same list that submitShipment sends.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            IntCallback editQuantityCallback = new IntCallback() {
                @Override
                public void onInt(int i) {
                    showProductQuantityPicker(i);
                }
            };
            IntCallback removeCallback = new IntCallback() {
                @Override
                public void onInt(int i) {
                    confirmRemoveProduct(i);
                }
            };
            // Each row reports its position back through these callbacks; the position indexes
            // shipment.getShipmentProducts() directly.
            productAdapter = new ShipmentProductAdapter(shipment.getShipmentProducts(), context, 3, editQuantityCallback, removeCallback);
            mRecyclerView.setAdapter(productAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        // Both address cards use the same inner layout, so the same view ids are looked up inside
        // each card separately.
        pickupNameView = (MyTextView) mPickupAddrLayout.findViewById(R.id.v_ac_name);
        pickupAddressView = (MyTextView) mPickupAddrLayout.findViewById(R.id.v_ac_address);
        pickupPhoneView = (MyTextView) mPickupAddrLayout.findViewById(R.id.v_ac_phone);
        deliveryNameView = (MyTextView) mDeliveryAddrLayout.findViewById(R.id.v_ac_name);
        deliveryAddressView = (MyTextView) mDeliveryAddrLayout.findViewById(R.id.v_ac_address);
        deliveryPhoneView = (MyTextView) mDeliveryAddrLayout.findViewById(R.id.v_ac_phone);

        // showing pickup address if present else showing add button
        if(shipment.getFromAddress().isValid()) {
            // A valid pickup address is shown in the card; an invalid one hides the card and shows
            // an add button that opens the picker with the current address.
            pickupNameView.setText(shipment.getFromAddress().getName());
            pickupAddressView.setText(shipment.getFromAddress().getAddressString());
            pickupPhoneView.setText(shipment.getFromAddress().getPhone());
        } else {
            // In this branch the card stays hidden until the picker callback makes it visible
            // again after a save.
            mPickupAddrLayout.setVisibility(View.GONE);
            mPickupAddrAddBtn.setVisibility(View.VISIBLE);
            mPickupAddrAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddressPicker(shipment.getFromAddress(), pickupType);
                }
            });
        }

        // showing delivery address if present else showing add button
        if(shipment.getAddress().isValid()) {
            // Same rule as for pickup, applied to the delivery address and the deliveryType tag.
            deliveryNameView.setText(shipment.getAddress().getName());
            deliveryAddressView.setText(shipment.getAddress().getAddressString());
            deliveryPhoneView.setText(shipment.getAddress().getPhone());
        } else {
            // The add button is shown and wired here in both modes; the read-only branch below
            // hides only the edit buttons and the description input.
            mDeliveryAddrLayout.setVisibility(View.GONE);
            mDeliveryAddrAddBtn.setVisibility(View.VISIBLE);
            mDeliveryAddrAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddressPicker(shipment.getAddress(), deliveryType);
                }
            });
        }

        // address edit buttons and description input only for a new shipment
        if(!TextUtils.isEmpty(shipmentId)) {
            // In read-only mode the description is shown as plain text only when the shipment has
            // one, and the editable field and its error are hidden.
            mPickupAddrLayout.findViewById(R.id.v_ac_edit_btn).setVisibility(View.GONE);
            mDeliveryAddrLayout.findViewById(R.id.v_ac_edit_btn).setVisibility(View.GONE);
            mDescEditText.setVisibility(View.GONE);
            mDescError.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(shipment.getDescription())) {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setText(shipment.getDescription());
            } else {
                mDesc.setVisibility(View.GONE);
            }
        } else {
            // For a new shipment the edit buttons open the same picker as the add buttons,
            // pre-filled with the current address.
            mPickupAddrLayout.findViewById(R.id.v_ac_edit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddressPicker(shipment.getFromAddress(), pickupType);
                }
            });
            mDeliveryAddrLayout.findViewById(R.id.v_ac_edit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddressPicker(shipment.getAddress(), deliveryType);
                }
            });

            // clearing the description error on focus
            mDescEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the field clears the error state that submitShipment sets, hiding
                    // the message and restoring the normal background.
                    if(hasFocus) {
                        mDescError.setVisibility(View.INVISIBLE);
                        mDescEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_shadow));
                    }
                }
            });
        }

        // The click listener is set in both modes, but the button's wrapper is hidden when a
        // shipmentId is present, so it can only be pressed for a new shipment.
        rootView.findViewById(R.id.f_rev_shp_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitShipment();
            }
        });
    }

    /**
     * Validates a manual shipment, builds a nested map of request parameters from the shipment
     * model and the description field, and posts it with a loading dialog shown until the reply
     * arrives.
     */
    private void submitShipment() {
        // first validation - manual shipment only
        if(shipment.isManualShipment()) {
            // The keyboard is hidden and focus cleared first, so a later tap on the field fires
            // its focus listener and clears the error.
            AppUtils.getInstance().hideKeyboard(context, getActivity().getCurrentFocus());
            mDescEditText.clearFocus();
            // Checks run in order description, delivery address, pickup address, and each failure
            // returns before the loading dialog is shown; non-manual shipments skip all three.
            if(mDescEditText.getText().toString().isEmpty()) {
                mDescError.setVisibility(View.VISIBLE);
                mDescEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_with_red_error_border));
                AppUtils.getInstance().showShortToast(context, getString(R.string.please_enter_product_description));
                return;
            }
            if(!shipment.getAddress().isValid()) {
                AppUtils.getInstance().showShortToast(context, getString(R.string.please_enter_valid_delivery_address));
                return;
            }
            if(!shipment.getFromAddress().isValid()) {
                AppUtils.getInstance().showShortToast(context, getString(R.string.please_enter_valid_pickup_address));
                return;
            }
        }

        // Shown before the request is built; both response callbacks hide it again unless the
        // activity is already gone.
        showLoadingDialog();

        // setting request parameters and making post call
        HashMap<String, Object> param = new HashMap<>();
        // Addresses go as maps under fromAddress and toAddress; the manual flag sent is
        // isDeliverManually, not isManualShipment.
        param.put("fromAddress", shipment.getFromAddress().toMap());
        param.put("toAddress", shipment.getAddress().toMap());
        param.put("manual", shipment.isDeliverManually());

        // Products are sent only if the list exists, and only those still in it after any
        // removals.
        if(shipment.getShipmentProducts() != null) {
            List<HashMap<String, Object>> productParam = new ArrayList<>();
            for(ShipmentProduct product: shipment.getShipmentProducts()) {
                HashMap<String, Object> hmap = new HashMap<>();
                hmap.put("type", product.getType());
                hmap.put("id", product.getId());
                hmap.put("quantity", product.getQuantity());
                // quantity is the product's full quantity and quantityToBeShipped is the seller's
                // selection, e.g. quantity 5 with 3 picked in the sheet sends 5 and 3.
                hmap.put("quantityToBeShipped", product.getSelectedQuantity());
                hmap.put("productId", product.getProduct().getId());
                hmap.put("productName", product.getProduct().getName());
                hmap.put("price", product.getPrice());
                hmap.put("paymentMode", product.getPaymentMode());
                hmap.put("image", product.getProduct().getImage());
                productParam.add(hmap);
            }
            param.put("assignShipmentProducts", productParam);
        }

        // description
        param.put("description", mDescEditText.getText().toString());

        // misc
        HashMap<String, Object> miscParam = new HashMap<>();

        // A manual shipment sends its order value, plus cashToCollect equal to that value for COD
        // (case-insensitive) and 0 for anything else.
        if(shipment.isManualShipment()) {
            miscParam.put("orderValue", shipment.getShipmentDetails().getOrderValue());
            if(shipment.getShipmentDetails().getPaymentMode().equalsIgnoreCase("COD")) {
                miscParam.put("cashToCollect", shipment.getShipmentDetails().getOrderValue());
            } else {
                miscParam.put("cashToCollect", 0);
            }
        }
        // A courier delivery adds the chosen partner under meta and the package weight and
        // dimensions under misc.
        if(!shipment.isDeliverManually()) {
            HashMap<String, Object> metaParam = new HashMap<>();
            metaParam.put("name", shipment.getCourierPartner().getName());
            metaParam.put("deliveryVendorId", shipment.getCourierPartner().getDeliveryVendorId());
            metaParam.put("childId", shipment.getCourierPartner().getChildId());
            metaParam.put("price", shipment.getCourierPartner().getPrice());
            metaParam.put("expectedDate", shipment.getCourierPartner().getExpectedDate());
            metaParam.put("rating", shipment.getCourierPartner().getRating());
            param.put("meta", metaParam);

            miscParam.put("weight", shipment.getShipmentDetails().getWeight());
            miscParam.put("length", shipment.getShipmentDetails().getLength());
            miscParam.put("breadth", shipment.getShipmentDetails().getBreadth());
            miscParam.put("height", shipment.getShipmentDetails().getHeight());
            miscParam.put("volumetricWeight", shipment.getShipmentDetails().getVolumetricWeight());
        }
        // misc is sent only when one of the two branches above filled it, so a non-manual shipment
        // delivered manually sends no misc key.
        if(!miscParam.isEmpty()) {
            param.put("misc", miscParam);
        }

        // Stored in submitCall so onDetach can cancel the post if the fragment leaves first.
        this.submitCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).assignShipments(param);
        submitCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Same guard as in loadShipment: no dialog or toast work once the host activity is
                // gone or finishing.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                // Any non-2xx reply counts as failure and shows a message built from a null
                // argument, as does a network failure.
                if(response.isSuccessful()) {
                    // success
                    AppUtils.getInstance().showShortToast(context, getString(R.string.submitted_successfully));
                    // On success the app routes to the shipment dashboard through its deep-link
                    // router.
                    DeepLinkRouter.openLink("shipment-dashboard", context);
                } else {
                    // error
                    AppUtils.getInstance().showMessage(context, null);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                // error
                AppUtils.getInstance().showMessage(context, null);
            }
        });
    }

    /**
     * Opens a bottom sheet for the product at position, limited by that product's full quantity
     * and priced by its price; the sheet reports back the index it was given along with the chosen
     * quantity.
     */
    private void showProductQuantityPicker(final int position) {
        NoArgCallback closeCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                mBottomSheetLayout.dismissSheet();
            }
        };

        // Either callback dismisses the sheet; only a quantity choice changes the model.
        IntPairCallback quantityCallback = new IntPairCallback() {
            @Override
            public void onIntPair(int index, int quantity) {
                mBottomSheetLayout.dismissSheet();

                // updating quantity
                shipment.getShipmentProducts().get(index).setSelectedQuantity(quantity);
                // Only the changed row is redrawn; the adapter reads the new selected quantity
                // from the same list.
                productAdapter.notifyItemChanged(index);
            }
        };

        // The position is passed into the sheet so the callback can update the right product even
        // though it receives the index separately.
        FulfilmentQuantitySheet quantitySheet = new FulfilmentQuantitySheet(getContext(),
                mBottomSheetLayout,
                closeCallback,
                quantityCallback,
                shipment.getShipmentProducts().get(position).getQuantity(),
                shipment.getShipmentProducts().get(position).getPrice(),
                position);
        View view = quantitySheet.getView();
        mBottomSheetLayout.showWithSheetView(view);
    }

    /**
     * Asks for confirmation before removing the product at position from the shipment's list.
     */
    private void confirmRemoveProduct(final int position) {
        confirmDialog = ConfirmDialog.newInstance(context.getString(R.string.are_you_sure_you_want_to_remove_this),
                context.getString(R.string.yes),
                context.getString(R.string.no));
        // The confirm listener is attached after show; it runs only when the user presses the yes
        // button.
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
        confirmDialog.setOnConfirmListener(new NoArgCallback() {
            @Override
            public void onAction() {
                // Removal edits the list the adapter holds, so notifyItemRemoved keeps the
                // RecyclerView in step and later submits leave the product out.
                shipment.getShipmentProducts().remove(position);
                productAdapter.notifyItemRemoved(position);
            }
        });
    }

    /**
     * Adds an AddressFragment over the shipment content, pre-filled with addr, and on save writes
     * the new address back into the shipment and the matching card.
     */
    private void showAddressPicker(final Address addr, final int addrType) {
        // Both boolean flags are passed as false; their meaning lives in AddressFragment.
        AddressFragment addressFragment = AddressFragment.newInstance(addr, false, false);
        addressFragment.setOnAddressSavedListener(new AddressCallback() {
            @Override
            public void onAddress(Address address) {
                // The picker is closed by popping the back stack entry added below, before the
                // card is updated.
                getActivity().getSupportFragmentManager().popBackStack(); // removing fragment
                // The tag chosen when the picker opened decides which address is replaced; the add
                // button is hidden and the card shown so a previously invalid address now
                // displays.
                if(addrType == pickupType) {
                    mPickupAddrAddBtn.setVisibility(View.GONE);
                    mPickupAddrLayout.setVisibility(View.VISIBLE);
                    shipment.setFromAddress(address);
                    pickupNameView.setText(shipment.getFromAddress().getName());
                    pickupAddressView.setText(shipment.getFromAddress().getAddressString());
                    pickupPhoneView.setText(shipment.getFromAddress().getPhone());
                } else if(addrType == deliveryType) {
                    mDeliveryAddrAddBtn.setVisibility(View.GONE);
                    mDeliveryAddrLayout.setVisibility(View.VISIBLE);
                    shipment.setAddress(address);
                    deliveryNameView.setText(shipment.getAddress().getName());
                    deliveryAddressView.setText(shipment.getAddress().getAddressString());
                    deliveryPhoneView.setText(shipment.getAddress().getPhone());
                }
            }
        });
        // The picker is added on top of this fragment with a slide-in from the bottom and a back
        // stack entry named after its class, so Back or a save removes it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .add(R.id.a_shipment_content, addressFragment)
                .addToBackStack(AddressFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Each call creates a new dialog and replaces the stored reference, so hideLoadingDialog can
     * dismiss only the most recent one.
     */
    private void showLoadingDialog() {
        loadingDialog = LoadingDialog.newInstance(null, getActivity());
        // commitAllowingStateLoss lets the dialog be added even if the activity state has already
        // been saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(loadingDialog,null).commitAllowingStateLoss();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling it before any dialog was
     * shown does nothing.
     */
    private void hideLoadingDialog() {
        if(loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
