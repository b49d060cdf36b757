/*
 * Collects an address in a form, checks it, and sends it down one of four paths when the save
 * button is tapped. Registration sends the shop name plus the address through updateUser. The
 * neighbour path posts to leaveShipmentWithNeighbour. A registered AddressCallback gets the built
 * Address with no network call. Otherwise saveAddress stores it. onCreateView reads the arguments
 * Bundle, which newInstance can build from an existing Address, to prefill fields and set the flow
 * flags. Typing six pin code characters looks up city and state, which the later city and state
 * checks need, and one loading dialog is shown around each request.
 */
package tortalor.it.tortalor.order.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.AddressCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.order.params.ShipmentAddressEvent;
import tortalor.it.tortalor.order.params.ShipmentAddressUpdatedEvent;
import tortalor.it.tortalor.phone.models.PincodeResponse;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment shared in different flows like new address creation, new address addition
 * if registration is in progress, etc.
 * Flow variations are controlled using their mutual exclusive boolean flags.
 */

public class AddressFragment extends Fragment {

    /**
     * These are assigned by AddressFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so they are null before that call.
     */
    @BindView(R.id.f_addr_shop_name) EditText shopName;
    @BindView(R.id.f_addr_name) EditText name;
    @BindView(R.id.f_addr_mobile) EditText mobile;
    @BindView(R.id.f_addr_pin) EditText pinCode;
    @BindView(R.id.f_addr_address) EditText address;
    @BindView(R.id.f_addr_city) EditText city;
    @BindView(R.id.f_addr_state) EditText state;
    @BindView(R.id.f_addr_landmark) EditText landmark;
    @BindView(R.id.f_addr_shop_name_error) MyTextView shopNameError;
    @BindView(R.id.f_addr_name_error) MyTextView nameError;
    @BindView(R.id.f_addr_mobile_error) MyTextView mobileError;
    @BindView(R.id.f_addr_pin_error) MyTextView pinCodeError;
    @BindView(R.id.f_addr_address_error) MyTextView addressError;
    @BindView(R.id.f_mobile_container) LinearLayout mobileContainer;
    @BindView(R.id.f_addr_shop_name_layout) LinearLayout shopNameLayout;
    @BindView(R.id.scroll) ScrollView scrollView;
    @BindView(R.id.f_addr_save_btn) MyTextView mSaveBtn;

    /**
     * addressId is sent as "id" by submitAddress and passed into the Address given to the
     * listener; it stays an empty string when the Bundle has no "_id". fragmentTitle is only
     * applied to the action bar when it is non-empty.
     */
    private String addressId = "",fragmentTitle="";
    private Context context;
    /**
     * The save click handler checks these flags in a fixed order (registration, then neighbour,
     * then listener, then the default save), so if more than one is set, the earliest one in that
     * order wins.
     */
    private boolean isRegistration = false; // Address for new customer's registration
    private boolean isLeaveWithNeighbour = false; // Address for shipment info update.
    private boolean isShowcase = false; // Address flow for showcase.
    private boolean pincodeEditable = true; // Whether pin code is editable or not
    private boolean isWarehouseAddress = false; // Whether the new/updated address is a warehouse address or not
    /**
     * Holds only the latest dialog; showProgress replaces this reference on every call, so
     * hideProgress can only dismiss the most recent one.
     */
    private LoadingDialog progressDialog;
    private AddressCallback listener;
    /**
     * shipmentId is passed to leaveShipmentWithNeighbour, and shipmentAdapterPosition is sent back
     * unchanged inside ShipmentAddressUpdatedEvent.
     */
    private String shipmentId;
    private int shipmentAdapterPosition;

