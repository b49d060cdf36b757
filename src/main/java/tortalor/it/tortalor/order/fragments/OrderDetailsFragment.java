/*
 * Shows one order's details: a grid of product images, order totals, payment instructions or the
 * recorded transaction, action buttons, a product list and the billing and shipping addresses. The
 * order arrives in one of two ways. It can come as JSON in the arguments and be rendered at once,
 * or as an id fetched through TortalorApi.getOrder after a short delay. While fetching, the
 * loader, no-connection and error views are switched so one state shows at a time, and the last
 * two retry on tap. showOrder does all rendering and may run again on the same views, because a
 * Marker event posted on the EventBus while the fragment is started reloads the order. Follow-up
 * screens are added over this one into the activity's a_o_root container, each with a back-stack
 * entry.
 */
package tortalor.it.tortalor.order.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.adapters.ProductCardAdapter;
import tortalor.it.tortalor.common.listeners.JsonCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.order.models.OrderPayTMDetails;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.order.models.Order;
import tortalor.it.tortalor.order.models.OrderProduct;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads its arguments once, in onCreateView; the fields hold the current order id, the bound views
 * and the state of the seller-account picker for the latest render.
 */
public class OrderDetailsFragment extends TransitionFragment {
    private final static String TAG = "OrderDetailsFragment";
    /**
     * Id used by every call to loadOrder; it comes from the parsed order in the new-order path or
     * straight from the arguments otherwise.
     */
    String orderId;
    /**
     * Set only when the order arrives as JSON; orders fetched by loadOrder go straight to
     * showOrder and are not stored here.
     */
    Order order;

    /**
     * Activity captured in onAttach, which runs before onCreateView, so it is set by the time
     * showOrder inflates account rows and looks up a colour.
     */
    private Context attachedContext;
    @BindView(R.id.f_od_image_grid_container)
    FrameLayout imageGridContainer;
    @BindView(R.id.f_sai_list_wrapper)
    LinearLayout mSellerAccountListWrapper;
    @BindView(R.id.f_od_seller_acc_section)
    LinearLayout mSellerAccountSection;
    @BindView(R.id.f_od_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_od_no_connection)
    LinearLayout noConnection;
    @BindView(R.id.f_od_error)
    LinearLayout errorView;
    View rootView;
    @BindView(R.id.f_od_content)
    NestedScrollView content;
    @BindView(R.id.f_od_products_rv)
    RecyclerView productsRv;
    /**
     * Holds the dialog most recently shown by showMessageDialog; each call replaces it with a new
     * instance.
     */
    MessageDialogFragment messageDialog;
    /**
     * Position in the order's seller bank list that the NEFT transaction button passes on when
     * tapped; only selectSellerAccount changes it, and only when a radio button exists at that
     * position.
     */
    private int selectedAccountIndex;
    /**
     * Radio buttons of the seller account rows, indexed like the bank list; filled only when there
     * is more than one account, and cleared at each NEFT/PayTM render so buttons of discarded rows
     * do not linger.
     */
    private List<AppCompatRadioButton> accountRadioButtons = new ArrayList<>();
    /**
     * Divider currently attached to productsRv, kept so a later render can remove it before adding
     * its own.
     */
    private DividerItemDecoration productsDivider;
    /**
     * Read from the arguments in setupViews; false when there are no arguments at all.
     */
    boolean isNewOrder = false;
    int defaultAccountIndex = 0;

    public OrderDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * When isNewOrder is true, orderData must be the order serialised as JSON so that Gson can
     * rebuild an Order from it; otherwise orderData is only the order id passed to
     * getOrder. The flag decides which of the two setupViews expects.
     */
    public static OrderDetailsFragment newInstance(String orderData, boolean isNewOrder) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putString("orderData", orderData);
        args.putBoolean("isNewOrder", isNewOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.attachedContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        // Binding has to come before setupViews, which uses the bound loader, content, error and
        // no-connection views.
        ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so Marker events posted while the fragment is
        // stopped do not reload it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so loadOrder can change views
     * whatever thread posted the Marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Marker event) {
        loadOrder();
    }


