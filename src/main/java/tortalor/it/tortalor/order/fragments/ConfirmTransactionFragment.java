/*
 * Shows a seller the payment an order's buyer reported, and lets the seller confirm it or mark it
 * as not received. The order arrives as JSON in the arguments and is parsed in onCreateView. The
 * payment mode then decides whether phone details or bank account rows are shown by setupViews.
 * Either button calls updateOrderStatus, which sends the chosen status with payForSellerOrder. It
 * keeps the call in submitCall so that only one request runs at a time, and onStop cancels it. On
 * success a Marker event is posted on EventBus and the fragment pops itself off the back stack.
 */
package tortalor.it.tortalor.order.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.seller.catalogue.models.SellerOrder;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmTransactionFragment extends TransitionFragment {
    /**
     * Non-null only while a status request is in flight. Both Retrofit callbacks reset it to null,
     * and updateOrderStatus ignores taps while it is set.
     */
    private Call<Object> submitCall;
    private LoadingDialog loadingDialog;
    /**
     * Built from the "orderDetailsData" JSON argument each time the view is created. setupViews
     * and updateOrderStatus read it afterwards.
     */
    private SellerOrder orderDetails;
    private Context context;
    /**
     * True when the payment mode equals the payment_mode_direct_paytm string, ignoring case. It is
     * assigned before setupViews unboxes it, so it is never null there.
     */
    private Boolean isPaytm;

    /**
     * The string must be a SellerOrder in the JSON form Gson can parse, because onCreateView feeds
     * it straight to Gson.fromJson.
     */
    public static ConfirmTransactionFragment newInstance(String orderDetailsData) {

        Bundle args = new Bundle();
        args.putString("orderDetailsData", orderDetailsData);

        ConfirmTransactionFragment fragment = new ConfirmTransactionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirm_transaction, container, false);

        orderDetails = new Gson().fromJson(getArguments().getString("orderDetailsData"), SellerOrder.class);
        // The payment mode must be non-null here, since equalsIgnoreCase is called on it directly.
        isPaytm = orderDetails.getPaymentDetails().getMode().
                equalsIgnoreCase(getString(R.string.payment_mode_direct_paytm)) ? true : false;
        // Cached for the network check, toasts and API client in updateOrderStatus and its
        // callbacks.
        context = getContext();

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onStop() {
        // Cancelling an enqueued Retrofit call makes it report onFailure, which clears submitCall
        // so a later tap can send again.
        if (submitCall != null) submitCall.cancel();
        super.onStop();
    }

    private void setupViews(View rootView) {

        // Exactly one detail set stays visible. The isPaytm branch fills the phone row and hides
        // the three bank rows, and the other branch does the reverse.
        if (isPaytm) {
            ((MyTextView) rootView.findViewById(R.id.p_sai_paytm_phn_val)).setText(orderDetails.getPaymentDetails().getOrderPayTMDetails().getPhone());
            rootView.findViewById(R.id.p_sai_acc_holder_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_bank_name_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_acc_acc_num_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_acc_holder_val).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_bank_name_val).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_acc_acc_num_val).setVisibility(View.GONE);
        } else {
            ((MyTextView) rootView.findViewById(R.id.p_sai_acc_holder_val)).setText(orderDetails.getPaymentDetails().getOrderBankDetails().getAccountHolderName());
            ((MyTextView) rootView.findViewById(R.id.p_sai_bank_name_val)).setText(orderDetails.getPaymentDetails().getOrderBankDetails().getBankName());
            ((MyTextView) rootView.findViewById(R.id.p_sai_acc_acc_num_val)).setText(orderDetails.getPaymentDetails().getOrderBankDetails().getAccountNumber());
            // not required
            rootView.findViewById(R.id.p_sai_paytm_phn_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_paytm_phn_val).setVisibility(View.GONE);
        }

        ((MyTextView) rootView.findViewById(R.id.f_con_tr_acc_holder_val)).setText(orderDetails.getUser().getName());
        ((MyTextView) rootView.findViewById(R.id.f_con_tr_tran_num_val)).setText(orderDetails.getPaymentDetails().getTransactionId());
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.f_con_tr_img_container);
        SimpleDraweeView imageView = (SimpleDraweeView) container.findViewById(R.id.f_con_tr_img);
        // The transaction data is loaded as an image URI. TextUtils.isEmpty is true for null as
        // well as "", so orders without proof hide the whole image container.
        if (!TextUtils.isEmpty(orderDetails.getPaymentDetails().getTransactionData())) {
            container.setVisibility(View.VISIBLE);
            imageView.setImageURI(orderDetails.getPaymentDetails().getTransactionData());
        } else {
            container.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.f_con_tr_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends {"status": "confirmed"} for this order.
                updateOrderStatus("confirmed");
            }
        });

        rootView.findViewById(R.id.f_con_tr_not_received_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "not received" button puts the payment back to "pending", so the buyer is
                // asked for the payment again.
                updateOrderStatus("pending");
            }
        });
    }

    /**
     * Posts the status to payForSellerOrder under the order's id. While the request runs, a
     * loading dialog is shown, and on success the screen closes.
     */
    private void updateOrderStatus(String status) {
        // Drops repeated taps while a request is pending, so the seller cannot send two statuses
        // at once.
        if (submitCall != null) return;
        // When offline only a toast is shown. No dialog is opened and submitCall stays null, so
        // the user can retry.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showShortToast(context, getString(R.string.no_internet_generic_msg));
        } else {
            showLoading();

            // The request body holds a single "status" entry, either "confirmed" or "pending".
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", status);

            submitCall = TortalorApi.getInstance(ApiConfig.baseUrl, context)
                    .payForSellerOrder(orderDetails.getId(), params);

            submitCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Cleared before the attachment check, so a reply that arrives after the
                    // fragment has gone still unlocks updateOrderStatus.
                    submitCall = null;
                    //if fragment is not attached to activity
                    //use getActivity() only when the fragment is attached to the activity
                    //(i.e. onCreateView and onDestroyView should be handled carefully)
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    hideLoading();

                    // Any non-2xx reply counts as a failure and shows the generic error, leaving
                    // the screen open for another attempt.
                    if (response.isSuccessful()) {
                        AppUtils.getInstance().showShortToast(context, getString(R.string.submitted_successfully));
                        // Announces the change to EventBus subscribers before this fragment is
                        // popped.
                        EventBus.getDefault().post(new Marker());
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        AppUtils.getInstance().showGenericError(context);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Also reached when onStop cancels the call.
                    submitCall = null;
                    //if fragment is not attached to activity
                    //use getActivity() only when the fragment is attached to the activity
                    //(i.e. onCreateView and onDestroyView should be handled carefully)
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    hideLoading();
                    AppUtils.getInstance().showGenericError(context);
                }
            });
        }

    }


    private void showLoading() {
        // A new dialog is created on each call, and hideLoading only dismisses the latest one.
        // updateOrderStatus starts no second request while one is pending.
        loadingDialog = LoadingDialog.newInstance(null, getActivity());
        // commitAllowingStateLoss lets the dialog be added even if the activity has already saved
        // its state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(loadingDialog, "")
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when showLoading never ran, for example when the device was offline.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }
}
