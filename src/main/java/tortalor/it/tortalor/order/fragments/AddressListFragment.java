/*
 * Lets the user pick one of the buyer's saved addresses and passes that choice on according to the
 * flow type in the arguments. onCreateView sets up the views and fetches the address list 300 ms
 * later. AddressInfo events from EventBus fill the selection fields, Marker events clear them and
 * reload, and the adapter's selected position decides whether the deliver button acts. The deliver
 * button then does one of three things: it posts the selection back for shipping or billing and
 * pops the back stack, it saves the address as a warehouse address on the server, or it opens
 * OrderConfirmationFragment with it. Events only arrive between onStart and onStop.
 */
package tortalor.it.tortalor.order.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.activities.OrderConfirmationActivity;
import tortalor.it.tortalor.order.adapters.AddressAdapter;
import tortalor.it.tortalor.order.params.AddressInfo;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.order.params.ReturnParams;
import tortalor.it.tortalor.order.params.ShipmentAddressEvent;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The selectDifferentAddress argument picks the mode: "shipping", "billing", "warehouseProfile",
 * or anything else for order placement. The isShowcase flag separately switches colours, the
 * loader view and the fragment containers.
 */
public class AddressListFragment extends Fragment {

    @BindView(R.id.f_al_address_rv)
    RecyclerView addressRv;
    @BindView(R.id.f_al_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_al_no_internet)
    LinearLayout noConnection;
    @BindView(R.id.f_al_error)
    LinearLayout errorView;
    @BindView(R.id.f_al_add_address_btn)
    RelativeLayout addAddressBtn;
    @BindView(R.id.f_al_add_address_btn_text)
    MyTextView addAddressBtnText;
    @BindView(R.id.f_al_add_address_btn_icon)
    MyTextView addAddressBtnIcon;

    @BindView(R.id.f_al_deliver_btn)
    MyTextView deliverBtn;
    @BindView(R.id.f_al_deliver_btn_wrapper)
    FrameLayout deliverBtnWrapper;
    @BindView(R.id.f_al_deliver_btn_wrapper_shadow)
    View deliverBtnWrapperShadow;

    /**
     * Null when the bundle lacks the key, because getString then returns null, so every comparison
     * below checks for null first.
     */
    String flowType;
    /**
     * Set by onAddressSelected, cleared by onRefresh, and handed on by the deliver button in each
     * flow.
     */
    String selectedDeliveryName, selectedDeliveryAddress, selectedDeliveryPhone;

    View rootView;
    AddressAdapter adapter;
    /**
     * Id of the chosen address; it is null after onRefresh until the next AddressInfo event.
     */
    String selectedAddressId;
    private String sellerId;
    /**
     * The whole chosen Address; onRefresh leaves it as is, and saveWarehouseAddress flags and
     * sends it.
     */
    private Address selectedAddress;
    /**
     * Created only in saveWarehouseAddress, which is why hideLoader checks it for null.
     */
    private LoadingDialog loadingDialog;
    private boolean isShowcase;
    private Context context;
    /**
     * Hex colour string read in onCreateView and parsed with Color.parseColor in setupViews, so it
     * must be a valid colour string.
     */
    private String colorPrimary;

    public AddressListFragment() {
        flowType = "";
    }