    /**
     * Copies each Address field into the Bundle keys that onCreateView reads, so the key strings
     * must match there exactly, including "pinCode" and "isWareHouseAddress". It never sets
     * isRegistration or isLeaveWithNeighbour, so a fragment built here uses the listener path or
     * submitAddress.
     */
    public static AddressFragment newInstance(Address address, boolean pincodeEditable, boolean isShowcase) {
        AddressFragment addressFragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_id", address.getId());
        bundle.putString("name", address.getName());
        bundle.putString("phone", address.getPhone());
        bundle.putString("pinCode",address.getPincode());
        bundle.putString("city", address.getCity());
        bundle.putString("state", address.getState());
        bundle.putString("address", address.getAddress());
        bundle.putString("landmark", address.getLandmark());
        bundle.putBoolean("pincodeEditable", pincodeEditable);
        bundle.putBoolean("isShowcase", isShowcase);
        bundle.putBoolean("isWareHouseAddress", address.isWarehouse());
        addressFragment.setArguments(bundle);
        return addressFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        // Binding must come first because every view field used below is still null until this
        // call.
        ButterKnife.bind(this, view);
        context = getContext();
        Bundle args = getArguments();
        // With arguments, the fields are prefilled from them. Without arguments, only the mobile
        // field is filled, with the verified phone.
        if (args != null) {
            isRegistration = args.getBoolean("isRegistration");
            isShowcase = args.getBoolean("isShowcase");
            isWarehouseAddress = args.getBoolean("isWareHouseAddress");
            isLeaveWithNeighbour = args.getBoolean("isLeaveWithNeighbour");
            shipmentId  = args.getString("shipmentId");
            shipmentAdapterPosition = args.getInt("shipmentAdapterPosition");
            // pincodeEditable defaults to true when the key is absent, while the other booleans
            // default to false.
            pincodeEditable = args.getBoolean("pincodeEditable", true);
            addressId = args.getString("_id", "");
            name.setText(args.getString("name"));
            mobile.setText(args.getString("phone"));
            pinCode.setText(args.getString("pinCode"));
            city.setText(args.getString("city"));
            state.setText(args.getString("state"));
            address.setText(args.getString("address"));
            landmark.setText(args.getString("landmark"));
            fragmentTitle = args.getString("fragmentTitle");
        } else {
            mobile.setText(AppUtils.getInstance().getVerifiedPhone(context));
        }

        // In registration the verified phone overwrites any phone taken from the arguments, and
        // the shop name row is shown.
        if (isRegistration) {
            shopNameLayout.setVisibility(View.VISIBLE);
            mobile.setText(AppUtils.getInstance().getVerifiedPhone(getContext()));
        } else {
            shopNameLayout.setVisibility(View.GONE);
        }

        // Locks the pin code field. The touch listener returns true for every event, so taps never
        // reach the field. The margins and height are converted from dp for the grey background,
        // and focus moving on from mobile goes straight to the address field.
        if (isLeaveWithNeighbour || !pincodeEditable) {
            pinCode.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_f7_bg_1dp_black_o_10_border_2dp_corner));
            pinCode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pinCode.getLayoutParams();
            layoutParams.setMargins(AppUtils.getInstance().dpToPx(context,4),AppUtils.getInstance().dpToPx(context,10),AppUtils.getInstance().dpToPx(context,4),0);
            layoutParams.height = AppUtils.getInstance().dpToPx(context,55);

