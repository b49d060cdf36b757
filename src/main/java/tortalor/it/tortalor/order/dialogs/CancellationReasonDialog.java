/*
 * Asks the user for a cancellation reason and hands the chosen text to a StringCallback.
 * newInstance stores the reasons JSON as a string in the fragment arguments, plus product details
 * when a single product is cancelled. onCreateView inflates and binds the layout, then calls
 * loadReasons, which parses that JSON, builds one radio button per reason and shows either a
 * product review panel or the reason list. Picking the last reason opens a free-text box, and
 * confirm then sends the typed text instead of the chosen label. Sending a reason does not dismiss
 * the dialog.
 */
package tortalor.it.tortalor.order.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.views.GlobalRadioButton;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Class for handling order cancellation. A selection for reason is made before cancel operation.
 *
 */
public class CancellationReasonDialog extends DialogFragment {
    View view;
    /**
     * Parsed from the "contents" argument; holds the title string and the reasons array.
     */
    JSONObject reasonsConfig;
    RadioGroup reasonGroup;
    /**
     * Label of the checked radio button, or null until one is checked.
     */
    String selectedReason;

    private StringCallback reasonListener;
    /**
     * Read from the arguments in loadReasons; true only for the product variant of newInstance.
     */
    private boolean cancellingProduct = false;

    @BindView(R.id.v_cr_reasons_container)
    LinearLayout cancelReasonView;

    @BindView(R.id.v_cr_product_container)
    RelativeLayout productView;

    @BindView(R.id.v_cr_prd_confirm_cancellation_btn)
    MyTextView confirmCancellation;

    @BindView(R.id.v_cr_desc)
    MyTextView cancellationReasonDesc;

    @BindView(R.id.v_cr_enter_reason_container)
    ExpandableLinearLayout enterReasonContainer;

    @BindView(R.id.v_cr_custom_reason)
    MyEditText customReason;

    @BindView(R.id.v_cr_content)
    ScrollView rootView;

    public static CancellationReasonDialog newInstance(Context context, JSONObject reasons) {
        CancellationReasonDialog dialog = new CancellationReasonDialog();

        Bundle args = new Bundle();
        // Show configured cancel reasons or fallback on default
        if (reasons == null) reasons = AppUtils.buildCancelReasons(context);
        // The JSON is stored as a string in the arguments, which survive fragment re-creation;
        // loadReasons parses it back.
        args.putString("contents", reasons.toString());
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Product variant: reasons is used as given, with no default, so a null value throws on
     * toString.
     */
    public static CancellationReasonDialog newInstance(Context context, String productName, String productImage, String productQuantity, String productAmount, JSONObject reasons) {
        CancellationReasonDialog dialog = new CancellationReasonDialog();

        Bundle args = new Bundle();
        args.putString("productName", productName);
        args.putString("productImage", productImage);
        args.putString("productQuantity", productQuantity);
        args.putString("productAmount", productAmount);
        args.putBoolean("cancellingProduct", true);

        args.putString("contents", reasons.toString());
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_cancellation_reason, container, false);

        ButterKnife.bind(this, view);

        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs after ButterKnife.bind because it uses the bound fields.
        loadReasons();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        double screenWidthRatio = 0.95;

        // A screen width of 1080 gives (int)(0.95 × 1080) = 1026.
        int dialogWidth = (int) (screenWidthRatio * AppUtils.getInstance().getScreenWidth());

        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void loadReasons() {
        try {
            reasonsConfig = new JSONObject(getArguments().getString("contents"));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        MyTextView cancelTitle = view.findViewById(R.id.v_cr_title);
        // A missing title key leaves the title blank rather than throwing.
        cancelTitle.setText(reasonsConfig.optString("title"));

        if (getArguments() != null){
            // getBoolean yields false when the key is absent, as it is for the reason-only
            // newInstance.
            cancellingProduct = getArguments().getBoolean("cancellingProduct");
        }

        confirmCancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expanded free-text box means the last reason is chosen, so the typed text
                // wins over selectedReason.
                if(enterReasonContainer.isExpanded()){
                    // Blank or whitespace-only text is refused with a toast; other text is sent
                    // untrimmed, so "  late " goes out with its spaces.
                    if (!customReason.getText().toString().trim().isEmpty()) {
                        notifyReasonSelected(customReason.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "Reason is empty, Please enter something", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no reason checked yet, a toast asks for one and nothing is sent.
                    if (TextUtils.isEmpty(selectedReason)) {
                        Toast.makeText(getContext(), "Please select a reason.", Toast.LENGTH_SHORT).show();
                    } else {
                        notifyReasonSelected(selectedReason);
                    }
                }
            }
        });

        // Built before either panel is chosen, so the reason list is ready when the product
        // panel's cancel button reveals it.
        addReasonOptions(customReason);

        // Product mode first shows the product for review with the reason list hidden; tapping
        // v_cr_prd_cancel_btn switches to the reason list and makes the confirm button visible.
        if (cancellingProduct) {
            productView.setVisibility(View.VISIBLE);
            cancelReasonView.setVisibility(View.GONE);
            cancellationReasonDesc.setText(getActivity().getResources().getString(R.string.please_review_order_to_be_cancelled));
            ImageUrls.loadImage(getArguments().getString("productImage"),
                    (SimpleDraweeView) productView.findViewById(R.id.v_cr_prd_img), "small");

            MyTextView productName = productView.findViewById(R.id.v_cr_prd_title);
            productName.setText(getArguments().getString("productName"));

            MyTextView productQuantity = productView.findViewById(R.id.v_cr_prd_quantity);
            productQuantity.setText(getArguments().getString("productQuantity"));

            MyTextView productAmount = productView.findViewById(R.id.v_cr_prd_amount);
            productAmount.setText(AppUtils.getInstance().formatRupeeString(getContext(), getArguments().getString("productAmount")));

            view.findViewById(R.id.v_cr_prd_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productView.setVisibility(View.GONE);
                    cancelReasonView.setVisibility(View.VISIBLE);
                    confirmCancellation.setVisibility(View.VISIBLE);
                    cancellationReasonDesc.setText(getActivity().getResources().getString(R.string.pls_select_reason_to_cancel));
                }
            });
        } else {
            productView.setVisibility(View.GONE);
            cancelReasonView.setVisibility(View.VISIBLE);
            confirmCancellation.setVisibility(View.VISIBLE);
            cancellationReasonDesc.setText(getActivity().getResources().getString(R.string.pls_select_reason_to_cancel));
        }

