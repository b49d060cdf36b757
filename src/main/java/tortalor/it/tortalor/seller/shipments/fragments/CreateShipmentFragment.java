/*
 * Collects the pickup and drop pincodes, package weight and dimensions, order value and payment
 * mode for a shipment passed in as JSON. It then hands the updated shipment on as JSON to the
 * courier-selection screen, or to the review screen when the seller confirms manual delivery.
 * onCreateView parses the shipment and builds both tints before setupListeners wires the controls,
 * so every listener sees a non-null shipment and tints. For manual shipments the pincodes are
 * typed in, and each six-digit entry triggers a lookup that writes city and state into the
 * shipment. Otherwise the pincodes, cities and order value are prefilled from the shipment and
 * locked against touches.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.phone.models.PincodeResponse;
import tortalor.it.tortalor.seller.shipments.models.ShipmentDetails;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateShipmentFragment extends Fragment {

    @BindView(R.id.f_cr_sh_deliver_manual_checkbox)
    CheckBox mDeliverManuallyCheckbox;
    @BindView(R.id.f_cr_sh_pincode_pick)
    MyEditText mPickPincode;
    @BindView(R.id.f_cr_sh_pincode_pick_area)
    MyTextView mPickArea;
    @BindView(R.id.f_cr_sh_pincode_drop)
    MyEditText mDropPincode;
    @BindView(R.id.f_cr_sh_pincode_drop_area)
    MyTextView mDropArea;

    @BindView(R.id.f_cr_sh_weight)
    MyEditText mWeight;
    @BindView(R.id.f_cr_sh_length)
    MyEditText mLength;
    @BindView(R.id.f_cr_sh_breadth)
    MyEditText mBreadth;
    @BindView(R.id.f_cr_sh_height)
    MyEditText mHeight;
    @BindView(R.id.f_cr_sh_volumetric_weight)
    MyTextView mVolumetricWeight;

    @BindView(R.id.f_cr_sh_payment_cod)
    LinearLayout mCodLayout;
    @BindView(R.id.f_cr_sh_payment_cod_img)
    AppCompatImageView mCodImg;
    @BindView(R.id.f_cr_sh_payment_cod_text)
    MyTextView mCodText;
    @BindView(R.id.f_cr_sh_payment_prepaid)
    LinearLayout mPrepaidLayout;
    @BindView(R.id.f_cr_sh_payment_prepaid_img)
    AppCompatImageView mPrepaidImg;
    @BindView(R.id.f_cr_sh_payment_prepaid_text)
    MyTextView mPrepaidText;

    @BindView(R.id.f_cr_sh_order_val)
    MyEditText mOrderVal;
    @BindView(R.id.f_cr_sh_root)
    LinearLayout mRootLayout;

    /**
     * The mode pair drives paymentMode and the "Prepaid"/"COD" string. The Id pair only tells
     * fetchAreaForPincode which address to fill: 1 for the pickup (from) address, 2 for the drop
     * address.
     */
    private final int prepaidMode = 1, codMode = 2;
    private final int pickupAddressId = 1, dropAddressId = 2;
    private Context context;
    private Shipment shipment;
    /**
     * -1 means no payment mode is chosen yet, and the confirm button refuses to proceed while it
     * holds this value.
     */
    private int paymentMode = -1;
    DeliverManuallyDialog deliveryDialog;
    /**
     * Both tints are built in onCreateView and applied to an edit field's background by
     * showFieldError and clearFieldError.
     */
    ColorStateList errorTint, defaultTint;
    /**
     * Holds the most recently shown loading dialog so dismissProgressDialog can close it; each
     * lookup replaces it with a new instance.
     */
    private LoadingDialog progressDialog;

    public CreateShipmentFragment() {
    }

    /**
     * The shipment JSON is stored under "shipmentData" in the arguments, and onCreateView reads
     * the same key, so the two must match.
     */
    public static CreateShipmentFragment newInstance(String shipment) {
        CreateShipmentFragment createShipmentFragment = new CreateShipmentFragment();
        Bundle args = new Bundle();
        args.putString("shipmentData", shipment);
        createShipmentFragment.setArguments(args);
        return createShipmentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_shipment, container, false);
        // Binding must happen before setupListeners, which uses the bound fields; the returned
        // Unbinder is not kept.
        ButterKnife.bind(this, view);
        context = getContext();
        // The shipment is reparsed from the arguments on every view creation, so edits made to it
        // by an earlier view are not carried into a rebuilt view.
        shipment = new Gson().fromJson(getArguments().getString("shipmentData"), Shipment.class);
        defaultTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_grey_ef));
        errorTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red_error));
        setupListeners(view);
        return view;
    }

    /**
     * Needs shipment, context and both tints already set, as onCreateView guarantees.
     */
    private void setupListeners(View view) {
        RelativeLayout deliverManuallyWrapper = (RelativeLayout) view.findViewById(R.id.f_cr_sh_deliver_manual_wrapper);
        deliverManuallyWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the checkbox, which fires the checked-change listener
                // below, so the row and the box act the same.
                mDeliverManuallyCheckbox.setChecked(!mDeliverManuallyCheckbox.isChecked());
            }
        });
        mDeliverManuallyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing; only a check opens the confirmation.
                if (isChecked) showManualDeliveryConfirmation();
            }
        });

        // One dialog instance is created up front and reused for every tap on the info icon.
        final VolumetricWeightDialog volumetricWeightDialog = VolumetricWeightDialog.newInstance();
        view.findViewById(R.id.f_cr_sh_volumetric_weight_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumetricWeightDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        });

        view.findViewById(R.id.f_cr_sh_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the root layout, so no edit field keeps focus while validation
                // sets the error tints.
                AppUtils.getInstance().hideKeyboard(context, getActivity().getCurrentFocus());
                mRootLayout.requestFocus();
                // Field validation runs first and tints every bad field at once; the payment-mode
                // check applies only after all fields pass.
                if (!validateFields())
                    AppUtils.getInstance().showShortToast(context, context.getString(R.string.please_enter_all_details));
                else if (paymentMode == -1)
                    AppUtils.getInstance().showShortToast(context, context.getString(R.string.please_select_a_payment_mode));
                else proceedToCourierSelection();
            }
        });

        // Manual shipments hide the manual-delivery option and get editable pincodes with a live
        // lookup; other shipments get fixed values taken from the shipment.
        if (shipment.isManualShipment()) {
            deliverManuallyWrapper.setVisibility(View.GONE);
            mPickPincode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires only at exactly six characters, e.g. typing the sixth digit of 123456
                    // starts a lookup. Any other length clears the area label, which makes
                    // validateFields fail until a new lookup succeeds.
                    if (s.length() == 6) fetchAreaForPincode(s.toString(), pickupAddressId);
                    else mPickArea.setText("");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            mDropPincode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule for the drop pincode, filling the drop address instead.
                    if (s.length() == 6) fetchAreaForPincode(s.toString(), dropAddressId);
                    else mDropArea.setText("");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // The city goes into the area label, which validateFields requires to be non-empty.
            mPickArea.setText(shipment.getFromAddress().getCity());
            mPickPincode.setText(shipment.getFromAddress().getPincode());
            // Consume touches so the prefilled fields cannot be edited
            mPickPincode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });
            mDropArea.setText(shipment.getAddress().getCity());
            mDropPincode.setText(shipment.getAddress().getPincode());
            mDropPincode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // This branch needs shipment details to be present, since the order value is read from
            // them.
            mOrderVal.setText(AppUtils.getInstance().formatPrice(shipment.getShipmentDetails().getOrderValue()));
            mOrderVal.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mHeight.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // Each field's error tint is cleared as soon as it gains focus, so the red shows only
        // until the user returns to that field.
        mPickPincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mPickPincode);
            }
        });
        mDropPincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mDropPincode);
            }
        });
        mWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mWeight);
            }
        });

        // Shared by length, breadth and height. Once all three are non-empty, it shows the
        // chargeable weight from AppUtils.formatChargeableWeight through the x_kg string, e.g. for
        // 10, 20 and 30; otherwise it hides the label.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three fields are read instead of s, because the shared watcher cannot tell
                // which field changed.
                if (!mLength.getText().toString().isEmpty() && !mBreadth.getText().toString().isEmpty() &&
                        !mHeight.getText().toString().isEmpty()) {
                    mVolumetricWeight.setVisibility(View.VISIBLE);
                    try {
                        mVolumetricWeight.setText(getString(R.string.x_kg, AppUtils.formatChargeableWeight(Float.valueOf(mLength.getText().
                                        toString()),
                                Float.valueOf(mBreadth.getText().toString()), Float.valueOf(mHeight.getText().toString()))));
                    } catch (NumberFormatException e) {
                        mVolumetricWeight.setVisibility(View.GONE);
                    }
                } else if (mVolumetricWeight.getVisibility() == View.VISIBLE)
                    mVolumetricWeight.setVisibility(View.GONE);
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mLength);
            }
        });
        mLength.addTextChangedListener(textWatcher);
        mBreadth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mBreadth);
            }
        });
        mBreadth.addTextChangedListener(textWatcher);
        mHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mHeight);
            }
        });
        mHeight.addTextChangedListener(textWatcher);
        mOrderVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) clearFieldError(mOrderVal);
            }
        });
        mCodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a card sets the mode and restyles both cards; no control sets
                // paymentMode back to -1.
                paymentMode = codMode;
                updatePaymentModeViews();
            }
        });
        mPrepaidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMode = prepaidMode;
                updatePaymentModeViews();
            }
        });
    }

    /**
     * Shows a loading dialog and looks up the district and state for the pincode. On success it
     * writes pincode, city and state into the address chosen by addressTo (1 pickup, 2 drop) and
     * shows the city in that address's area label.
     */
    private void fetchAreaForPincode(final String pincode, final int addressTo) {
        showProgressDialog();
        TortalorApi.getInstance(ApiConfig.baseUrl, context).resolvePincode(pincode).enqueue(new Callback<PincodeResponse>() {
            @Override
            public void onResponse(Call<PincodeResponse> call, Response<PincodeResponse> response) {
                // A response that arrives after the activity is gone or finishing is ignored,
                // without touching the views.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    PincodeResponse pincodeResponse = response.body();
                    // An empty district or state counts as an invalid pincode: a message is shown
                    // and the address and area label stay unchanged, so validation keeps failing
                    // for that field.
                    if (pincodeResponse.getDistrict().isEmpty() || pincodeResponse.getState().isEmpty()) {
                        AppUtils.getInstance().showMessage(context, context.getString(R.string.pincode_is_invalid));
                        return;
                    }
                    if (addressTo == pickupAddressId) {
                        // The pincode is read from the field when the response arrives, not from
                        // the value that was looked up.
                        shipment.getFromAddress().setPincode(mPickPincode.getText().toString());
                        shipment.getFromAddress().setCity(pincodeResponse.getDistrict());
                        shipment.getFromAddress().setState(pincodeResponse.getState());
                        mPickArea.setText(shipment.getFromAddress().getCity());
                    } else if (addressTo == dropAddressId) {
                        shipment.getAddress().setPincode(mDropPincode.getText().toString());
                        shipment.getAddress().setCity(pincodeResponse.getDistrict());
                        shipment.getAddress().setState(pincodeResponse.getState());
                        mDropArea.setText(shipment.getAddress().getCity());
                    }
                } else {
                    dismissProgressDialog();
                    AppUtils.getInstance().showShortToast(context, null);
                }
            }

            @Override
            public void onFailure(Call<PincodeResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissProgressDialog();
                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }

    private void showProgressDialog() {
        // A fresh dialog is created for each lookup and replaces the previous reference.
        progressDialog = LoadingDialog.newInstance(null, context);
        progressDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        // Dismisses only when a dialog exists and is showing, so calls before any lookup or
        // repeated calls do nothing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing())
            progressDialog.dismiss();
    }

    /**
     * Checks every field without stopping at the first failure, so all invalid fields are tinted
     * in one pass; returns true only if every check passes.
     */
    private boolean validateFields() {
        boolean valid = true;
        // A pincode passes with at least six characters and a non-empty area label, which only a
        // successful lookup or the prefilled city fills.
        if (!mPickPincode.getText().toString().isEmpty() && mPickPincode.getText().toString().length() >= 6 &&
                !mPickArea.getText().toString().isEmpty()) {
            clearFieldError(mPickPincode);
        } else {
            valid = false;
            showFieldError(mPickPincode);
        }
        if (!mDropPincode.getText().toString().isEmpty() && mDropPincode.getText().toString().length() >= 6 &&
                !mDropArea.getText().toString().isEmpty()) {
            clearFieldError(mDropPincode);
        } else {
            valid = false;
            showFieldError(mDropPincode);
        }
        // Numeric fields must be non-empty and must not parse to zero: "0" or "0.0" fails, while
        // "0.5" passes. The same rule is repeated for length, breadth, height and order value.
        if (!mWeight.getText().toString().isEmpty() && parseOrZero(mWeight.getText().toString()) != 0.0f) {
            clearFieldError(mWeight);
        } else {
            valid = false;
            showFieldError(mWeight);
        }
        if (!mLength.getText().toString().isEmpty() && parseOrZero(mLength.getText().toString()) != 0.0f) {
            clearFieldError(mLength);
        } else {
            valid = false;
            showFieldError(mLength);
        }
        if (!mBreadth.getText().toString().isEmpty() && parseOrZero(mBreadth.getText().toString()) != 0.0f) {
            clearFieldError(mBreadth);
        } else {
            valid = false;
            showFieldError(mBreadth);
        }
        if (!mHeight.getText().toString().isEmpty() && parseOrZero(mHeight.getText().toString()) != 0.0f) {
            clearFieldError(mHeight);
        } else {
            valid = false;
            showFieldError(mHeight);
        }
        if (!mOrderVal.getText().toString().isEmpty() && parseOrZero(mOrderVal.getText().toString()) != 0.0f) {
            clearFieldError(mOrderVal);
        } else {
            valid = false;
            showFieldError(mOrderVal);
        }
        return valid;
    }

    private void showFieldError(MyEditText editText) {
        ViewCompat.setBackgroundTintList(editText, errorTint);
    }

    private void clearFieldError(MyEditText editText) {
        ViewCompat.setBackgroundTintList(editText, defaultTint);
    }

    private float parseOrZero(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    /**
     * Highlights the chosen card with the active background, medium font and full text colour, and
     * dims the other card. With paymentMode at -1 neither branch runs.
     */
    private void updatePaymentModeViews() {
        if (paymentMode == prepaidMode) {
            mPrepaidImg.setBackground(ContextCompat.getDrawable(context, R.drawable.active_card));
            mPrepaidText.setFont(getString(R.string.montserrat_medium_font_file));
            mPrepaidText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
            mCodImg.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle));
            mCodText.setFont(getString(R.string.montserrat_regular_font_file));
            mCodText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
        } else if (paymentMode == codMode) {
            mCodImg.setBackground(ContextCompat.getDrawable(context, R.drawable.active_card));
            mCodText.setFont(getString(R.string.montserrat_medium_font_file));
            mCodText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
            mPrepaidImg.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle));
            mPrepaidText.setFont(getString(R.string.montserrat_regular_font_file));
            mPrepaidText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
        }
    }

    /**
     * Writes the entered values and payment string into the shipment's details, then shows
     * SelectCourierFragment with the shipment serialized to JSON, using slide animations.
     */
    private void proceedToCourierSelection() {
        // Details are created here when absent; when already present they are updated in place,
        // keeping any other fields they hold.
        if (shipment.getShipmentDetails() == null) {
            ShipmentDetails shipmentDetails = new ShipmentDetails(Float.valueOf(mWeight.getText().toString()),
                    Float.valueOf(mLength.getText().toString()), Float.valueOf(mBreadth.getText().toString()),
                    Float.valueOf(mHeight.getText().toString()), Float.valueOf(mOrderVal.getText().toString()),
                    paymentMode == prepaidMode ? "Prepaid" : "COD");
            shipment.setShipmentDetails(shipmentDetails);
        } else {
            shipment.getShipmentDetails().setWeight(Float.valueOf(mWeight.getText().toString()));
            shipment.getShipmentDetails().setLength(Float.valueOf(mLength.getText().toString()));
            shipment.getShipmentDetails().setBreadth(Float.valueOf(mBreadth.getText().toString()));
            shipment.getShipmentDetails().setHeight(Float.valueOf(mHeight.getText().toString()));
            shipment.getShipmentDetails().setOrderValue(Float.valueOf(mOrderVal.getText().toString()));
            shipment.getShipmentDetails().setPaymentMode(paymentMode == prepaidMode ? "Prepaid" : "COD");
        }
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in,
                R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out).add(R.id.a_shipment_content,
                SelectCourierFragment.newInstance(new Gson().toJson(shipment))).
                addToBackStack(SelectCourierFragment.class.getSimpleName()).commit();
    }

    /**
     * Marks the shipment for manual delivery and opens the review screen with it as JSON, skipping
     * courier selection; it is reached only from the dialog's callback.
     */
    private void proceedToReview() {
        shipment.setDeliverManually(true);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in,
                R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out).
                add(R.id.a_shipment_content, ReviewShipmentFragment.createWithShipmentData(new Gson().toJson(shipment))).
                addToBackStack(ReviewShipmentFragment.class.getSimpleName()).commit();
    }

    /**
     * Runs every time the box becomes checked: it schedules an uncheck after 500 ms so the box
     * never stays checked, and opens the dialog whose callback leads on to review.
     */
    private void showManualDeliveryConfirmation() {
        // Uncheck again shortly; the dialog decides whether to deliver manually
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeliverManuallyCheckbox.setChecked(false);
            }
        }, 500);
        // Stored in a field, but each new check replaces it with a fresh dialog.
        deliveryDialog = DeliverManuallyDialog.newInstance(new NoArgCallback() {
            @Override
            public void onAction() {
                proceedToReview();
            }
        });
        deliveryDialog.show(getActivity().getSupportFragmentManager(), null);
    }
}