            mobile.setNextFocusDownId(R.id.f_addr_address);
            mobile.setNextFocusForwardId(R.id.f_addr_address);
        }

        // Watchers are added to only these five fields; city, state and landmark get none, so they
        // are never checked while the user types.
        shopName.addTextChangedListener(new FieldTextWatcher(shopName));
        name.addTextChangedListener(new FieldTextWatcher(name));
        pinCode.addTextChangedListener(new FieldTextWatcher(pinCode));
        address.addTextChangedListener(new FieldTextWatcher(address));
        mobile.addTextChangedListener(new FieldTextWatcher(mobile));

        if(isShowcase){
            mSaveBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));
        }else {
            mSaveBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));
        }
        // The flow is chosen at tap time from the flags and the listener, not when the view is
        // created, so a listener set after onCreateView still takes effect.
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.getInstance().hideKeyboard(getContext(), getActivity().getCurrentFocus());
                if (isRegistration) {
                    submitRegistration();
                } else if (isLeaveWithNeighbour){
                    submitShipmentAddress();
                } else if (listener != null) {
                    // The && chain stops at the first failing check, so only that field shows its
                    // error and takes focus. validateCity and validateState fail without showing
                    // any message.
                    if (validateName() && validateMobile() && validatePinCode() && validateAddress()
                            && validateCity() && validateState()) {

                        // The constructor arguments go in the order id, name, address, landmark,
                        // city, state, pincode, phone. The field is written as
                        // AddressFragment.this.address because the local variable shadows it.
                        Address address = new Address(addressId, name.getText().toString(), AddressFragment.this.address.getText().toString(),
                                landmark.getText().toString(), city.getText().toString(), state.getText().toString(),
                                pinCode.getText().toString(), mobile.getText().toString());

                        // Hands the Address to the listener; no request is made and the fragment
                        // stays on screen.
                        listener.onAddress(address);
                    }
                } else {
                    submitAddress();
                }
            }
        });
        return view;
    }

    /**
     * Checks the network before validating. Here the address is checked before the pin code,
     * unlike the other save paths, so which field takes focus on several errors differs.
     */
    private void submitRegistration() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), getString(R.string.no_internet_generic_msg));
            return;
        }
        if (validateShopName() && validateName() && validateMobile() && validateAddress() && validatePinCode()
                && validateCity() && validateState()) {
            showProgress();
            // The address fields go in a nested map under "address", while "shopname" sits at the
            // top level of the request body.
            HashMap<String, String> addressMap = new HashMap<String, String>();
            addressMap.put("name", name.getText().toString());
            addressMap.put("address", address.getText().toString());
            addressMap.put("pincode", pinCode.getText().toString());
            addressMap.put("city", city.getText().toString());
            addressMap.put("state", state.getText().toString());
            addressMap.put("landmark", landmark.getText().toString());
            addressMap.put("phone", mobile.getText().toString());

            HashMap<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("shopname", shopName.getText().toString());
            bodyMap.put("address", addressMap);

            TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).updateUser(bodyMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getActivity() == null) return;
                    if (!response.isSuccessful()) {
                        hideProgress();
                        AppUtils.getInstance().showMessage(getContext(), null);
                        return;
                    }
                    // On success, opens the category screen through a deep link with these extras,
                    // then finishes the host activity so this form is removed from the back stack.
                    HashMap<String, Object> bundle = new HashMap<>();
                    bundle.put("isRegistration", true);
                    bundle.put("hideToolbarMenu",true);
                    bundle.put("pageTitle","Choose shopping category");
                    DeepLinkRouter.openLinkWithObjectExtras("registration-category", bundle, getContext());
                    // getActivity can be null if the fragment was detached while the request ran;
                    // the callback returns early in that case.
                    getActivity().finish();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure dismisses the dialog and shows the default error message.
                    hideProgress();
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
            });

        } else {
            AppUtils.getInstance().showMessage(getContext(), "Please enter valid information");
        }
    }

    private void submitAddress() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), getString(R.string.no_internet_generic_msg));
            return;
        }

        if (validateName() &&  validateMobile() && validatePinCode() && validateAddress()
                && validateCity() && validateState()) {
            showProgress();
            // For a new address the "id" sent is the empty string default of addressId.
            final HashMap<String, Object> addressMap = new HashMap<>();
            addressMap.put("id", addressId);
            addressMap.put("name", name.getText().toString());
            addressMap.put("address", address.getText().toString());
            addressMap.put("landmark", landmark.getText().toString());
            addressMap.put("city", city.getText().toString());
            addressMap.put("state", state.getText().toString());
            addressMap.put("pincode", pinCode.getText().toString());
            addressMap.put("phone", mobile.getText().toString());
            // "warehouse" is only added when true, so its absence in the request means the address
            // is not a warehouse.
            if (isWarehouseAddress) {
                addressMap.put("warehouse", isWarehouseAddress);
            }
            // The request also carries the agent buyer user id read from AppPrefs.
            TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).saveAddress(addressMap, AppPrefs.getAgentBuyerUserId(context)).enqueue(new Callback<Address>() {
                @Override
                public void onResponse(Call<Address> call, Response<Address> response) {
                    // Ignores the response when the fragment is detached or the activity is
                    // finishing, before any UI is touched.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    hideProgress();
                    if (response.isSuccessful()) {
                        Address address = response.body();
                        // On success it posts a Marker, pops this fragment off the back stack, and
                        // sets the address-added flag. In showcase mode it also posts a
                        // ShipmentAddressEvent carrying the saved address, with the other four
                        // arguments null.
                        EventBus.getDefault().post(new Marker());
                        getActivity().getSupportFragmentManager().popBackStack();
                        AppUtils.getInstance().setAddressAdded(getActivity(), true);

                        if (isShowcase) {
                            EventBus.getDefault().post(new ShipmentAddressEvent(address,null,null,null,null));
                        }
                    } else {
                        AppUtils.getInstance().showMessage(getContext(), null);
                    }
                }

                @Override
                public void onFailure(Call<Address> call, Throwable t) {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    hideProgress();
                    // The throwable is logged to Crashlytics before the error message is shown.
                    Crashlytics.logException(t);
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
            });
        } else AppUtils.getInstance().showMessage(getContext(), "Please enter valid information");
    }

    /**
     * Validates only name, mobile and address; in this flow the pin code was locked in
     * onCreateView and city and state are not checked. The map has no "id" key.
     */
    private void submitShipmentAddress ()
    {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), getString(R.string.no_internet_generic_msg));
            return;
        }

        if (validateName() &&  validateMobile() && validateAddress()) {
            showProgress();
            final HashMap<String, Object> addressMap = new HashMap<>();
            addressMap.put("name", name.getText().toString());
            addressMap.put("address", address.getText().toString());
            addressMap.put("landmark", landmark.getText().toString());
            addressMap.put("city", city.getText().toString());
            addressMap.put("state", state.getText().toString());
            addressMap.put("pincode", pinCode.getText().toString());
            addressMap.put("phone", mobile.getText().toString());

            TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).leaveShipmentWithNeighbour(shipmentId, addressMap).enqueue(new Callback<ResponseStatus>() {
                @Override
                public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                    // Both HTTP branches check getActivity before touching the UI, since the
                    // response can arrive after the fragment has been detached.
                    if (!response.isSuccessful()) {
                        if (getActivity() == null) {
                            return;
                        }
                        AppUtils.getInstance().showMessage(getContext(), getString(R.string.generic_error_msg));
                    } else {
                        if (getActivity() == null) {
                            return;
                        }

                        // The body's own success flag is separate from HTTP success. The event
                        // carries the adapter position plus name, mobile, address and landmark,
                        // but not pin code, city or state.
                        if(response.body().isSuccessful()) {
                            // Address update successful
                            EventBus.getDefault().post(new ShipmentAddressUpdatedEvent(shipmentAdapterPosition, name.getText().toString(),
                                    mobile.getText().toString(), address.getText().toString(), landmark.getText().toString()));

                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            // Address update failure
                            AppUtils.getInstance().showMessage(getContext(), getString(R.string.generic_error_msg));
                        }
                        hideProgress();
                    }
                    // hideProgress checks isShowing, so this second call after the success branch
                    // does nothing once the dialog is gone.
                    hideProgress();
                }

                @Override
                public void onFailure(Call<ResponseStatus> call, Throwable t) {
                    // The error is logged before the activity check, so failures are recorded even
                    // after the fragment is detached.
                    Crashlytics.logException(t);
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgress();
                    AppUtils.getInstance().showMessage(getContext(), getString(R.string.generic_error_msg));
                }
            });

        } else {
            AppUtils.getInstance().showMessage(getContext(), "Please enter valid information");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when the fragment comes back from the back stack, so the
        // title is applied again.
        updateToolbarTitle();
    }

    /**
     * The title is set only when there is an activity with a support action bar and fragmentTitle
     * is non-empty; otherwise the current title stays.
     */
    private void updateToolbarTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null && !TextUtils.isEmpty(fragmentTitle)) {
            activity.getSupportActionBar().setTitle(fragmentTitle);
        }
    }

    /**
     * One instance per field. It dispatches on the id of the view it was given, not on which
     * EditText fired, so each instance must be built with the field it is attached to.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * A non-empty trimmed value checks the field again, which clears its error as the user
         * types. Emptying a field does not call a check, so empty errors appear only on save. Pin
         * code and mobile act only at exactly 6 and 10 trimmed characters.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.f_addr_shop_name:
                    // Shop name is only shown in the registration flow
                    if (charSequence.toString().trim().length() > 0) {
                        validateShopName();
                    }
                    break;
                case R.id.f_addr_name:
                    if (charSequence.toString().trim().length() > 0) {
                        validateName();
                    }
                    break;
                case R.id.f_addr_pin:
                    // For example, typing "56003" does nothing and the sixth digit "560034" starts
                    // lookupPinCode. A seventh character does not start one, but deleting back to
                    // six starts another lookup.
                    if (charSequence.toString().trim().length() == 6) {
                        lookupPinCode();
                    }
                    break;
                case R.id.f_addr_address:
                    if (charSequence.toString().trim().length() > 0) {
                        validateAddress();
                    }
                    break;
                case R.id.f_addr_mobile:
                    if (charSequence.toString().trim().length() == 10) {
                        validateMobile();
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Failure shows the error text, gives the field a red border, scrolls to the top and focuses
     * the field. Success hides the error and restores the normal background.
     */
    private boolean validateShopName() {
        if (shopName.getText().toString().trim().isEmpty()) {
            shopNameError.setVisibility(View.VISIBLE);
            shopName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            scrollView.fullScroll(View.FOCUS_UP);
            shopName.requestFocus();
            return false;
        } else {
            shopNameError.setVisibility(View.GONE);
            shopName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_shadow));
        }
        return true;
    }

    private boolean validateName() {
        if (name.getText().toString().trim().isEmpty()) {
            nameError.setVisibility(View.VISIBLE);
            name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            scrollView.fullScroll(View.FOCUS_UP);
            name.requestFocus();
            return false;
        } else {
            nameError.setVisibility(View.GONE);
            name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_shadow));
        }
        return true;
    }

    /**
     * Emptiness is checked on trimmed text but length on the raw text, so spaces count. For
     * example, "  1234" is not empty and has length 6, so it passes. Anything of 6 or more
     * characters passes; digits are not checked here.
     */
    private boolean validatePinCode() {
        if (pinCode.getText().toString().trim().isEmpty()) {
            pinCodeError.setText("Please enter your pin code");
            pinCodeError.setVisibility(View.VISIBLE);
            pinCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            scrollView.fullScroll(View.FOCUS_UP);
            pinCode.requestFocus();
            return false;
        } else if(pinCode.getText().toString().length() <6) {
            pinCodeError.setText("Pin code is not valid");
            pinCodeError.setVisibility(View.VISIBLE);
            pinCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            scrollView.fullScroll(View.FOCUS_UP);
            pinCode.requestFocus();
            return false;
        }else {
            pinCodeError.setVisibility(View.GONE);
            pinCode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_shadow));
        }
        return true;
    }

    /**
     * Unlike the other checks, failure here neither scrolls nor requests focus.
     */
    private boolean validateAddress() {
        if (address.getText().toString().trim().isEmpty()) {
            addressError.setVisibility(View.VISIBLE);
            address.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            return false;
        } else {
            addressError.setVisibility(View.GONE);
            address.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_shadow));
        }
        return true;
    }

    /**
     * The error border goes on mobileContainer, not on the EditText itself. The length check uses
     * the untrimmed text, so any 10 or more characters pass.
     */
    private boolean validateMobile() {
        if (mobile.getText().toString().trim().isEmpty()) {
            mobileError.setText("Please enter your mobile number");
            mobileError.setVisibility(View.VISIBLE);
            mobileContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            scrollView.fullScroll(View.FOCUS_UP);
            mobile.requestFocus();
            return false;
        } else if(mobile.getText().toString().length() < 10){
            mobileError.setText("Mobile number is not valid");
            mobileError.setVisibility(View.VISIBLE);
            mobileContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_red_error_border));
            scrollView.fullScroll(View.FOCUS_UP);
            mobile.requestFocus();
            return false;
        } else {
            mobileError.setVisibility(View.GONE);
            mobileContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_bg_with_shadow));
        }
        return true;
    }

    /**
     * Checks untrimmed text and shows no feedback. City is normally filled by lookupPinCode or
     * from the arguments.
     */
    private boolean validateCity() {
        if (city.getText().toString().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Same as validateCity; state is normally filled by lookupPinCode or from the arguments.
     */
    private boolean validateState() {
        if (state.getText().toString().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Shows the loading dialog, then resolves the current pin code. City is set from the returned
     * district.
     */
    private void lookupPinCode() {
        showProgress();
        TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).resolvePincode(pinCode.getText().toString()).enqueue(new Callback<PincodeResponse>() {
            @Override
            public void onResponse(Call<PincodeResponse> call, Response<PincodeResponse> response) {
                if (response.isSuccessful()) {
                    PincodeResponse pincodeResponse = response.body();
                    // When district or state comes back empty, a message is shown but the fields
                    // are still overwritten, so an empty result clears them and the later
                    // validateCity or validateState fails.
                    if (pincodeResponse.getDistrict().isEmpty() || pincodeResponse.getState().isEmpty()) {
                        AppUtils.getInstance().showMessage(getContext(), "Pin Code is invalid");
                    }
                    state.setText(pincodeResponse.getState());
                    city.setText(pincodeResponse.getDistrict());
                } else {
                    AppUtils.getInstance().showMessage(getContext(), "Pin Code is invalid");
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<PincodeResponse> call, Throwable t) {
                hideProgress();
                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }

    /**
     * Creates and shows a new dialog on every call.
     */
    private void showProgress() {
        progressDialog = LoadingDialog.newInstance(null, getActivity());
        progressDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Does nothing if no dialog was ever shown, or if the latest one is already dismissed or not
     * showing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismissing the dialog on pause keeps it from staying on screen while the fragment is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    /**
     * Once set, saves outside the registration and neighbour flows go to this callback instead of
     * the server.
     */
    public void setOnAddressSavedListener(AddressCallback listener) {
        this.listener = listener;
    }
}