        view.findViewById(R.id.v_cr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without notifying the listener.
                getDialog().dismiss();
            }
        });
    }

    /**
     * Show reason options from the dialog contents.
     */
    private void addReasonOptions(EditText reasonFreeText) {
        JSONArray reasons = reasonsConfig.optJSONArray("reasons");

        reasonGroup = new RadioGroup(getActivity());

        GlobalRadioButton[] options = new GlobalRadioButton[reasons.length()];

        for (int i = 0; i < reasons.length(); i++) {
            // Each row is inflated with no parent, so the RadioGroup supplies its layout params on
            // addView.
            options[i] = (GlobalRadioButton) getActivity().getLayoutInflater().inflate(R.layout.view_cancellation_reason_row, null);

            // The index becomes the view id, so ids run from 0 to n-1 inside this group, and the
            // RadioGroup tracks the checked button by that id.
            options[i].setId(i);
            options[i].setText(reasons.optString(i));

            reasonGroup.addView(options[i]);

        }

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GlobalRadioButton button = group.findViewById(group.getCheckedRadioButtonId());

                if (button.isChecked()) {
                    // Stored even for the last reason; confirm ignores it while the free-text box
                    // is expanded.
                    selectedReason = button.getText().toString();

                    // the last reason in the array opens the free-text entry
                    if (button.getText().toString().equalsIgnoreCase(reasons.optString(reasons.length() - 1))) {
                        enterReasonContainer.expand();
                        reasonFreeText.requestFocus();
                        reasonFreeText.setText("");
                        // Scrolls the confirm button into view while the keyboard opens.
                        rootView.smoothScrollTo(confirmCancellation.getLeft(), confirmCancellation.getTop());
                        AppUtils.getInstance().showKeyboard(getContext(), reasonFreeText);
                    } else  {
                        // Picking any other reason folds the box away; its text stays but is no
                        // longer sent.
                        enterReasonContainer.collapse();
                    }
                }
            }
        });

        cancelReasonView.addView(reasonGroup);
    }

    /**
     * Selected cancellation reason.
     *
     * @param cancel_reason - Reason for cancelling transaction
     */
    private void notifyReasonSelected(String cancel_reason) {
        // With no listener set, the reason is dropped.
        if (reasonListener != null) {
            reasonListener.onString(cancel_reason);
        }
    }

    /**
     * Must be set before the user confirms, or confirm has no effect.
     */
    public void setReasonListener(StringCallback reasonListener) {
        this.reasonListener = reasonListener;
    }
}