    /**
     * Stores the flow type under "selectDifferentAddress" along with the seller id and showcase
     * flag; setupViews and onCreateView read them back under the same keys. onCreateView needs
     * this bundle, since it reads sellerId without a null check.
     */
    public static AddressListFragment newInstance(String type, String sellerId, boolean isShowcase) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectDifferentAddress", type);
        bundle.putString("sellerId", sellerId);
        bundle.putBoolean("isShowcase", isShowcase);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_list, container, false);
        ButterKnife.bind(this, rootView);
        // context and colorPrimary must be set before setupViews runs, because it uses both to
        // colour the add-address button.
        context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(
                "application", Context.MODE_PRIVATE);
        colorPrimary = prefs.getString("colorPrimary", "#000000");
        setupViews(rootView);
        sellerId = getArguments().getString("sellerId");

        // Address loading starts 300 ms after the view is created rather than inside onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAddresses();
            }
        }, 300);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so Marker and AddressInfo events
        // posted while it is stopped do not reach it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, e.g. after popping back from a fragment that
        // replaced this one.
        updateTitle();
    }

    private void setupViews(View rootView) {
        flowType = "";
        if (getArguments() != null) {
            flowType = getArguments().getString("selectDifferentAddress");
            isShowcase = getArguments().getBoolean("isShowcase");
        }

        // Showcase mode switches the loader field to a second progress bar in the same layout and
        // uses a fixed teal colour instead of the stored primary colour.
        if (isShowcase) {
            loader = (CircularProgressBar) rootView.findViewById(R.id.f_al_loader_showcase);
            addAddressBtnText.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
            addAddressBtnIcon.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
        } else {
            loader = (CircularProgressBar) rootView.findViewById(R.id.f_al_loader);
            addAddressBtnText.setTextColor(Color.parseColor(colorPrimary));
            addAddressBtnIcon.setTextColor(Color.parseColor(colorPrimary));
        }

        // Tapping either the offline view or the error view retries the load.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });

        addAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPicker();
            }
        });


        // "billing" is matched case-sensitively and "warehouseProfile" case-insensitively; any
        // other value, including null or empty, gets the order-placement label.
        if (flowType != null && flowType.equals("billing")) {
            deliverBtn.setText(getResources().getString(R.string.use_as_billing_Address));
        } else if (flowType != null && flowType.equalsIgnoreCase("warehouseProfile")) {
            deliverBtn.setText(getString(R.string.use_as_warehouse_address));
        } else {
            deliverBtn.setText(getResources().getString(R.string.deliver_here));
        }

        deliverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter returns -1 when nothing is selected; the values passed on below come
                // from the last AddressInfo event.
                if (adapter.getSelectedPosition() == -1) {
                    AppUtils.getInstance().showMessage(getContext(), getString(R.string.please_select_an_address));
                    return;
                }
                // Shipping posts the whole Address plus its parts, billing posts only the parts;
                // either way the fragment then pops itself to return to whatever screen listens
                // for the event.
                if (flowType != null && flowType.equals("shipping")) {
                    EventBus.getDefault().post(new ShipmentAddressEvent(selectedAddress, selectedAddressId, selectedDeliveryName, selectedDeliveryAddress, selectedDeliveryPhone));
                    getActivity().getSupportFragmentManager().popBackStack();
                }else if ((flowType != null && flowType.equals("billing"))) {
                    EventBus.getDefault().post(new ReturnParams(selectedAddressId,selectedDeliveryName,selectedDeliveryAddress,selectedDeliveryPhone));
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if(flowType != null && flowType.equalsIgnoreCase("warehouseProfile")){
                    // Warehouse mode stays on this screen until the server has saved the address.
                    saveWarehouseAddress();
                }else {
                    // Default flow: order confirmation replaces this list in a_oc_container and
                    // goes on the back stack, so Back returns to the list.
                    OrderConfirmationFragment orderConfirmationFragment = OrderConfirmationFragment.newInstance(selectedAddressId, selectedDeliveryName, selectedDeliveryAddress, selectedDeliveryPhone, sellerId);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                            .replace(R.id.a_oc_container, orderConfirmationFragment)
                            .addToBackStack(orderConfirmationFragment.getClass().getSimpleName())
                            .commit();
                }
            }
        });

        // Vertical list with a drawable divider between rows.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        addressRv.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(addressRv.getContext(),
                mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_20dp_white_two_bg));
        addressRv.addItemDecoration(dividerItemDecoration);
        // Disable change animations on the default item animator.
        RecyclerView.ItemAnimator itemAnimator = addressRv.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Fetches the buyer's addresses asynchronously for the id from AppPrefs.getAgentBuyerUserId.
     * Offline, it shows only the no-connection view and sends no request; otherwise it hides
     * everything except the loader until the callback decides between the list and the error view.
     */
    private void loadAddresses() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            addressRv.setVisibility(View.GONE);
            addAddressBtn.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        addressRv.setVisibility(View.GONE);
        addAddressBtn.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity())
                .getAddresses(AppPrefs.getAgentBuyerUserId(context))
                .enqueue(new Callback<List<Address>>() {
                    @Override
                    public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
                        // The response can arrive after the user has left; returning early keeps
                        // it from touching the views of a missing or finishing activity.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        loader.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            List<Address> addresses = response.body();
                            showAddresses(addresses);
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Address>> call, Throwable t) {
                        // The failure is logged before the screen check, so it is recorded even
                        // when the screen is gone.
                        Crashlytics.logException(t);
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * An empty list still shows the list area and both buttons so the user can add an address, and
     * a short prompt appears.
     */
    private void showAddresses(List<Address> addresses) {
        addressRv.setVisibility(View.VISIBLE);
        addAddressBtn.setVisibility(View.VISIBLE);
        deliverBtnWrapper.setVisibility(View.VISIBLE);
        deliverBtnWrapperShadow.setVisibility(View.VISIBLE);
        int addressCount = addresses.size();
        if (addressCount == 0) {
            AppUtils.getInstance().showMessage(getContext(), "Please add an address");
        }

        // The adapter is built only once. addressType is 1 for showcase, 3 for warehouseProfile
        // and 0 otherwise, and showcase wins when both apply.
        if(adapter == null){
            int addressType = 0;
            if(isShowcase){
                addressType = 1;
            }else if(flowType != null && flowType.equalsIgnoreCase("warehouseProfile")){
                addressType = 3;
            }

            IntCallback passportCallback = new IntCallback() {
                @Override
                public void onInt(int selectedPosition) {
                }
            };

            adapter = new AddressAdapter(addresses, context, addressType);
        }else{
            // On a reload, the existing adapter gets the new list and the deliver button returns
            // to its disabled look until a new AddressInfo event arrives.
            adapter.setAddresses(addresses);
            deliverBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_bg_2dp_corner));

        }

        addressRv.setAdapter(adapter);


    }

    /**
     * Opens the new-address screen in the container for the current mode: a_int_list_container for
     * showcase (with isShowcase passed on), a_address_container for warehouseProfile, and
     * a_oc_container otherwise. It slides in from the bottom and goes on the back stack, so Back
     * returns here.
     */
    private void openAddressPicker() {
        int containerId;

        AddressFragment addressFragment = new AddressFragment();
        if (isShowcase) {
            containerId = R.id.a_int_list_container;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowcase", true);
            addressFragment.setArguments(bundle);
        } else if (flowType != null && flowType.equalsIgnoreCase("warehouseProfile")) {
            containerId = R.id.a_address_container;
        } else {
            containerId = R.id.a_oc_container;
        }


        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .replace(containerId, addressFragment)
                .addToBackStack(AddressFragment.class.getSimpleName())
                .commit();
    }

    private void updateTitle() {
        // Only OrderConfirmationActivity offers setToolbarTitle; in any other host the title is
        // left alone.
        if (!(getActivity() instanceof OrderConfirmationActivity)) {
            return;
        }

        OrderConfirmationActivity activity = (OrderConfirmationActivity) getActivity();

        if (activity != null) {
            // Warehouse mode and any other value leave the current title unchanged.
            if (TextUtils.isEmpty(flowType) || flowType.equals("shipping")) {
                activity.setToolbarTitle(getString(R.string.address_list_fragment_title));
            } else if (flowType.equals("billing")) {
                activity.setToolbarTitle(getString(R.string.address_list_billing_fragment_title));
            }
        }

    }

    /**
     * A Marker event triggers a reload: the selection fields except selectedAddress are cleared,
     * the button looks disabled, and the list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Marker marker) {
        deliverBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_bg_2dp_corner));
        selectedAddressId = null;
        selectedDeliveryName =null;
        selectedDeliveryAddress =null;
        selectedDeliveryPhone =null;
        loadAddresses();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelected(AddressInfo event) {
        // The event fields hold the address id, name, address text and phone, in that order.
        selectedAddress = event.getAddress();
        selectedAddressId = event.addressId;
        selectedDeliveryName = event.name;
        selectedDeliveryAddress = event.addressString;
        selectedDeliveryPhone = event.phone;

        // Only the button's look changes here; whether a press goes ahead still depends on the
        // adapter's selected position.
        if (isShowcase) {
            deliverBtn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));

        } else {
            deliverBtn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));

        }

    }

    /**
     * Sends the selected address, flagged as a warehouse, through getWarehouse. On success it
     * posts the address as a sticky AddressInfo and closes the activity. A loading dialog covers
     * the screen meanwhile, and when offline nothing is sent.
     */
    private void saveWarehouseAddress() {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, getString(R.string.no_internet_generic_msg));
            return;
        }
        loadingDialog = LoadingDialog.newInstance(null, context);
        loadingDialog.show(getActivity().getSupportFragmentManager(), null);

        // Flags the selected Address object itself before turning it into the request map.
        selectedAddress.setWarehouse(true);
        Map<String, Object> params = selectedAddress.toMap();
        TortalorApi.getInstance(ApiConfig.baseUrl, context)
                .getWarehouse(params)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoader();
                        if (response.isSuccessful()) {
                            // Posted sticky so a subscriber that registers after this activity
                            // finishes still gets the saved address.
                            EventBus.getDefault().postSticky(new AddressInfo(selectedAddress));
                            getActivity().finish();
                        } else {
                            AppUtils.getInstance().showGenericError(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Here the screen check comes before logging, so failures that arrive
                        // after the user leaves are not logged.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoader();
                        Crashlytics.logException(t);
                        AppUtils.getInstance().showGenericError(context);
                    }
                });
    }

    private void hideLoader() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
