/*
 * Shows a shipment's route, order value, weight and payment summary, fetches courier price quotes
 * for it and lets the seller pick one before moving on to review. The shipment arrives as a JSON
 * argument and is parsed in onCreateView, and every later step reads that parsed object.
 * loadCouriers switches between the loader, no-internet, error and list views, and posts the
 * shipment's payment, size and pincode data. On success, showCouriers builds the adapter that
 * holds the selection. proceedToReview then copies the chosen courier into the shipment and pushes
 * ReviewShipmentFragment with the shipment serialised again as JSON.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.seller.shipments.adapters.CourierAdapter;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.seller.shipments.models.ShipmentDetails;
import tortalor.it.tortalor.seller.shipments.models.ShipmentPricing;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCourierFragment extends Fragment {
    // Views
    @BindView(R.id.f_sel_cou_rv) RecyclerView mRecyclerView;
    @BindView(R.id.f_sel_cou_loader) CircularProgressBar mLoader;
    @BindView(R.id.f_sel_cou_no_internet) LinearLayout mNoInternetView;
    @BindView(R.id.f_sel_cou_error) LinearLayout mErrorView;
    /**
     * Made visible only when a price response succeeds.
     */
    @BindView(R.id.f_sel_cou_confirm_btn_wrapper) FrameLayout mConfirmWraper;

    /**
     * Parsed from the arguments. proceedToReview sets the chosen courier on it before serialising
     * it for the next screen.
     */
    private Shipment shipmentData;
    private ShipmentDetails shipmentDetails;
    private Context context;
    /**
     * Created only in showCouriers after a successful price response. It owns the courier list and
     * the selected position.
     */
    private CourierAdapter courierAdapter;
    /**
     * The latest pricing request. Each retry through loadCouriers replaces it with a new call.
     */
    Call<ShipmentPricing> call;

    public SelectCourierFragment() {
        // Required empty public constructor
    }

    /**
     * The argument must be JSON for Shipment, because onCreateView parses it back with Gson.
     * Keeping it in the arguments bundle lets a recreated fragment get the same data.
     */
    public static SelectCourierFragment newInstance(String shipmentParam) {
        SelectCourierFragment selectCourierFragment = new SelectCourierFragment();
        Bundle args = new Bundle();
        args.putString("shipmentData", shipmentParam);
        selectCourierFragment.setArguments(args);
        return selectCourierFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_courier, container, false);
        // Fills the BindView fields, which bindViews and loadCouriers use immediately afterwards.
        ButterKnife.bind(this, view);
        context = getContext();
        // Later steps read shipmentData and shipmentDetails, not the arguments.
        shipmentData = new Gson().fromJson(getArguments().getString("shipmentData"), Shipment.class);
        shipmentDetails = shipmentData.getShipmentDetails();
        bindViews(view);
        loadCouriers();
        return view;
    }

    private void bindViews(View view) {
        MyTextView pickupAddress = (MyTextView) view.findViewById(R.id.p_srh_pick_address);
        pickupAddress.setText(shipmentData.getFromAddress().getCityAndStateWithNewLine());
        MyTextView pickupPincode = (MyTextView) view.findViewById(R.id.p_srh_pick_pincode);
        pickupPincode.setText(shipmentData.getFromAddress().getPincode());

        MyTextView dropAddress = (MyTextView) view.findViewById(R.id.p_srh_drop_address);
        dropAddress.setText(shipmentData.getAddress().getCityAndStateWithNewLine());
        MyTextView dropPincode = (MyTextView) view.findViewById(R.id.p_srh_drop_pincode);
        dropPincode.setText(shipmentData.getAddress().getPincode());

        MyTextView orderVal = (MyTextView) view.findViewById(R.id.p_srh_order_val);
        orderVal.setText(AppUtils.getInstance().formatPrice(shipmentDetails.getOrderValue()));

        MyTextView weightText = (MyTextView) view.findViewById(R.id.p_srh_weight);
        // Shows the larger of the actual and the volumetric weight. For example, actual 1.2 and
        // volumetric 2.0 display the formatted 2.0 in the x_kg string.
        weightText.setText(getString(R.string.x_kg,
                AppUtils.formatFloat(
                        Math.max(shipmentData.getShipmentDetails().getWeight(),
                                shipmentData.getShipmentDetails().getVolumetricWeight()))));

        MyTextView cashToCollect = (MyTextView) view.findViewById(R.id.p_srh_payment_mode_label);
        MyTextView cod = (MyTextView) view.findViewById(R.id.p_srh_payment_mode);
        // A non-zero cash-to-collect amount wins. Otherwise a non-manual shipment is shown as
        // prepaid, and a manual one follows its payment mode, where COD shows the whole order
        // value as cash to collect. A manual shipment with any other mode leaves both labels as
        // the layout set them.
        if (shipmentData.getShipmentDetails().getCashToCollect() != 0) {
            cashToCollect.setText(getString(R.string.cash_to_collect));
            cod.setText(AppUtils.getInstance().formatRupee(context, shipmentData.getShipmentDetails().getCashToCollect()));
        } else {
            if (!shipmentData.isManualShipment()) {
                cashToCollect.setText(getString(R.string.payment_mode));
                cod.setText(getString(R.string.prepaid));
            } else if (shipmentData.getShipmentDetails().getPaymentMode().equalsIgnoreCase("Prepaid")) {
                cashToCollect.setText(getString(R.string.payment_mode));
                cod.setText(getString(R.string.prepaid));
            } else if (shipmentData.getShipmentDetails().getPaymentMode().equalsIgnoreCase("COD")) {
                cashToCollect.setText(getString(R.string.cash_to_collect));
                cod.setText(AppUtils.getInstance().formatRupee(context, shipmentData.getShipmentDetails().getOrderValue()));
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Both the error view and the no-internet view act as retry buttons, since both call
        // loadCouriers again.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCouriers();
            }
        });

        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCouriers();
            }
        });

        View confirmBtn = view.findViewById(R.id.f_sel_cou_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToReview();
            }
        });
    }

    // Load Couriers
    private void loadCouriers() {
        // Without a network, only the no-internet view is shown and no request is sent.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            mLoader.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }

        // set loader and show
        mErrorView.setVisibility(View.GONE);
        // Any earlier error or list is hidden first, so a retry tapped from the error view shows
        // only the loader.
        mRecyclerView.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);

        HashMap<String, Object> postParams = new HashMap<>();

        // The body carries the payment mode, the cod amount, the total, the weight, the three
        // dimensions, the volumetric weight, and the two pincodes, each pincode wrapped in its own
        // address map.
        postParams.put("paymentMode", shipmentDetails.getPaymentMode());
        // The comparison ignores case. cod is 0 for prepaid and the full order value for COD: for
        // example, mode "cod" with order value 500 sends cod 500. Any other mode leaves the cod
        // key out.
        if (shipmentDetails.getPaymentMode().equalsIgnoreCase("Prepaid")) {
            postParams.put("cod", 0);
        } else if (shipmentDetails.getPaymentMode().equalsIgnoreCase("COD")) {
            postParams.put("cod", shipmentDetails.getOrderValue());
        }
        postParams.put("totalAmount", shipmentDetails.getOrderValue());
        postParams.put("weight", shipmentDetails.getWeight());
        postParams.put("length", shipmentDetails.getLength());
        postParams.put("breadth", shipmentDetails.getBreadth());
        postParams.put("height", shipmentDetails.getHeight());
        postParams.put("volumetricWeight", shipmentDetails.getVolumetricWeight());

        HashMap<String, Object> fromAddress = new HashMap<>();
        fromAddress.put("pincode", shipmentData.getFromAddress().getPincode());
        HashMap<String, Object> toAddress = new HashMap<>();
        toAddress.put("pincode", shipmentData.getAddress().getPincode());

        // Each address is sent as a nested map that holds only its pincode.
        postParams.put("fromAddress", fromAddress);
        postParams.put("toAddress", toAddress);

        // The request is sent to the retailer endpoints configured in ApiConfig.
        call = TortalorApi.getInstance(ApiConfig.retailerEndpoints, context).calculateShippingPricing(postParams);
        call.enqueue(new Callback<ShipmentPricing>() {
            @Override
            public void onResponse(Call<ShipmentPricing> call, Response<ShipmentPricing> response) {
                // The response can arrive after the user has left this screen. Returning early
                // avoids touching views of an activity that is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                mLoader.setVisibility(View.GONE);
                // Only a successful HTTP status shows the list and the confirm button. Any other
                // status, like a network failure, shows the error view, which can be tapped to
                // retry.
                if (response.isSuccessful()) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mConfirmWraper.setVisibility(View.VISIBLE);
                    ShipmentPricing shipmentPricing = response.body();
                    showCouriers(shipmentPricing);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ShipmentPricing> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mLoader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showCouriers(ShipmentPricing shipmentPricing) {
        // Tapping a row marks that position as selected in the adapter, which proceedToReview
        // later reads.
        IntCallback itemClickListener = new IntCallback() {
            @Override
            public void onInt(int position) {
                courierAdapter.selectCourier(position);
            }
        };

        courierAdapter = new
                CourierAdapter(context, shipmentPricing.getExpectedPricings().getVendors(), itemClickListener);
        mRecyclerView.setAdapter(courierAdapter);
    }

    // Continue to Review
    private void proceedToReview() {
        // -1 means no courier has been picked yet, so the user gets a toast and nothing else
        // happens.
        if (courierAdapter.getSelectedPosition() == -1) {
            AppUtils.getInstance().showShortToast(context, getString(R.string.please_select_a_courier));
        } else {
            // The chosen courier is looked up by position in the adapter's list and stored on the
            // shipment before it is serialised.
            shipmentData.setCourierPartner(courierAdapter.getCouriers().get(courierAdapter.getSelectedPosition()));

            // add keeps this fragment underneath, and addToBackStack lets back return to it. The
            // four animations cover entering and leaving, and the reverse of both on pop.
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                            R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_shipment_content,
                            ReviewShipmentFragment.createWithShipmentData(new Gson().toJson(shipmentData)))
                    .addToBackStack(ReviewShipmentFragment.class.getSimpleName())
                    .commit();
        }
    }
}
