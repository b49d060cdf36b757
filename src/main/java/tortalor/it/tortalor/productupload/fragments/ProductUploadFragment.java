/*
 * Builds and runs one product entry form on an upload screen. It fills the form from a
 * ProductDraft, collects images, prices, tax and category-specific fields, and writes them back
 * into that draft before publishing. Category fields are read once from a Firebase keyValues node
 * and turned into rows, and each row's input view is stored under its dbKey in requiredFieldViews
 * or optionalFieldViews, which validateForm and saveFormToProduct read later. Images travel from
 * the camera, the gallery or the picker sheet through CopyImageTask and ResizeImageTask into
 * uploadImage. uploadImage sends each one to Cloudinary and records the returned URL in the image
 * adapter. The publish click runs validateForm, then saveFormToProduct, then publishProduct, and
 * the duplicate and delete actions cast the host activity to ProductUploadDetailsActivity.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.listeners.StringPairCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.productupload.ProductUploadCategoryActivity;
import tortalor.it.tortalor.productupload.ProductUploadDetailsActivity;
import tortalor.it.tortalor.productupload.adapters.CustomKeywordAdapter;
import tortalor.it.tortalor.productupload.adapters.PriceListAdapter;
import tortalor.it.tortalor.productupload.adapters.ProductImageAdapter;
import tortalor.it.tortalor.productupload.models.PriceTier;
import tortalor.it.tortalor.productupload.models.ProductDraft;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both factories set productData directly on the new instance. A fragment made with the plain
 * constructor has a null draft, and initViews dereferences it straight away.
 */
public class ProductUploadFragment extends Fragment {

    /**
     * Cached in onCreateView before initViews runs. The listeners, dialogs and background tasks
     * below use these for toasts, colours, resource lookups and content resolution.
     */
    private Context context;
    private FragmentActivity activity;

    private View rootView;
    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 88.9830 formats as
     * "88.98" and 100.0 as "100". DecimalFormat rounds half-even by default and uses the default
     * locale's decimal separator.
     */
    public static DecimalFormat priceFormat = new DecimalFormat("#.##");

    /**
     * Holds the local image URIs shown in the horizontal strip and, once an upload finishes, the
     * Cloudinary URL paired with each one. validateForm checks it for emptiness, and
     * saveFormToProduct copies its lists and cover selection into the draft.
     */
    private ProductImageAdapter imageAdapter;

    private Spinner taxRateSpinner;

    private MyEditText productNameInput;
    private MyEditText lotSizeInput;
    private MyEditText hsnCodeInput;

    /**
     * Showcase price tiers. The adapter is created the first time showcase pricing is shown,
     * either at start-up or when the switch is turned on.
     */
    private PriceListAdapter unbilledPriceAdapter;
    private PriceListAdapter billedPriceAdapter;
    /**
     * Its entries reuse PriceTier as a free-form key/value pair: minQty holds the detail name and
     * pricePerUnit holds its value.
     */
    private CustomKeywordAdapter customDetailsAdapter;

    private BottomSheetLayout bottomSheet;

    /**
     * Set by launchCamera just before the camera starts. The camera app writes into this file, and
     * onActivityResult reads it again for request code 0.
     */
    private File photoFile;

    private GlobalLoadingButton publishButton;

    /**
     * The draft this form edits. saveFormToProduct writes every field back into it, and
     * publishProduct and the host activity's addProduct receive this same object.
     */
    public ProductDraft productData;

    /**
     * Each map is keyed by a field's dbKey. The value is the MyTextView, MyEditText or
     * SwitchCompat created for that field's row, which is why readers try each cast in turn.
     */
    private Map<String, Object> requiredFieldViews;
    private Map<String, Object> optionalFieldViews;

    /**
     * Maps a field's _id to its dbKey, so parent and child links, which are stored as ids, can
     * find the views kept under dbKeys.
     */
    private Map<String, String> dbKeyById = new HashMap<>();
    /**
     * Maps a parent field's _id to the _id of the field that depends on it. Only one child is kept
     * per parent; a later child with the same parent replaces an earlier one.
     */
    private Map<String, String> childIdByParentId = new HashMap<>();
    /**
     * Maps a field's _id to the _id of the value picked for it. The auto-fill dialog callback
     * fills it, and for copied drafts so does the lookup of a parent's existing value.
     */
    private Map<String, String> selectedValueIds = new HashMap<>();
    /**
     * Maps a field's _id to its ref path under keyValues. It is used to query a parent field's
     * values by name.
     */
    private Map<String, String> refById = new HashMap<>();

    private NestedScrollView scrollView;

    /**
     * Static, so it holds whatever the most recent newInstance or newInstanceFrom call set, and
     * every instance reads that same value in initViews.
     */
    private static boolean isNewProduct;

    /**
     * Cleared by undo. The delayed removal started by the delete icon checks this flag when it
     * fires, three seconds later.
     */
    private boolean pendingDelete = true;

    /**
     * Starts a blank draft holding only the category path and the flag that decides whether the
     * custom details list is shown.
     */
    public static ProductUploadFragment newInstance(String category_ref, String category, String subcategory, boolean customDetails) {
        ProductUploadFragment fragment = new ProductUploadFragment();
        isNewProduct = true;
        fragment.productData = new ProductDraft();
        fragment.productData.category = category;
        fragment.productData.subcategory = subcategory;
        fragment.productData.category_ref = category_ref;
        fragment.productData.customDetails = customDetails;
        return fragment;
    }

    /**
     * Works on draft.copy() rather than the passed draft and marks the form as an existing
     * product. That makes initViews hide the action buttons and show the delete icon.
     */
    public static ProductUploadFragment newInstanceFrom(ProductDraft draft) {
        ProductUploadFragment fragment = new ProductUploadFragment();
        isNewProduct = false;
        fragment.productData = draft.copy();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and activity must be cached before initViews, because initViews and the
        // listeners it attaches use them.
        rootView = inflater.inflate(R.layout.fragment_product_upload, container, false);
        context = getContext();
        activity = getActivity();
        initViews();
        return rootView;
    }