    private void setupViews() {
        // Looks up the same id that ButterKnife has already bound to productsRv.
        productsRv = (RecyclerView) rootView.findViewById(R.id.f_od_products_rv);
        // A missing arguments bundle counts as the id path, not the JSON path.
        isNewOrder = (getArguments() != null && getArguments().getBoolean("isNewOrder"));
        // Both the no-connection view and the error view retry the fetch when tapped.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrder();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrder();
            }
        });

        // A new order is rendered from its JSON at once, with no connectivity check and no
        // request.
        if (isNewOrder) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            String orderData = getArguments().getString("orderData");
            Gson gson = new Gson();
            // Gson rebuilds the Order from the JSON argument; showOrder then reads its products,
            // payment details and both addresses directly.
            order = gson.fromJson(orderData, Order.class);
            orderId = order.getId();
            showOrder(order);
        } else {
            loader.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            // Here the argument is an order id; the loader stays visible until loadOrder's
            // callback replaces it.
            orderId = getArguments().getString("orderData");
            // The Handler belongs to the main thread's looper, so the first load runs there 300 ms
            // after setupViews rather than inside onCreateView.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadOrder();
                }
            }, 300);
        }

    }

    private void loadOrder() {
        // Offline: only the no-connection view is shown and no request is made; tapping that view
        // calls loadOrder again.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }

        // Everything but the loader is hidden before the request, so a retry from the error or
        // offline state starts from the loading state.
        content.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);


        // enqueue performs the request in the background; Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views.
        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity())
                .getOrder(orderId)
                .enqueue(new Callback<Order>() {
                    @Override
                    public void onResponse(Call<Order> call, Response<Order> response) {
                        // A response that arrives after the activity is gone or finishing is
                        // dropped without touching any view.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        loader.setVisibility(View.GONE);
                        // Only a 2xx status renders the body; any other status shows the error
                        // view, which retries on tap.
                        if (response.isSuccessful()) {
                            content.setVisibility(View.VISIBLE);
                            Order orderInfo = response.body();
                            showOrder(orderInfo);
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Order> call, Throwable t) {
                        // Network or conversion failures also end in the error view; content was
                        // already hidden when the request started.
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fills every section from orderInfo. It may run again on the same views after a Marker event,
     * so the containers it appends to, and the radio list, are emptied or replaced first. Click
     * handlers capture orderInfo, so they act on the order from the latest render.
     */
    private void showOrder(final Order orderInfo) {
        ArrayList<String> imageUrls = new ArrayList<>();
        // One image URL per order product, in product order, feeds the grid builder.
        for (OrderProduct op : orderInfo.getProducts()) {
            imageUrls.add(op.getOrderProductInfo().getImage());
        }
        View imageGrid = ImageUrls.createImagesGrid(imageUrls, getActivity());
        // The grid replaces whatever an earlier call put in the container.
        imageGridContainer.removeAllViews();
        imageGridContainer.addView(imageGrid);

        //UPDATING ORDER CARD DETAILS
        MyTextView orderId = (MyTextView) rootView.findViewById(R.id.f_od_order_id);
        // The header shows the order_no string followed directly by the id, and the item count
        // followed directly by the items string.
        orderId.setText(getActivity().getResources().getString(R.string.order_no) + orderInfo.getId());
        MyTextView orderDate = (MyTextView) rootView.findViewById(R.id.f_od_placement);
        orderDate.setText(AppUtils.getInstance().formatLongDate(orderInfo.getOrderTime()));
        MyTextView count = (MyTextView) rootView.findViewById(R.id.f_od_items);
        count.setText(orderInfo.getNumberOfItems() + getActivity().getResources().getString(R.string.items));
        MyTextView price = (MyTextView) rootView.findViewById(R.id.f_od_total_amt);
        // The header total uses the same payment amount as the summary's total cost further down.
        price.setText(AppUtils.getInstance().buildStyledPrice(getActivity(),
                orderInfo.getPaymentDetails().getAmount(), "font_reg"));

        //IF PAYMENT MODE NEFT OR PAYTM
        if (orderInfo.getPaymentDetails().getMode().equalsIgnoreCase(getString(R.string.payment_mode_neft_rtgs))
                || orderInfo.getPaymentDetails().getMode().equalsIgnoreCase(getString(R.string.payment_mode_direct_paytm))) {
            // The mode is matched case-insensitively against the two string resources; with any
            // other mode this whole block is skipped, and the seller account section keeps the
            // visibility it already had.
            Boolean isNeft = orderInfo.getPaymentDetails().getMode().equalsIgnoreCase(getString(R.string.payment_mode_neft_rtgs));
            Boolean isPayTM = orderInfo.getPaymentDetails().getMode().equalsIgnoreCase(getString(R.string.payment_mode_direct_paytm));
            LinearLayout neftNotif = (LinearLayout) rootView.findViewById(R.id.f_od_neft_notif);
            MyTextView neftNotifText = (MyTextView) rootView.findViewById(R.id.f_od_neft_notif_text);
            MyTextView neftNotifIcon = (MyTextView) rootView.findViewById(R.id.f_od_neft_notif_icon);
            MyTextView enterTransactionInfoBtn = (MyTextView) rootView.findViewById(R.id.f_od_enter_transaction_info_btn);
            // These transaction views sit inside the seller account section, so they are looked up
            // from it rather than from rootView.
            RelativeLayout viewTransactionWrapper = (RelativeLayout) mSellerAccountSection.findViewById(R.id.f_od_neft_view_transaction_wrapper);
            MyTextView viewTransactionNum = (MyTextView) mSellerAccountSection.findViewById(R.id.f_od_neft_transaction_num);
            View transactionDivider = mSellerAccountSection.findViewById(R.id.f_od_neft_transaction_divider);
            MyTextView viewImgBtn = (MyTextView) mSellerAccountSection.findViewById(R.id.f_od_neft_view_img);
            final SimpleDraweeView attachedImg = (SimpleDraweeView) mSellerAccountSection.findViewById(R.id.f_od_neft_img);
            // Emptying the row container and the radio list first keeps a reload from stacking a
            // second set of account rows.
            mSellerAccountListWrapper.removeAllViews();
            accountRadioButtons.clear();


            // Status is compared case-insensitively with pending, completed and confirmed; with
            // any other status no rows are added, and the section's visibility and notice stay as
            // they were.
            if (orderInfo.getPaymentStatus().equalsIgnoreCase("pending")) {
                // Pending shows the notice and the enter-transaction button, and hides the
                // recorded-transaction views.
                neftNotif.setVisibility(View.VISIBLE);
                viewTransactionWrapper.setVisibility(View.GONE);
                transactionDivider.setVisibility(View.VISIBLE);
                enterTransactionInfoBtn.setVisibility(View.VISIBLE);
                mSellerAccountSection.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(attachedContext);

                if (isNeft) {
                    neftNotifText.setText(getString(R.string.to_confirm_order_through_neft));

                    // One row per seller bank account; each is inflated without attaching, filled
                    // in, and then appended to the wrapper.
                    for (int i = 0; i < orderInfo.getSellerBankDetailsList().size(); i++) {
                        SellerBankDetails sellerBankDetails = orderInfo.getSellerBankDetailsList().get(i);
                        final View partialView = inflater.inflate(R.layout.partial_seller_account_info,
                                mSellerAccountListWrapper, false);

                        // Radio buttons appear only when there is a choice. With a single account
                        // none is added, so selectSellerAccount changes nothing and
                        // selectedAccountIndex keeps its current value, which starts at 0.
                        if (orderInfo.getSellerBankDetailsList().size() > 1) {
                            final AppCompatRadioButton radioButton =
                                    (AppCompatRadioButton) partialView.findViewById(R.id.p_sai_radio);
                            accountRadioButtons.add(radioButton);
                            radioButton.setVisibility(View.VISIBLE);

                            // Each handler captures its own copy of the loop index; the radio
                            // button and the whole row both select the same position.
                            final int index = i;

                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectSellerAccount(index);
                                }
                            });
                        }

                        MyTextView accHolder = (MyTextView) partialView.findViewById(R.id.p_sai_acc_holder_val);
                        accHolder.setText(sellerBankDetails.getAccountHolderName());

                        MyTextView bankName = (MyTextView) partialView.findViewById(R.id.p_sai_bank_name_val);
                        bankName.setText(sellerBankDetails.getBankName());

                        MyTextView accNum = (MyTextView) partialView.findViewById(R.id.p_sai_acc_acc_num_val);
                        accNum.setText(sellerBankDetails.getAccountNumber());

                        // Bank rows hide the PayTM phone label and value of the shared row layout.
                        partialView.findViewById(R.id.p_sai_paytm_phn_label).setVisibility(View.GONE);
                        partialView.findViewById(R.id.p_sai_paytm_phn_val).setVisibility(View.GONE);

                        final int tempIndex = i;

                        partialView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectSellerAccount(tempIndex);
                            }
                        });

                        mSellerAccountListWrapper.addView(partialView);
                    }

                    // Preselects the first account. With three accounts, radio 0 becomes checked,
                    // radios 1 and 2 unchecked, and selectedAccountIndex becomes 0.
                    selectSellerAccount(0);

                } else if (isPayTM) {
                    // PayTM gets a single row that shows only the seller's PayTM phone, with every
                    // bank label and value hidden.
                    neftNotifText.setText(getString(R.string.to_confirm_order_through_paytm));
                    final View partialView = inflater.inflate(R.layout.partial_seller_account_info,
                            mSellerAccountListWrapper, false);
                    OrderPayTMDetails payTMDetails = orderInfo.getSellerPayTMDetails();

                    MyTextView payTMPhn = (MyTextView) partialView.findViewById(R.id.p_sai_paytm_phn_val);
                    payTMPhn.setText(payTMDetails.getPhone());

                    partialView.findViewById(R.id.p_sai_acc_holder_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_bank_name_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_acc_acc_num_label).setVisibility(View.GONE);

                    partialView.findViewById(R.id.p_sai_acc_holder_val).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_bank_name_val).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_acc_acc_num_val).setVisibility(View.GONE);

                    mSellerAccountListWrapper.addView(partialView);
                }

                // The NEFT handler reads selectedAccountIndex when tapped, not when bound, so it
                // passes whichever account is selected at that moment.
                if (isNeft) {
                    enterTransactionInfoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // add rather than replace keeps this fragment underneath; the
                            // back-stack entry lets Back remove the transaction screen and return
                            // here.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                            R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                                    .add(R.id.a_o_root, TransactionInfoFragment
                                            .newInstance(orderInfo.getSellerBankDetailsList().get(selectedAccountIndex), orderInfo.getId()))
                                    .addToBackStack(TransactionInfoFragment.class.getSimpleName())
                                    .commit();
                        }
                    });

                } else if (isPayTM) {
                    enterTransactionInfoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // PayTM passes the seller PayTM details instead of a bank account,
                            // with the same animations and back-stack behaviour.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                            R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                                    .add(R.id.a_o_root, TransactionInfoFragment
                                            .newInstance(orderInfo.getSellerPayTMDetails(), orderInfo.getId()))
                                    .addToBackStack(TransactionInfoFragment.class.getSimpleName())
                                    .commit();
                        }
                    });
                }

            } else if (orderInfo.getPaymentStatus().equalsIgnoreCase("completed")) {
                // Completed keeps the notice but with a dimmed icon colour and a
                // waiting-for-seller message, and swaps the entry button for the recorded
                // transaction.
                neftNotif.setVisibility(View.VISIBLE);
                neftNotifIcon.setTextColor(ContextCompat.getColor(attachedContext, R.color.primary_text_color_o_60));
                neftNotifText.setText(getString(R.string.your_order_will_be_placed_after_seller_confirmation));
                mSellerAccountSection.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(attachedContext);
                final View partialView = inflater.inflate(R.layout.partial_seller_account_info,
                        mSellerAccountListWrapper, false);

                if (isNeft) {
                    // Once paid, the row shows the bank details stored on the order's payment
                    // details, not the seller list used while the status is pending.
                    MyTextView accHolder = (MyTextView) partialView.findViewById(R.id.p_sai_acc_holder_val);
                    accHolder.setText(orderInfo.getPaymentDetails().getOrderBankDetails().getAccountHolderName());

                    MyTextView bankName = (MyTextView) partialView.findViewById(R.id.p_sai_bank_name_val);
                    bankName.setText(orderInfo.getPaymentDetails().getOrderBankDetails().getBankName());

                    MyTextView accNum = (MyTextView) partialView.findViewById(R.id.p_sai_acc_acc_num_val);
                    accNum.setText(orderInfo.getPaymentDetails().getOrderBankDetails().getAccountNumber());

                    partialView.findViewById(R.id.p_sai_paytm_phn_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_paytm_phn_val).setVisibility(View.GONE);

                } else if (isPayTM) {
                    MyTextView payTMPhn = (MyTextView) partialView.findViewById(R.id.p_sai_paytm_phn_val);
                    payTMPhn.setText(orderInfo.getPaymentDetails().getOrderPayTMDetails().getPhone());

                    partialView.findViewById(R.id.p_sai_acc_holder_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_bank_name_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_acc_acc_num_label).setVisibility(View.GONE);

                    partialView.findViewById(R.id.p_sai_acc_holder_val).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_bank_name_val).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_acc_acc_num_val).setVisibility(View.GONE);
                }

                // Exactly one row is added in this branch, filled for whichever mode applies.
                mSellerAccountListWrapper.addView(partialView);

                viewTransactionWrapper.setVisibility(View.VISIBLE);
                // The transaction id comes from the payment details, and the image is loaded from
                // a URI parsed out of the same payment details' transaction data.
                viewTransactionNum.setText(orderInfo.getPaymentDetails().getTransactionId());
                transactionDivider.setVisibility(View.GONE);
                enterTransactionInfoBtn.setVisibility(View.GONE);
                attachedImg.setImageURI(Uri.parse(orderInfo.getPaymentDetails().getTransactionData()));
                viewImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button toggles the attached image between GONE and VISIBLE and swaps
                        // its label to match; an image in any other state is left unchanged.
                        if (attachedImg.getVisibility() == View.GONE) {
                            attachedImg.setVisibility(View.VISIBLE);
                            viewImgBtn.setText(getString(R.string.hide_image));
                        } else if (attachedImg.getVisibility() == View.VISIBLE) {
                            attachedImg.setVisibility(View.GONE);
                            viewImgBtn.setText(getString(R.string.show_image));
                        }
                    }
                });

            } else if (orderInfo.getPaymentStatus().equalsIgnoreCase("confirmed")) {

                // Confirmed hides the notice but otherwise renders the same row, transaction id
                // and image toggle as completed.
                neftNotif.setVisibility(View.GONE);
                mSellerAccountSection.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(attachedContext);
                final View partialView = inflater.inflate(R.layout.partial_seller_account_info,
                        mSellerAccountListWrapper, false);

                if (isNeft) {
                    MyTextView accHolder = (MyTextView) partialView.findViewById(R.id.p_sai_acc_holder_val);
                    accHolder.setText(orderInfo.getPaymentDetails().getOrderBankDetails().getAccountHolderName());

                    MyTextView bankName = (MyTextView) partialView.findViewById(R.id.p_sai_bank_name_val);
                    bankName.setText(orderInfo.getPaymentDetails().getOrderBankDetails().getBankName());

                    MyTextView accNum = (MyTextView) partialView.findViewById(R.id.p_sai_acc_acc_num_val);
                    accNum.setText(orderInfo.getPaymentDetails().getOrderBankDetails().getAccountNumber());

                    partialView.findViewById(R.id.p_sai_paytm_phn_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_paytm_phn_val).setVisibility(View.GONE);

                } else if (isPayTM) {
                    MyTextView payTMPhn = (MyTextView) partialView.findViewById(R.id.p_sai_paytm_phn_val);
                    payTMPhn.setText(orderInfo.getPaymentDetails().getOrderPayTMDetails().getPhone());

                    partialView.findViewById(R.id.p_sai_acc_holder_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_bank_name_label).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_acc_acc_num_label).setVisibility(View.GONE);

                    partialView.findViewById(R.id.p_sai_acc_holder_val).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_bank_name_val).setVisibility(View.GONE);
                    partialView.findViewById(R.id.p_sai_acc_acc_num_val).setVisibility(View.GONE);
                }
                mSellerAccountListWrapper.addView(partialView);

                viewTransactionWrapper.setVisibility(View.VISIBLE);
                viewTransactionNum.setText(orderInfo.getPaymentDetails().getTransactionId());
                transactionDivider.setVisibility(View.GONE);
                enterTransactionInfoBtn.setVisibility(View.GONE);

                attachedImg.setImageURI(Uri.parse(orderInfo.getPaymentDetails().getTransactionData()));
                viewImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (attachedImg.getVisibility() == View.GONE) {
                            attachedImg.setVisibility(View.VISIBLE);
                            viewImgBtn.setText(getString(R.string.hide_image));
                        } else if (attachedImg.getVisibility() == View.VISIBLE) {
                            attachedImg.setVisibility(View.GONE);
                            viewImgBtn.setText(getString(R.string.show_image));
                        }
                    }
                });
            }
        }


        //ORDER SUMMARY
        LinearLayout orderSummary = (LinearLayout) rootView.findViewById(R.id.f_od_order_summary);
        MyTextView pcText = (MyTextView) orderSummary.findViewById(R.id.v_ocsc_product_cost);
        // Summary costs are formatted as rupee strings; the total again uses the payment amount
        // rather than adding product and delivery cost here.
        pcText.setText(AppUtils.getInstance().formatRupeeString(getActivity(), orderInfo.getPaymentDetails().getProductCost()));

        MyTextView dcText = (MyTextView) orderSummary.findViewById(R.id.v_ocsc_delivery_cost);
        dcText.setText(AppUtils.getInstance().formatRupeeString(getActivity(), orderInfo.getPaymentDetails().getDeliveryCost()));

        MyTextView tcText = (MyTextView) orderSummary.findViewById(R.id.v_ocsc_total_cost);
        tcText.setText(AppUtils.getInstance().formatRupeeString(getActivity(), orderInfo.getPaymentDetails().getAmount()));
        // The delivery info line of the summary layout is hidden on this screen.
        orderSummary.findViewById(R.id.v_ocsc_delivery_info).setVisibility(View.GONE);


        //PAYMENT INFO
        MyTextView modeOfPayment = (MyTextView) rootView.findViewById(R.id.f_od_mode_of_payment);
        // Shows the mode value exactly as the payment details hold it.
        modeOfPayment.setText(orderInfo.getPaymentDetails().getMode());


        //ACTION BUTTONS
        MyTextView trackBtn = (MyTextView) rootView.findViewById(R.id.f_od_track_btn);
        // The three action buttons follow one pattern: the order's flag picks a coloured or grey
        // background, and a tap either adds the follow-up fragment or shows a message dialog.
        if (orderInfo.isTrackable()) {
            trackBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.purple_gradient_2dp_corner));
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracking is opened with the order id alone; the second argument is null.
                    OrderTrackingFragment fragment = OrderTrackingFragment.newInstance(orderInfo.getId(), null);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                    R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                            .add(R.id.a_o_root, fragment)
                            .addToBackStack(OrderTrackingFragment.class.getSimpleName())
                            .commit();
                }
            });
        } else {
            trackBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.grey_a8_bg_2dp_corner));
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The disabled buttons stay clickable so that they can explain why the action
                    // is unavailable.
                    showMessageDialog("Tracking is not available");
                }
            });
        }


        MyTextView returnBtn = (MyTextView) rootView.findViewById(R.id.f_od_return_btn);
        if (orderInfo.isReturnable()) {
            returnBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.purple_gradient_2dp_corner));
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The return flow receives only the order id.
                    ReturnOrderProductListFragment fragment = ReturnOrderProductListFragment.newInstance(orderInfo.getId());

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                    R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                            .add(R.id.a_o_root, fragment)
                            .addToBackStack(ReturnOrderProductListFragment.class.getSimpleName())
                            .commit();
                }
            });
        } else {
            returnBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.grey_a8_bg_2dp_corner));
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessageDialog("Return is not available");
                }
            });
        }

        MyTextView cancelBtn = (MyTextView) rootView.findViewById(R.id.f_od_cancel_btn);
        if (orderInfo.isCancellable()) {
            cancelBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.dark_grey_bg_2dp_corner));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancellation receives the whole order serialised to JSON by Gson, not just
                    // its id.
                    CancelProductsFragment fragment = CancelProductsFragment.newInstance(new Gson().toJson(orderInfo));

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                    R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                            .add(R.id.a_o_root, fragment)
                            .addToBackStack(CancelProductsFragment.class.getSimpleName())
                            .commit();
                }
            });
        } else {
            cancelBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.grey_a8_bg_2dp_corner));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessageDialog("Cancel is not available");
                }
            });
        }


        //Products section
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        productsRv.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the size of the
        // RecyclerView itself, so it can skip relayout of the list view.
        productsRv.setHasFixedSize(true);
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onJson(JSONObject params) {
                // The adapter reports a tapped product as JSON; optString returns a default
                // instead of throwing when productId is absent, and the id is opened as a product/
                // deep link.
                String productId = params.optString("productId");
                DeepLinkRouter.openLink("product/" + productId, getContext());
            }
        };
        productsRv.setAdapter(new ProductCardAdapter(orderInfo.getProducts(), 0, getContext(), callback));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(productsRv.getContext(),
                layoutManager.getOrientation());
        // Each divider uses a half-dp drawable between product cards, following the layout
        // manager's vertical orientation.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        // The decoration from an earlier call is removed before this one is added.
        if (productsDivider != null) {
            productsRv.removeItemDecoration(productsDivider);
        }
        productsDivider = dividerItemDecoration;
        productsRv.addItemDecoration(dividerItemDecoration);

        //ADDRESSES
        RelativeLayout billingAddWrapper = (RelativeLayout) rootView.findViewById(R.id.f_od_billing_addr);
        // Billing and shipping both use the same address card layout, so the same v_ac ids are
        // looked up inside each wrapper.
        MyTextView userName = (MyTextView) billingAddWrapper.findViewById(R.id.v_ac_name);
        userName.setText(orderInfo.getBillingAddress().getName());
        MyTextView address = (MyTextView) billingAddWrapper.findViewById(R.id.v_ac_address);
        address.setText(orderInfo.getBillingAddress().getAddressString());
        MyTextView phoneNum = (MyTextView) billingAddWrapper.findViewById(R.id.v_ac_phone);
        phoneNum.setText(orderInfo.getBillingAddress().getPhone());
        MyTextView emailId = (MyTextView) billingAddWrapper.findViewById(R.id.v_ac_name);
        emailId.setText(orderInfo.getBillingAddress().getName());
        // The card's edit button is hidden in both address cards.
        billingAddWrapper.findViewById(R.id.v_ac_edit_btn).setVisibility(View.GONE);


        RelativeLayout shippingAddWrapper = (RelativeLayout) rootView.findViewById(R.id.f_od_shipping_addr);
        MyTextView shippingAddUserName = (MyTextView) shippingAddWrapper.findViewById(R.id.v_ac_name);
        shippingAddUserName.setText(orderInfo.getShippingAddress().getName());
        MyTextView shippingAddAddress = (MyTextView) shippingAddWrapper.findViewById(R.id.v_ac_address);
        shippingAddAddress.setText(orderInfo.getShippingAddress().getAddressString());
        MyTextView shippingAddPhoneNum = (MyTextView) shippingAddWrapper.findViewById(R.id.v_ac_phone);
        shippingAddPhoneNum.setText(orderInfo.getShippingAddress().getPhone());
        MyTextView shippingEmailId = (MyTextView) shippingAddWrapper.findViewById(R.id.v_ac_name);
        shippingEmailId.setText(orderInfo.getShippingAddress().getName());
        shippingAddWrapper.findViewById(R.id.v_ac_edit_btn).setVisibility(View.GONE);

    }

    /**
     * Each call creates a new MessageDialogFragment and shows it on the activity's fragment
     * manager with no tag.
     */
    private void showMessageDialog(String message) {
        messageDialog = MessageDialogFragment.newInstance(message);
        messageDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Checks the radio button at index and unchecks every other one, recording index only when a
     * button matches it. An index at or beyond the list size unchecks all of them and leaves
     * selectedAccountIndex unchanged. Example: with two buttons, index 1 checks button 1, unchecks
     * button 0 and sets selectedAccountIndex to 1.
     */
    private void selectSellerAccount(int index) {

        for (int i = 0; i < accountRadioButtons.size(); i++) {
            if (i == index) {
                accountRadioButtons.get(i).setChecked(true);
                selectedAccountIndex = index;
            } else {
                accountRadioButtons.get(i).setChecked(false);
            }
        }

    }

    /**
     * Static nested, so the framework can recreate it through its no-argument constructor; the
     * message travels in the arguments bundle and so survives that recreation.
     */
    public static class MessageDialogFragment extends DialogFragment {

        public static MessageDialogFragment newInstance(String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            // Reads the message stored by newInstance and builds a plain alert with a single OK
            // button.
            String message = getArguments().getString("message");
            return new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss on the DialogFragment removes the fragment as well as
                            // closing its dialog.
                            dismiss();
                        }
                    })
                    .create();
        }
    }

}
