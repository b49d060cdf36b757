/*
 * Shows a form for sending a return or replacement request for one order item: the user picks a
 * quantity with a plus/minus stepper, chooses a reason from radio buttons or types one, and then
 * the request is posted. onCreateView reads the arguments packed by newInstance, builds the reason
 * list, wires the stepper and submit button, and fills the product header. The click listeners
 * share selectedQuantity and reason with submitRequest. submitRequest calls the return or replace
 * endpoint according to requestType and, on success, routes to the active-returns screen and
 * closes the host activity.
 */
package tortalor.it.tortalor.order.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.common.views.GlobalRadioButton;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.params.Spacer;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class RequestReturnFragment extends Fragment {
    @BindView(R.id.v_cqr_quantity)
    MyTextView quantityView;
    @BindView(R.id.f_rr_cq_layout)
    LinearLayout changeQuantityCard;
    @BindView(R.id.v_cqr_increment)
    MyTextView increaseQuantity;
    @BindView(R.id.v_cqr_decrement)
    MyTextView decreaseQuantity;
    @BindView(R.id.f_rr_reasons_container)
    LinearLayout reasonsContainer;
    @BindView(R.id.f_rr_enter_reason_container)
    ExpandableLinearLayout expandableCustomReasonContainer;
    @BindView(R.id.f_rr_custom_reason)
    MyEditText customReason;
    @BindView(R.id.f_rr_desc)
    MyTextView desc;
    @BindView(R.id.f_rr_return_btn)
    MyTextView returnBtn;

    /**
     * Upper bound for the stepper, taken from the quantity argument; the plus button stops once
     * the count reaches it.
     */
    int maxQuantity;
    String itemId;
    /**
     * Holds the text of the checked preset reason. It is left empty while the free-text option is
     * active, so the submit handler takes the typed text instead.
     */
    String reason = "";
    /**
     * Current stepper value. It starts at 0, which the submit handler rejects, so the user has to
     * press plus at least once.
     */
    int selectedQuantity = 0;
    int requestType;

    View rootView;

    private Context context;
    /**
     * Hex colour string from shared preferences, passed to Color.parseColor to tint an enabled
     * stepper arrow.
     */
    private String primaryColor;

 //   request_type 0 -> return request_type 1 => replace
    public static RequestReturnFragment newInstance(String image, String title, int quantity, String id, int requestType) {

        // The quantity is stored under the key "quantityView" and the request type under "type".
        // onCreateView reads the same keys, so both sides must change together.
        Bundle args = new Bundle();
        args.putString("image", image);
        args.putString("title", title);
        args.putInt("quantityView", quantity);
        args.putString("id", id);
        args.putInt("type", requestType);

        RequestReturnFragment fragment = new RequestReturnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_request_return, container, false);
        context = getContext();
        // When no colour is saved, black is used for the active stepper tint.
        SharedPreferences preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE);
        primaryColor = preferences.getString("colorPrimary", "#000000");
        // Binding must happen before the setup calls below, because they use the annotated view
        // fields.
        ButterKnife.bind(this, rootView);
        itemId = getArguments().getString("id");
        maxQuantity = getArguments().getInt("quantityView");
        requestType = getArguments().getInt("type");
        // The arguments are read first, since setupButtons branches on requestType and caps the
        // stepper with maxQuantity.
        setupReasons(rootView);
        setupButtons();
        return rootView;
    }

    private void setupReasons(View view) {
        // Twelve reasons are packed into a JSON object and read back with optJSONArray. The final
        // entry is the localized "reason not listed" text, which the listener below treats as the
        // free-text option.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", getContext().getResources().getString(R.string.cancel_order));
            JSONArray stringArray = new JSONArray();
            stringArray.put("Better price available somewhere else");
            stringArray.put("Performance or quality not adequate");
            stringArray.put("Incompatible or not useful");
            stringArray.put("Damaged product , shipment box is ok");
            stringArray.put("Damaged product packaging, shipment box is ok");
            stringArray.put("Damaged product, shipment box is damaged");
            stringArray.put("Defective product");
            stringArray.put("Item arrived late");
            stringArray.put("Missing parts or accessories");
            stringArray.put("Wrong item received");
            stringArray.put("Inaccurate product description in app");
            stringArray.put(getContext().getResources().getString(R.string.reason_not_listed));
            jsonObject.put("reasons", stringArray);
        } catch (JSONException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

        final JSONArray reasons = jsonObject.optJSONArray("reasons");
        RadioGroup rg = new RadioGroup(getActivity()); //create the RadioGroup
        final GlobalRadioButton[] rb = new GlobalRadioButton[reasons.length()];
        for (int row = 0; row < reasons.length(); row++) {
            rb[row] = (GlobalRadioButton) getActivity().getLayoutInflater().inflate(R.layout.view_cancellation_reason_row, null);
            // Each button's id is its row index, so a checked id corresponds to the same position
            // in reasons.
            rb[row].setId(row);
            rb[row].setText(reasons.optString(row));
            rg.addView(rb[row]);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up inside the group, and its text becomes the
                // stored reason.
                GlobalRadioButton radioButton = (GlobalRadioButton) group.findViewById(group.getCheckedRadioButtonId());
                if (radioButton.isChecked()) {
                    reason = radioButton.getText().toString();
                    // the last entry lets the user type a custom reason
                    if (radioButton.getText().toString().equalsIgnoreCase(reasons.optString(reasons.length() - 1))) {
                        expandableCustomReasonContainer.expand();
                        reason = "";
                        customReason.requestFocus();
                        customReason.setText("");
                    } else {
                        AppUtils.getInstance().hideKeyboard(getContext(), customReason);
                        expandableCustomReasonContainer.collapse();
                    }
                }
            }
        });
        reasonsContainer.addView(rg); //you add the whole RadioGroup to the layout
    }

    private void setupButtons() {
        // Values other than 0 and 1 keep the layout's own texts for the description and button.
        if (requestType == 0) {
            desc.setText("Please enter the Quantity you want to return");
            returnBtn.setText("Return");
        } else if (requestType == 1) {
            desc.setText("Please enter the Quantity you want to replace");
            returnBtn.setText("Replace");
        }
        returnBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Checks run in order: quantity first, then reason, so a request with no quantity
                // never reaches the reason check.
                if (selectedQuantity == 0) {
                    AppUtils.getInstance().showMessage(getContext(), "Please select quantity to return / replace.");
                    return;
                }

                // When the free-text box is open, its contents replace the stored reason. Because
                // choosing that option cleared reason, an empty box yields an empty reason and the
                // toast below.
                if (expandableCustomReasonContainer.isExpanded()) {
                    reason = customReason.getText().toString();
                }
                if (reason.isEmpty()) {
                    Toast.makeText(getActivity(), "Please give a reason for your return / replace.", Toast.LENGTH_SHORT).show();
                } else {
                    submitRequest(reason);
                }

            }
        });

        // The stepper listeners compare against this copy of the upper bound, taken once at setup.
        final int max = maxQuantity;
        increaseQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count is re-read from the displayed label on every click, so the label is
                // the source of truth and must hold an integer string. Example with max 3: label
                // "2" becomes 3, the plus arrow greys out and the minus arrow takes the primary
                // colour.
                selectedQuantity = Integer.parseInt(quantityView.getText().toString());
                if (selectedQuantity == max) {
                    return;
                }
                selectedQuantity++;
                quantityView.setText(String.valueOf(selectedQuantity));

                if (selectedQuantity == max) {
                    increaseQuantity.setTextColor(ContextCompat.getColor(getContext(), R.color.black_o_30));
                } else {
                    increaseQuantity.setTextColor(Color.parseColor(primaryColor));
                }
                if (selectedQuantity == 0) {
                    decreaseQuantity.setTextColor(ContextCompat.getColor(getContext(), R.color.black_o_30));
                } else {
                    decreaseQuantity.setTextColor(Color.parseColor(primaryColor));
                }

                // The submit button gets the gradient background once the count is positive; the
                // minus handler switches it back to grey at 0.
                if (selectedQuantity > 0) {
                    returnBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.purple_gradient));
                }
            }
        });

        decreaseQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the plus handler. Example with max 3 and label "3": the count drops to
                // 2, both arrows take the primary colour, and the button keeps its gradient.
                selectedQuantity = Integer.parseInt(quantityView.getText().toString());
                if (selectedQuantity == 0) {
                    return;
                }

                selectedQuantity--;
                quantityView.setText(String.valueOf(selectedQuantity));

                if (selectedQuantity == 0) {
                    decreaseQuantity.setTextColor(ContextCompat.getColor(getContext(), R.color.black_o_30));
                } else {
                    decreaseQuantity.setTextColor(Color.parseColor(primaryColor));
                }
                if (selectedQuantity == max) {
                    increaseQuantity.setTextColor(ContextCompat.getColor(getContext(), R.color.black_o_30));
                } else {
                    increaseQuantity.setTextColor(Color.parseColor(primaryColor));
                }

                if (selectedQuantity == 0) {
                    returnBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.cool_grey));
                }
            }
        });

        loadProductInfo();
    }

    private void loadProductInfo() {
        // Header data comes straight from the arguments. The image is requested at the "small"
        // size, and the count line is formatted from maxQuantity with the word "unit".
        String image = getArguments().getString("image");
        SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(R.id.f_rr_product_img);
        ImageUrls.loadImage(image, imageView, "small");

        String title = getArguments().getString("title");
        MyTextView productTitle = (MyTextView) rootView.findViewById(R.id.f_rr_product_title);
        productTitle.setText(title);

        MyTextView productQuantity = (MyTextView) rootView.findViewById(R.id.f_rr_product_quantity);
        productQuantity.setText(AppUtils.getInstance().formatCount(maxQuantity, "unit"));
    }

    private void submitRequest(String reason) {
        // Without a network the request is not attempted and no loading dialog is shown.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), "No Internet. Please check your network connection and try again.");
            return;
        }

        // The dialog is shown before the call is enqueued and is dismissed in both callbacks,
        // unless the fragment has lost its activity by then.
        final LoadingDialog loadingDialog = LoadingDialog.newInstance(null, getContext());
        loadingDialog.show(getActivity().getSupportFragmentManager(), null);

        HashMap<String, Object> params = new HashMap<>();
        params.put("quantity", selectedQuantity);
        params.put("reason", reason);


        // The endpoint is chosen by requestType; both receive the item id and the same quantity
        // and reason map.
        Call<ResponseStatus> call = null;
        if (requestType == 0)
            call = TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).returnProduct(itemId, params);
        else if (requestType == 1)
            call = TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).replaceProduct(itemId, params);
        call.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                // Callbacks arrive asynchronously; if the fragment is detached by then, no view or
                // activity is touched.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    //your return request has been successfully received!
                    DeepLinkRouter.openLink("returns/active/clearTop", getContext());
                    EventBus.getDefault().postSticky(new Spacer());
                    getActivity().finish();
                } else {
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
                if (loadingDialog != null && loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                if (getActivity() == null) return;
                AppUtils.getInstance().showMessage(getContext(), null);
                if (loadingDialog != null && loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so it is restored whenever this fragment comes
        // back to the foreground.
        updateTitle();
    }

    private void updateTitle() {
        // The cast expects an AppCompatActivity host. The null checks skip the update when the
        // fragment is detached or the host has no support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            if (requestType == 0)
                activity.getSupportActionBar().setTitle(getString(R.string.request_return_fragment_title));
            else if (requestType == 1)
                activity.getSupportActionBar().setTitle(getString(R.string.request_replacement_fragment_title));
        }
    }

}