    private void initViews() {
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        bottomSheet = (BottomSheetLayout) rootView.findViewById(R.id.a_profile_bottomsheet);
        publishButton = (GlobalLoadingButton) rootView.findViewById(R.id.publish2);

        // Images scroll horizontally. For a copied draft, the adapter starts with the local URIs,
        // their already uploaded Cloudinary URLs and the previous cover selection.
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.abcd2);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if(productData.copy) {
            imageAdapter = new ProductImageAdapter(context, productData.localImageUrl);
            imageAdapter.addUploadedImages(productData.imageCloudinaryUrls);
            imageAdapter.selectedImage = productData.coverPicLocal;
        } else {
            imageAdapter = new ProductImageAdapter(context, new ArrayList<>());
        }
        list.setAdapter(imageAdapter);

        // A tap first passes through the storage permission check. The picker sheet opens only if
        // that permission is already held.
        ImageButton imageUploadBtn = (ImageButton) rootView.findViewById(R.id.abcd);
        imageUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });

        MyTextView categoryLabel = (MyTextView) rootView.findViewById(R.id.f_upl_det_category);
        categoryLabel.setText(productData.category + " > " + productData.subcategory);
        categoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP together with NEW_TASK returns to the category chooser and clears any
                // activities above it in the task, this one included, if the chooser is already
                // there.
                Intent intent = new Intent(context, ProductUploadCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        SimpleDraweeView dummyImage = (SimpleDraweeView) rootView.findViewById(R.id.dummy_image);
        dummyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductUploadCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        productNameInput = (MyEditText) rootView.findViewById(R.id.product_name);
        lotSizeInput = (MyEditText) rootView.findViewById(R.id.lot_size);
        if(productData.copy) {
            productNameInput.setText(productData.productName);
            lotSizeInput.setText(productData.lotSize);
        }

        productNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An Enter key press leaves a trailing newline. The newline is cut and focus moves
                // to lot size. The setText call fires this watcher again, but the text no longer
                // ends in a newline, so it stops there.
                if(editable.length() > 0 && editable.charAt(editable.length() -1) == '\n') {
                    productNameInput.setText(editable.subSequence(0, editable.length() -1));
                    lotSizeInput.requestFocus();
                }
            }
        });

        final RelativeLayout priceTable = (RelativeLayout) rootView.findViewById(R.id.price_table2);

        RecyclerView customKeywordsRecyclerView = (RecyclerView) rootView.findViewById(R.id.cust_det_recycler_view);
        customKeywordsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        customDetailsAdapter = new CustomKeywordAdapter(context);
        customKeywordsRecyclerView.setAdapter(customDetailsAdapter);

        // Only drafts created with customDetails set show the free-form key/value list; otherwise
        // both the list and its section header are hidden.
        if(!productData.customDetails) {
            customKeywordsRecyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.cust_det).setVisibility(View.GONE);
        }

        final RecyclerView priceList = (RecyclerView) rootView.findViewById(R.id.price_list2);
        priceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        RelativeLayout unbilledSwitchContainer = (RelativeLayout) rootView.findViewById(R.id.unbilled_switch_compat);
        SwitchCompat unbilledSwitch = (SwitchCompat) unbilledSwitchContainer.findViewById(R.id.field_value2);

        // Showcase pricing starts enabled unless the draft says otherwise. setChecked runs before
        // the listener below is attached, so it does not trigger that listener's tax-adjusted
        // seeding.
        if(!productData.showcaseUnavailable) {
            unbilledSwitch.setChecked(true);
            // With no showcase tiers yet, each billed tier's price per unit and minimum quantity
            // are copied into new PriceTier objects, with no tax division. Later edits therefore
            // change these objects and not the billed ones.
            if(productData.unbilledPrice.size() == 0) {
                for (PriceTier priceTier : productData.billedPrice) {
                    productData.unbilledPrice.add(new PriceTier(priceTier.getPricePerUnit(), priceTier.getMinQty()));
                }
            }
            // The check lets a rebuilt view reuse an adapter the fragment already holds instead of
            // making a second one.
            if(unbilledPriceAdapter == null) {
                unbilledPriceAdapter = new PriceListAdapter(context, productData.unbilledPrice);
            }
            priceList.setAdapter(unbilledPriceAdapter);

            priceTable.setVisibility(View.VISIBLE);
            priceList.setVisibility(View.VISIBLE);
        }

        // Turning the switch on shows the showcase table and seeds tiers from billed prices when
        // needed. Turning it off only hides the table and leaves the tiers in the draft.
        unbilledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    productData.showcaseUnavailable = false;

                    // Tiers are seeded only when the list is empty or is still the billed list
                    // that saveFormToProduct shares, so toggling the switch off and on keeps
                    // whatever the user typed and showcase edits never reach the billed tiers.
                    if(productData.unbilledPrice.size() == 0 || productData.unbilledPrice == productData.billedPrice) {
                        productData.unbilledPrice = new ArrayList<>();
                        // The last character of the selected tax item is dropped before parsing,
                        // so an item such as "18%" becomes 18.0. taxRateSpinner is assigned
                        // further down in initViews, which is fine because this listener only runs
                        // on a later user toggle.
                        Double taxRate = Double.parseDouble(taxRateSpinner.getSelectedItem().toString().substring(0, taxRateSpinner.getSelectedItem().toString().length() - 1));
                        for (PriceTier priceTier : productData.billedPrice) {
                            // The plain price per unit is the fallback. It is used unchanged when
                            // the tier's final price cannot be parsed as a number.
                            String finalPricePerUnit = priceTier.getPricePerUnit();
                            try {
                                // Strips tax out of the billed final price. For example, a final
                                // price of 118 at a rate of 18 gives 118 * 100 / 118 = 100, and
                                // 105 at 18 gives 88.983…, which priceFormat writes as "88.98".
                                finalPricePerUnit = priceFormat.format(Double.parseDouble(priceTier.getFinalPricePerUnit()) * 100 / (taxRate + 100));
                            } catch (NumberFormatException ex) {

                            }
                            productData.unbilledPrice.add(new PriceTier(finalPricePerUnit, priceTier.getMinQty()));
                        }
                    }
                        if(unbilledPriceAdapter == null) {
                        unbilledPriceAdapter = new PriceListAdapter(context, productData.unbilledPrice);
                    }
                    priceList.setAdapter(unbilledPriceAdapter);

                    priceTable.setVisibility(View.VISIBLE);
                    priceList.setVisibility(View.VISIBLE);
                } else {
                    // Only the flag and the visibility change. The tiers stay, so turning the
                    // switch back on shows what the user had typed.
                    productData.showcaseUnavailable = true;
                    priceTable.setVisibility(View.GONE);
                    priceList.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout billedPriceContainer = (RelativeLayout) rootView.findViewById(R.id.billed_price_table);
        RecyclerView billedPriceList = (RecyclerView) billedPriceContainer.findViewById(R.id.price_list);
        billedPriceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The billed adapter is built over productData.billedPrice itself, so its entries are the
        // draft's billed list until saveFormToProduct reassigns them.
        billedPriceAdapter = new PriceListAdapter(context, productData.billedPrice, "billed");
        billedPriceList.setAdapter(billedPriceAdapter);

        RelativeLayout billedPriceForm = (RelativeLayout) rootView.findViewById(R.id.billed_pricing_form);
        RelativeLayout billedSwitchContainer = (RelativeLayout) rootView.findViewById(R.id.billed_switch_compat);
        SwitchCompat billedSwitch = (SwitchCompat) billedSwitchContainer.findViewById(R.id.field_value2);
        // unavailable means billed pricing is switched off. As with the showcase switch, the
        // initial state is set before the listener exists, so setting it triggers no listener.
        if(!productData.unavailable) {
            billedSwitch.setChecked(true);
            billedPriceForm.setVisibility(View.VISIBLE);
        } else {
            billedSwitch.setChecked(false);
            billedPriceForm.setVisibility(View.GONE);
        }
        billedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    productData.unavailable = false;
                    billedPriceForm.setVisibility(View.VISIBLE);
                } else {
                    productData.unavailable = true;
                    billedPriceForm.setVisibility(View.GONE);
                }
            }
        });

        taxRateSpinner = (Spinner) rootView.findViewById(R.id.gst_tax_rate);

        ArrayAdapter<CharSequence> taxRateAdapter = ArrayAdapter.createFromResource(context, R.array.tax_rates, R.layout.simple_spinner_item);
        taxRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxRateSpinner.setAdapter(taxRateAdapter);
        taxRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner fires onItemSelected on its first layout and after setSelection below,
                // so the billed adapter gets the current rate without a user action. As at the
                // showcase switch, the trailing character is dropped before parsing.
                float taxRate = Float.parseFloat(taxRateSpinner.getSelectedItem().toString().substring(0, taxRateSpinner.getSelectedItem().toString().length() -1));
                billedPriceAdapter.setScale(taxRate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        hsnCodeInput = (MyEditText) rootView.findViewById(R.id.hsn_code);

        if(productData.copy) {
            hsnCodeInput.setText(productData.hsnCode);
            // getPosition looks up the stored gstRate text among the spinner items, so the stored
            // value must match an item exactly to be restored.
            taxRateSpinner.setSelection(taxRateAdapter.getPosition(productData.gstRate));
        }

        RelativeLayout additionalInfoSection = (RelativeLayout) rootView.findViewById(R.id.opt_det);
        final LinearLayout additionalInfoLayout = (LinearLayout) rootView.findViewById(R.id.add_info_root);
        optionalFieldViews = new HashMap<>();

        RelativeLayout requiredFieldSection = (RelativeLayout) rootView.findViewById(R.id.other_details);
        final LinearLayout requiredFieldLayout = (LinearLayout) rootView.findViewById(R.id.other_details_root);
        requiredFieldViews = new HashMap<>();

        // A single read of the category's field definitions, ordered by each child's priority
        // value. Rows are added in that order, which also decides whether a parent's view already
        // exists when its child is built.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://catalog-db.example/keyValues/" + productData.category_ref).orderByChild("priority").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child describes one form field through name, dbKey, _id, ref, type and
                // optional required, unit, unitType, defaultValue, editable and parent links. Each
                // child gets its own try block, so one malformed field is logged and skipped while
                // the rest are still built.
                for(final DataSnapshot keyValue : dataSnapshot.getChildren()) {
                    try {
                        Map<String, Object> currViewMap;
                        LinearLayout currLayout;
                        // A missing required value counts as optional, and the row goes into the
                        // optional section.
                        if (keyValue.child("required").getValue() != null && keyValue.child("required").getValue(Boolean.class)) {
                            currViewMap = requiredFieldViews;
                            currLayout = requiredFieldLayout;
                        } else {
                            currViewMap = optionalFieldViews;
                            currLayout = additionalInfoLayout;
                        }
                        dbKeyById.put(keyValue.child("_id").getValue(String.class), keyValue.child("dbKey").getValue(String.class));
                        String parentId = "";

                        // A parent link counts only when hasParentComponent is present and true
                        // and parentComponent exists; otherwise parentId stays empty.
                        if(keyValue.hasChild("hasParentComponent") && keyValue.hasChild("parentComponent") && keyValue.child("hasParentComponent").getValue(Boolean.class)) {
                            parentId = keyValue.child("parentComponent").getValue(String.class);
                        }
                        if(!parentId.isEmpty()) {
                            childIdByParentId.put(parentId, keyValue.child("_id").getValue(String.class));
                        }
                        refById.put(keyValue.child("_id").getValue(String.class), keyValue.child("ref").getValue(String.class));
                        // Any earlier view under this dbKey is dropped first. Each case below puts
                        // the new view back, while an unknown type leaves the key absent and adds
                        // no row.
                        currViewMap.remove(keyValue.child("dbKey").getValue(String.class));
                        // A child without a type makes toLowerCase throw, and the catch below logs
                        // it.
                        switch (keyValue.child("type").getValue(String.class).toLowerCase()) {
                            case "auto-fill": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_drop_down, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                final MyTextView dropDown = (MyTextView) addView.findViewById(R.id.field_value);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), dropDown);

                                // For a copied draft, the stored text is shown again. When the
                                // parent field is required, the parent's current text is looked up
                                // among the parent's values to recover the parent's selected _id.
                                if(productData.copy) {
                                    if (productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                        dropDown.setText(productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString());
                                    }
                                    // The parent's view must already be in requiredFieldViews,
                                    // which holds only if the parent's row was built earlier in
                                    // priority order.
                                    if(!parentId.isEmpty() && requiredFieldViews.containsKey(dbKeyById.get(parentId))) {
                                        String parentValue = ((MyTextView)requiredFieldViews.get(dbKeyById.get(parentId))).getText().toString();
                                        final String finalParentId = parentId;
                                        // Queries the parent's value list for entries whose name
                                        // equals the shown text. Each match that is added stores
                                        // its _id as the parent's selection.
                                        FirebaseDatabase.getInstance().getReferenceFromUrl("https://catalog-db.example/keyValues/" + refById.get(parentId)).orderByChild("name").equalTo(parentValue).addChildEventListener(new ChildEventListener() {
                                            @Override
                                            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                                selectedValueIds.put(finalParentId, dataSnapshot.child("_id").getValue(String.class));
                                            }

                                            @Override
                                            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                            }

                                            @Override
                                            public void onChildRemoved(DataSnapshot dataSnapshot) {
                                            }

                                            @Override
                                            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                            }
                                        });
                                    }
                                }
                                // A pick shows the name and records its _id under this field's
                                // _id. If another field depends on this one, the dependent field's
                                // text is reset to "Choose an option", so a child choice never
                                // outlives a changed parent.
                                StringPairCallback callback = new StringPairCallback() {
                                    @Override
                                    public void onStringPair(String name, String id) {
                                        dropDown.setText(name);
                                        selectedValueIds.put(keyValue.child("_id").getValue(String.class), id);
                                        if(childIdByParentId.containsKey(keyValue.child("_id").getValue(String.class))) {
                                            if(requiredFieldViews.containsKey(dbKeyById.get(childIdByParentId.get(keyValue.child("_id").getValue(String.class))))) {
                                                ((MyTextView)requiredFieldViews.get(dbKeyById.get(childIdByParentId.get(keyValue.child("_id").getValue(String.class))))).setText("Choose an option");
                                            }
                                            if(optionalFieldViews.containsKey(dbKeyById.get(childIdByParentId.get(keyValue.child("_id").getValue(String.class))))) {
                                                ((MyTextView)optionalFieldViews.get(dbKeyById.get(childIdByParentId.get(keyValue.child("_id").getValue(String.class))))).setText("Choose an option");
                                            }
                                        }
                                    }
                                };
                                // One dialog instance is built per row and shown again on every
                                // tap, carrying the parent id and shared maps so it can read the
                                // current parent selection.
                                AutoFillDialogFragment dialogFragment = AutoFillDialogFragment.newInstance(keyValue.child("ref").getValue(String.class), keyValue.child("name").getValue(String.class), callback, 0, keyValue.child("editable").getValue(Boolean.class), requiredFieldViews, selectedValueIds, parentId);
                                final String finalParentId1 = parentId;
                                addView.findViewById(R.id.field_value).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // With a parent link, the dialog opens only once the
                                        // parent has a value; otherwise a toast names the parent's
                                        // dbKey. If the parent's dbKey is in neither map, the tap
                                        // does nothing.
                                        if(!finalParentId1.isEmpty()) {
                                            String parentDbKey = dbKeyById.get(finalParentId1);
                                            if(requiredFieldViews.containsKey(parentDbKey)) {
                                                if (((MyTextView)requiredFieldViews.get(parentDbKey)).getText().toString().equals("Choose an option")) {
                                                    Toast.makeText(context, "Please fill data for " + parentDbKey, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    dialogFragment.show(getFragmentManager(), "");
                                                }
                                            }
                                            if(optionalFieldViews.containsKey(parentDbKey)) {
                                                if (((MyTextView)optionalFieldViews.get(parentDbKey)).getText().toString().equals("Choose an option")) {
                                                    Toast.makeText(context, "Please fill data for " + parentDbKey, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    dialogFragment.show(getFragmentManager(), "");
                                                }
                                            }
                                        } else {
                                            // A field without a parent opens its dialog straight
                                            // away.
                                            dialogFragment.show(getFragmentManager(), "");
                                        }
                                    }
                                });
                                currLayout.addView(addView);
                            }
                            break;
                            case "multi-auto-fill": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_drop_down, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                final MyTextView dropDown = (MyTextView) addView.findViewById(R.id.field_value);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), dropDown);
                                // Multi-value fields show their stored text for copied drafts. The
                                // dialog returns a single string that replaces the row's text.
                                if (productData.copy && productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                    dropDown.setText(productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString());
                                }
                                StringCallback callback = new StringCallback() {
                                    @Override
                                    public void onString(String s) {
                                        dropDown.setText(s);
                                    }
                                };
                                final AutoFillDialogFragment dialogFragment = AutoFillDialogFragment.newInstance(keyValue.child("ref").getValue(String.class), keyValue.child("name").getValue(String.class), callback, 1, keyValue.child("editable").getValue(Boolean.class), requiredFieldViews, dbKeyById, parentId);
                                addView.findViewById(R.id.field_value).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogFragment.show(getFragmentManager(), "");
                                    }
                                });
                                currLayout.addView(addView);
                            }
                            break;
                            // A free-text row. The stored value is restored as is for copied
                            // drafts.
                            case "string": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_string, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                final MyEditText inputField = (MyEditText) addView.findViewById(R.id.field_value);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), inputField);
                                if (productData.copy && productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                    inputField.setText(productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString());
                                }
                                currLayout.addView(addView);
                            }
                            break;
                            case "number": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_number, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                ((MyTextView) addView.findViewById(R.id.unit)).setText(keyValue.child("unit").getValue(String.class));
                                final MyEditText inputField = (MyEditText) addView.findViewById(R.id.field_value);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), inputField);
                                // unitType "int" limits the keyboard to whole numbers; any other
                                // unitType keeps the layout's own input type.
                                if (keyValue.child("unitType").getValue(String.class) != null && keyValue.child("unitType").getValue(String.class).equals("int")) {
                                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }
                                if (productData.copy && productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                    // Stored values include the unit, which is stripped for
                                    // editing. For example, "5kg" with unit "kg" shows as "5".
                                    inputField.setText(productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString().replace(keyValue.child("unit").getValue(String.class), ""));
                                }
                                currLayout.addView(addView);
                            }
                            break;
                            case "boolean": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_boolean, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                final SwitchCompat toggleField = (SwitchCompat) addView.findViewById(R.id.field_value2);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), toggleField);
                                // The default from the definition applies first, and a copied
                                // draft's stored value then overrides it.
                                if (keyValue.child("defaultValue").getValue(Boolean.class) != null) {
                                    toggleField.setChecked(keyValue.child("defaultValue").getValue(Boolean.class));
                                }
                                if (productData.copy && productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                    // "true" or "yes" in any letter case turns the switch on. Any
                                    // other stored text turns it off.
                                    boolean enabled = productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString().equalsIgnoreCase("true") || productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString().equalsIgnoreCase("yes");
                                    toggleField.setChecked(enabled);
                                }
                                currLayout.addView(addView);
                            }
                            break;
                            // Uses the drop-down row. The picked value replaces the row's text.
                            case "color": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_drop_down, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                final MyTextView dropDown = (MyTextView) addView.findViewById(R.id.field_value);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), dropDown);
                                if (productData.copy && productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                    dropDown.setText(productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString());
                                }
                                StringCallback callback = new StringCallback() {
                                    @Override
                                    public void onString(String s) {
                                        dropDown.setText(s);
                                    }
                                };
                                final AutoFillDialogFragment dialogFragment = AutoFillDialogFragment.newInstance(keyValue.child("ref").getValue(String.class), keyValue.child("name").getValue(String.class), callback, 2, keyValue.child("editable").getValue(Boolean.class), requiredFieldViews, dbKeyById, parentId);
                                addView.findViewById(R.id.field_value).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogFragment.show(getFragmentManager(), "");
                                    }
                                });
                                currLayout.addView(addView);
                            }
                            break;
                            case "dimensions": {
                                View addView = getActivity().getLayoutInflater().inflate(R.layout.additional_info_drop_down, null);
                                ((MyTextView) addView.findViewById(R.id.field_name)).setText(keyValue.child("name").getValue(String.class));
                                final MyTextView dropDown = (MyTextView) addView.findViewById(R.id.field_value);
                                currViewMap.put(keyValue.child("dbKey").getValue(String.class), dropDown);
                                if (productData.copy && productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)) != null) {
                                    dropDown.setText(productData.additionalInfo.get(keyValue.child("dbKey").getValue(String.class)).toString());
                                }
                                StringCallback callback = new StringCallback() {
                                    @Override
                                    public void onString(String s) {
                                        // A null or empty result leaves the existing text
                                        // unchanged, so cancelling the dimensions dialog keeps the
                                        // previous value.
                                        if (s != null && !s.isEmpty()) {
                                            dropDown.setText(s);
                                        }
                                    }
                                };
                                final DimensionsDialogFragment dialogFragment = DimensionsDialogFragment.newInstance(callback);
                                addView.findViewById(R.id.field_value).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogFragment.show(getFragmentManager(), "");
                                    }
                                });
                                currLayout.addView(addView);
                            }
                            break;
                        }
                    } catch (Exception e) {
                        // Logged both locally and to Crashlytics; the loop goes on with the next
                        // field.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                // A layout left with a single child has no field rows, so it and its section
                // header are hidden.
                if(additionalInfoLayout.getChildCount() == 1) {
                    additionalInfoLayout.setVisibility(View.GONE);
                    additionalInfoSection.setVisibility(View.GONE);
                }
                if(requiredFieldLayout.getChildCount() == 1) {
                    requiredFieldLayout.setVisibility(View.GONE);
                    requiredFieldSection.setVisibility(View.GONE);
                }
            }

            // On a cancelled read, no category rows are built, and both field maps stay empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        CardView cardView = (CardView) rootView.findViewById(R.id.f_prod_upl_card_view);

        // Editing an existing product hides the action buttons, restyles the toolbar and upload
        // button, shows the delete icon and gives the card margins and rounded corners.
        if(!isNewProduct) {
            (rootView.findViewById(R.id.buttons)).setVisibility(View.GONE);
            (rootView.findViewById(R.id.toolbar_area)).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ((ImageButton)rootView.findViewById(R.id.abcd)).setImageResource(R.drawable.ic_upload_icon_purple_boundary);
            (rootView.findViewById(R.id.abcd)).setBackgroundColor(Color.parseColor("#f8f8f8"));
            rootView.findViewById(R.id.f_prod_upl_delete_icon).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // dpToPx converts 8 dp to pixels for the top and right margins.
            params.setMargins(0,AppUtils.getInstance().dpToPx(context, 8),AppUtils.getInstance().dpToPx(context, 8),0);
            cardView.setLayoutParams(params);
            cardView.setRadius(10);
        }

        // Publish Button Click Listener
        rootView.findViewById(R.id.publish2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while a publish request is in flight, so one product is not
                // submitted twice.
                if (publishButton.isLoading()) return;
                // The form is written into productData only after validation passes, and
                // publishProduct sends that updated object.
                if(validateForm()) {
                    saveFormToProduct();
                    publishProduct();
                }
            }
        });

        rootView.findViewById(R.id.duplicate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the form first so the activity gets the current values, then switches this
                // form to the existing-product look used when isNewProduct is false.
                saveFormToProduct();
                rootView.findViewById(R.id.buttons).setVisibility(View.GONE);
                (rootView.findViewById(R.id.toolbar_area)).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                ((ImageButton)rootView.findViewById(R.id.abcd)).setImageResource(R.drawable.ic_upload_icon_purple_boundary);
                (rootView.findViewById(R.id.abcd)).setBackgroundColor(Color.parseColor("#f8f8f8"));
                ((ProductUploadDetailsActivity) activity).addProduct(productData);
                rootView.findViewById(R.id.f_prod_upl_delete_icon).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0,AppUtils.getInstance().dpToPx(context, 8),AppUtils.getInstance().dpToPx(context, 8),0);
                cardView.setLayoutParams(params);
                cardView.setRadius(AppUtils.getInstance().dpToPx(context, 10));
            }
        });

        final SimpleDraweeView deleteIcon = (SimpleDraweeView) rootView.findViewById(R.id.f_prod_upl_delete_icon);

        MyTextView undoDelete = (MyTextView) rootView.findViewById(R.id.undo_delete);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from hasSingleProduct blocks the delete and shows a message
                // instead.
                if(!((ProductUploadDetailsActivity) activity).hasSingleProduct()) {
                    // The form is hidden at once and an undo option appears. The fragment is
                    // removed only if undo is not tapped within 3000 ms.
                    deleteIcon.setVisibility(View.GONE);
                    rootView.findViewById(R.id.f_prod_upl_ll).setVisibility(View.GONE);
                    undoDelete.setVisibility(View.VISIBLE);
                    pendingDelete = true;
                    // The removal only happens if the user has not tapped undo in the meantime
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the delayed task runs, so an undo tapped in between
                            // cancels the removal.
                            if(pendingDelete) {
                                ((ProductUploadDetailsActivity) activity).removeFragment(ProductUploadFragment.this);
                            }
                        }
                    }, 3000);
                } else {
                    Toast.makeText(context, "Cannot delete all products", Toast.LENGTH_SHORT).show();
                }
            }
        });

        undoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the form and the delete icon, and clears pendingDelete so the delayed
                // removal skips.
                deleteIcon.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.f_prod_upl_ll).setVisibility(View.VISIBLE);
                undoDelete.setVisibility(View.GONE);
                pendingDelete = false;
            }
        });

    }

    // Returns true if empty
    private boolean validateTextView(MyTextView labelView, MyEditText inputView) {
        // Besides returning the result, it colours the label red when empty and back to the normal
        // grey when filled.
        if(inputView.getText().toString().isEmpty()) {
            labelView.setTextColor(ContextCompat.getColor(context, R.color.red));
            return true;
        }
        labelView.setTextColor(Color.parseColor("#60262628"));
        return false;
    }

    // Returns true if empty
    private boolean validateInputLayout(TextInputLayout inputLayout, MyEditText inputView) {
        // Shows "Cannot be empty" on the input layout when empty, and clears the error otherwise.
        if(inputView.getText().toString().isEmpty()) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError("Cannot be empty");
            return true;
        }
        inputLayout.setErrorEnabled(false);
        return false;
    }

    // Returns true if successful validation
    // Returns false if invalid
    public boolean validateForm() {
        // Every highlight is refreshed first, and the checks then run in a fixed order. Only the
        // first failing check shows a toast, so each call reports one problem.
        TextInputLayout productNameLabel = (TextInputLayout) rootView.findViewById(R.id.dummy_product_name);
        TextInputLayout lotSizeLabel = (TextInputLayout) rootView.findViewById(R.id.dummy_lot_size);
        MyTextView hsnCodeLabel = (MyTextView) rootView.findViewById(R.id.dummy_hsn_code);
        boolean productNameEmpty = validateInputLayout(productNameLabel, productNameInput);
        boolean lotSizeEmpty = validateInputLayout(lotSizeLabel, lotSizeInput);
        // The result is not kept. This call only recolours the HSN label, and the HSN rule is
        // enforced by the length check further down.
        validateTextView(hsnCodeLabel, hsnCodeInput);
        boolean requiredFieldsEmpty = false;
        // Drop-down rows are empty while they show "Choose an option", and text rows are empty
        // when blank. A switch fails both casts and is skipped, so a toggle never counts as
        // missing.
        for (Map.Entry<String, Object> entry : requiredFieldViews.entrySet()) {
            try {
                MyTextView textView = ((MyTextView) entry.getValue());
                if(textView.getText().toString().equals("Choose an option")) {
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                    requiredFieldsEmpty = true;
                } else {
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            } catch (ClassCastException ex) {
                try {
                    MyEditText editText = ((MyEditText) entry.getValue());
                    if(!editText.getText().toString().isEmpty()) {
                        editText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        editText.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                        requiredFieldsEmpty = true;
                    }
                } catch (ClassCastException ex2) {

                }
            }
        }

        // An empty image strip stops validation before any other check.
        if(imageAdapter.isEmpty()) {
            Toast.makeText(context, "Please Upload Product Image", Toast.LENGTH_LONG).show();
            return false;
        }
        if(productNameEmpty) {
            Toast.makeText(context, "Please Enter Product Name", Toast.LENGTH_LONG).show();
            return false;
        }
        if(lotSizeEmpty) {
            Toast.makeText(context, "Please Enter Lot Size", Toast.LENGTH_LONG).show();
            return false;
        }
        if(!productData.unavailable && (billedPriceAdapter == null || billedPriceAdapter.hasIncompleteEntries())) {
            Toast.makeText(context, "Please Enter Billed Price Info", Toast.LENGTH_LONG).show();
            return false;
        }
        // Applies only while billed pricing is on, and checks length only. For example, "1234"
        // passes and "123" or "12345" fails.
        if(!productData.unavailable && (hsnCodeInput.getText() == null || hsnCodeInput.getText().toString().isEmpty() || !Arrays.asList(2,4,6,8).contains(hsnCodeInput.getText().toString().length()))) {
            Toast.makeText(context, "HSN Code should be 2,4,6 or 8 digits long", Toast.LENGTH_LONG).show();
            return false;
        }
        // Showcase tiers are checked only while showcase pricing is on.
        if(!productData.showcaseUnavailable && unbilledPriceAdapter.hasIncompleteEntries()) {
            Toast.makeText(context, "Please Enter Showcase Price Info", Toast.LENGTH_LONG).show();
            return false;
        }
        // At least one pricing mode has to stay enabled.
        if(productData.unavailable && productData.showcaseUnavailable) {
            Toast.makeText(context, "Please Enable either Billed OR Showcase Pricing", Toast.LENGTH_LONG).show();
            return false;
        }
        if(requiredFieldsEmpty) {
            Toast.makeText(context, "Please Enter Highlighted Details", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void saveFormToProduct() {
        // Copies the image adapter's state into the draft. coverPic is the uploaded URL stored
        // under the selected image.
        productData.imageUrl = imageAdapter.getUploadedUrls();
        productData.imageCloudinaryUrls = imageAdapter.getUploadedImages();
        productData.localImageUrl = imageAdapter.getItems();
        productData.coverPicLocal = imageAdapter.getSelectedImage();
        productData.coverPic = imageAdapter.getUploadedImages().get(imageAdapter.getSelectedImage());
        productData.productName = productNameInput.getText().toString();
        productData.lotSize = lotSizeInput.getText().toString();
        productData.hsnCode = hsnCodeInput.getText().toString();
        productData.gstRate = taxRateSpinner.getSelectedItem().toString();
        // With no showcase tiers, both draft lists point to the billed adapter's one list object.
        // The showcase switch later spots that identity and builds a separate list before editing.
        if(productData.unbilledPrice.size() == 0) {
            productData.billedPrice = productData.unbilledPrice = billedPriceAdapter.entries;
        }

        // Remove optional fields that are not shown in the form
        if(optionalFieldViews.get("returnInDays") == null) {
            // Keys in additionalInfo that are in neither field map and are not removed here keep
            // their old values.
            productData.additionalInfo.remove("returnInDays");
        }
        if(optionalFieldViews.get("sellerWarranty") == null) {
            productData.additionalInfo.remove("sellerWarranty");
        }

        // Put optional fields
        for (Map.Entry<String, Object> entry : optionalFieldViews.entrySet()) {
            // Each view type is tried in turn, with ClassCastException moving on to the next.
            // "Choose an option" is stored as a null value under its key, and switches are stored
            // as the strings "true" or "false", which the boolean prefill reads back.
            try {
                String text = ((MyTextView)entry.getValue()).getText().toString();
                if(text.equals("Choose an option")) {
                    productData.additionalInfo.put(entry.getKey(), null);
                } else {
                    productData.additionalInfo.put(entry.getKey(), text);
                }
            } catch (ClassCastException ex) {
                try {
                    if(((MyEditText)entry.getValue()).getText().toString().equals("Choose an option")) {
                        productData.additionalInfo.put(entry.getKey(), null);
                    } else {
                        productData.additionalInfo.put(entry.getKey(), ((MyEditText)entry.getValue()).getText().toString());
                    }
                } catch (ClassCastException ex2) {
                    productData.additionalInfo.put(entry.getKey(), (((SwitchCompat)entry.getValue()).isChecked()? "true" : "false"));
                }
            }

        }

        // Put required fields
        for (Map.Entry<String, Object> entry : requiredFieldViews.entrySet()) {
            // Required fields are written after optional ones, so a dbKey present in both maps
            // ends with the required view's value.
            try {
                String text = ((MyTextView)entry.getValue()).getText().toString();
                if(text.equals("Choose an option")) {
                    productData.additionalInfo.put(entry.getKey(), null);
                } else {
                    productData.additionalInfo.put(entry.getKey(), text);
                }
            } catch (ClassCastException ex) {
                try {
                    if(((MyEditText)entry.getValue()).getText().toString().equals("Choose an option")) {
                        productData.additionalInfo.put(entry.getKey(), null);
                    } else {
                        productData.additionalInfo.put(entry.getKey(), ((MyEditText)entry.getValue()).getText().toString());
                    }
                } catch (ClassCastException ex2) {
                    productData.additionalInfo.put(entry.getKey(), (((SwitchCompat)entry.getValue()).isChecked()? "true" : "false"));
                }
            }

        }

        // Put custom details
        for (PriceTier priceTier : customDetailsAdapter.entries) {
            // Only pairs with both a name and a value are kept. They are written last, so a custom
            // name equal to a field's dbKey overwrites that field's value.
            if(priceTier.getMinQty() != null && !priceTier.getMinQty().isEmpty() && priceTier.getPricePerUnit() != null && !priceTier.getPricePerUnit().isEmpty()) {
                productData.additionalInfo.put(priceTier.getMinQty(), priceTier.getPricePerUnit());
            }
        }

    }

    /**
     * The loading state set here is what the publish click checks. Both callbacks clear it, and a
     * successful response opens the seller dashboard and finishes the host activity.
     */
    public void publishProduct() {
        publishButton.showLoading();
        Toast pubToast = Toast.makeText(context, "Publishing product", Toast.LENGTH_SHORT);
        pubToast.show();
        TortalorApi.getInstance(ApiConfig.baseUrl, activity).uploadProducts(productData)
        .enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                // The "Publishing" toast is cancelled as soon as any HTTP response arrives,
                // whether it succeeded or not.
                pubToast.cancel();
                publishButton.hideLoading();
                if (response.isSuccessful()) {

                    // The dashboard link is opened with extras that hide the toolbar menu and set
                    // the page title.
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("hideToolbarMenu", true);
                    extras.put("pageTitle", "Sellers");
                    DeepLinkRouter.openLinkWithObjectExtras("optionsv2/seller/dashboard", extras, context);
                    getActivity().finish();

                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                // Network or conversion failures also end the loading state, so the user can tap
                // publish again.
                publishButton.hideLoading();
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    /**
     * The local URI goes into the strip at once, and the upload runs in the background. The
     * adapter pairs the returned URL with this URI on success, and removes the URI on error.
     */
    private void uploadImage(final Uri image) {
        imageAdapter.addImage(image.toString());
        // dispatch returns the request id used to match callback events to this image.
        final String uploadId = MediaManager.get().upload(image).unsigned("YOUR_UPLOAD_PRESET").dispatch();
        // MediaManager delivers every request's events to every registered callback. Each callback
        // therefore filters by its own id and unregisters itself after success or error, so
        // callbacks do not pile up.
        MediaManager.get().registerCallback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {
            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                if (requestId.equals(uploadId)) {
                    imageAdapter.putUploadedImage(image.toString(), resultData.get("url").toString());
                    MediaManager.get().unregisterCallback(this);
                }
            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                if (requestId.equals(uploadId)) {
                    imageAdapter.removeImage(image.toString());
                    Toast.makeText(context, "Error while uploading", Toast.LENGTH_SHORT).show();
                    MediaManager.get().unregisterCallback(this);
                }
            }

            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
            }
        });
    }

    /*
    * STORAGE PERMISSION START
    */
    private void requestStoragePermission() {
        // Holding the storage permission opens the picker directly. Otherwise the permission is
        // requested through the activity with request code 1, and if neither helper check holds,
        // the tap does nothing.
        if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showImagePicker();
        } else if (PermissionHelper.isPermissionMissing(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void showImagePicker() {

        // Shows up to 30 recent images. The gallery tile appears only when some app can handle a
        // pick intent.
        ImagePickerSheetView imagePickerSheet = new ImagePickerSheetView.Builder(context)
                .setMaxItems(30)
                .setShowPickerOption(getPickImageIntent() != null)
                .setImageProvider(new ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri uri, int size) {
                        // Glide loads each tile's thumbnail, centre-cropped with a cross-fade.
                        Glide.with(context).load(uri).centerCrop().crossFade().into(imageView);
                    }
                })
                .setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile tile) {
                        // The sheet is closed before any tile action, so the camera or gallery
                        // opens over the form.
                        bottomSheet.dismissSheet();
                        if (tile.isCameraTile()) {
                            requestCameraPermission();
                        } else if (tile.isPickerTile()) {
                            // Request code 1 marks a gallery result in onActivityResult, where it
                            // is copied the same way as an image tile.
                            startActivityForResult(getPickImageIntent(), 1);
                        } else if (tile.isImageTile()) {
                            // A picked image is copied into a new .jpg file first, so later
                            // resizing works on a private copy instead of the original.
                            File file = FileUtils.createImageFile(".jpg");
                            (new CopyImageTask()).execute(tile.getImageUri(), Uri.fromFile(file));
                        } else {
                            AppUtils.getInstance().showMessage(context, null);
                        }
                    }
                }).setTitle("Choose an image...").create();
        bottomSheet.showWithSheetView(imagePickerSheet);

    }

    /**
     * Returns null when no installed app handles ACTION_PICK. That null both hides the picker tile
     * and decides whether the gallery can be opened.
     */
    private Intent getPickImageIntent() {
        Intent dummyIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (dummyIntent.resolveActivity(context.getPackageManager()) != null) {
            return dummyIntent;
        }
        return null;
    }

    private Intent getCaptureImageIntent() {
        Intent dummyIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (dummyIntent.resolveActivity(context.getPackageManager()) != null) {
            return dummyIntent;
        }
        return null;
    }
    /*
    * STORAGE PERMISSION END
    */


    /*
    * CAMERA PERMISSION START
    */
    private void requestCameraPermission() {
        // Same pattern as storage. Camera permission is requested with code 0 when missing, and
        // the camera starts only if it is already held.
        if (PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
            launchCamera();
        } else if (PermissionHelper.isPermissionMissing(context, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    public void launchCamera() {
        Intent captureImageIntent = getCaptureImageIntent();
        if (captureImageIntent != null) {
            // Nothing happens if no camera app resolves or the image file cannot be created.
            photoFile = FileUtils.createImageFile(".jpg");
            if (photoFile != null) {
                // The camera writes the full-size photo to photoFile through a file provider URI,
                // which is why onActivityResult reads photoFile rather than the result intent.
                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(photoFile, context));
                startActivityForResult(captureImageIntent, 0);
            }
        }
    }
    /*
    * CAMERA PERMISSION END
    */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to the activity, which made the requests through PermissionHelper.
        getActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // A gallery pick goes through the same copy-then-size path as an image tile. A
                // camera photo already sits in its own file, so it goes straight to resizing.
                File file = FileUtils.createImageFile(".jpg");
                (new CopyImageTask()).execute(data.getData(), Uri.fromFile(file));
            } else if (requestCode == 0) {
                (new ResizeImageTask()).execute(Uri.fromFile(photoFile));
            }
        }
    }

    /**
     * Raw AsyncTask. The parameters are the source URI and the destination file URI, and the
     * result is the destination or null.
     */
    private class CopyImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute passes an Object array. It is turned into a Uri array so copyImage can index
            // the source and the destination.
            return copyImage(Arrays.copyOf(objects, objects.length, Uri[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageCopied((Uri) o);
        }

        /**
         * Reads the whole source into memory and writes it to the destination path. Any exception
         * logs and returns null, and the finally block closes both streams either way.
         */
        protected Uri copyImage(Uri... params) {
            InputStream in = null;
            OutputStream out = null;

            try {
                String scheme = params[0].getScheme();
                // Content URIs are opened through the ContentResolver, and file URIs as plain
                // files.
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    in = context.getContentResolver().openInputStream(params[0]);
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    File source = new File(params[0].getPath());
                        in = new FileInputStream(source);
                }

                out = new FileOutputStream(params[1].getPath());
                byte[] buf = FileUtils.readBytes(in);
                out.write(buf);
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }

            // The target uri is returned only when copying succeeded. A failed copy returns null,
            // so onImageCopied shows a message instead of uploading.
            return params[1];
        }

        /**
         * Copies up to 1024 KB are uploaded as they are. Larger ones are resized first, and a
         * failed copy shows a message instead.
         */
        protected void onImageCopied(Uri uri) {
            if (uri != null) {
                float size = ImageUrls.getFileSizeKb(uri, context);
                if (size > 1024) {
                    (new ResizeImageTask()).execute(uri);
                } else {
                    uploadImage(uri);
                }
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }

    /**
     * Scales an image down in place and re-encodes it as JPEG. It returns the same URI, or null on
     * any failure.
     */
    private class ResizeImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return resizeImage(Arrays.copyOf(objects, objects.length, Uri[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageResized((Uri) o);
        }

        /**
         * Decodes the whole image, shrinks it so its longer side is at most 800 pixels, and writes
         * it back over the source.
         */
        protected Uri resizeImage(Uri... params) {
            try {
                String scheme = params[0].getScheme();

                InputStream in = null;
                Bitmap bitmap = null;
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    in = context.getContentResolver().openInputStream(params[0]);
                    bitmap = BitmapFactory.decodeStream(in);
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    File source = new File(params[0].getPath());
                    bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
                }
                if (in != null) {
                    in.close();
                }

                final int HEIGHT_SIZE_MAX = 800;
                final int WIDTH_SIZE_MAX = 800;
                Bitmap outBMP = null;
                // A ratio up to 1.0 (portrait or square) limits height and anything wider limits
                // width. For example, 1000x2000 becomes 400x800 and 1600x1200 becomes 800x600,
                // while images already within 800 keep their size.
                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                if (ratio <= 1.0f) {
                    if (bitmap.getHeight() > HEIGHT_SIZE_MAX) {
                        int width = Math.round(HEIGHT_SIZE_MAX * ratio);
                        outBMP = Bitmap.createScaledBitmap(bitmap, width, HEIGHT_SIZE_MAX, true);
                    }
                } else {
                    if (bitmap.getWidth() > WIDTH_SIZE_MAX) {
                        int height = Math.round(WIDTH_SIZE_MAX / ratio);
                        outBMP = Bitmap.createScaledBitmap(bitmap, WIDTH_SIZE_MAX, height, true);
                    }
                }

                OutputStream out = null;
                FileOutputStream fos = null;
                // The output goes back to the source URI. The "wt" mode truncates content URIs
                // before writing.
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    out = context.getContentResolver().openOutputStream(params[0], "wt");
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    out = fos = new FileOutputStream(new File(params[0].getPath()));
                }

                // Every image is re-encoded at JPEG quality 70, so even one left at full size
                // usually gets smaller.
                if (outBMP != null) {
                    outBMP.compress(Bitmap.CompressFormat.JPEG, 70, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                }
                if (fos != null) {
                    fos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                return null;
            }
            // The same URI is returned, since the resized image has replaced the source file.
            return params[0];
        }

        /**
         * A resize that succeeded goes on to upload; a null result shows the generic message
         * instead.
         */
        protected void onImageResized(Uri uri) {
            if (uri != null) {
                uploadImage(uri);
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }
}
