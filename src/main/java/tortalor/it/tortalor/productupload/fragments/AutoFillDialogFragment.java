/*
 * Shows a dialog listing the options stored for one catalog key, filters them as the user types,
 * and can send a new option to the backend. The "type" argument picks the mode. Type 0 uses an
 * AutoFillAdapter that is handed the StringPairCallback. Types 1 and 2 use a MultiSelectAdapter
 * whose selected summary goes to the StringCallback on save, and type 2 also records hex colors.
 * The factories put the callbacks and maps in fields and the rest in the arguments. onCreateView
 * builds and wires the views, then calls loadOptions, which attaches a live Firebase listener that
 * onDestroyView later removes.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.Map;

import tortalor.it.tortalor.MyButtonView;
import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.listeners.StringPairCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.productupload.adapters.AutoFillAdapter;
import tortalor.it.tortalor.productupload.adapters.MultiSelectAdapter;
import tortalor.it.tortalor.productupload.models.CategoryNode;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoFillDialogFragment extends DialogFragment {

    /**
     * Set only by the first factory and handed to AutoFillAdapter when the type is 0.
     */
    private StringPairCallback componentSource;
    /**
     * Set only by the second factory; the save buttons of types 1 and 2 call it with the selected
     * summary.
     */
    private StringCallback listener;
    /**
     * Created only for type 0, before loadOptions runs, because the data listener writes into it.
     */
    private AutoFillAdapter adapter;
    /**
     * Created for types 1 and 2; the flag passed to its constructor is the only difference between
     * them besides colorMap.
     */
    private MultiSelectAdapter optionAdapter;
    private Map<String, Object> extraData;
    /**
     * Maps a parent component ref to the value used both as the query filter and as the parent
     * sent with a new option.
     */
    private Map<String, String> parentRefs;
    /**
     * Stays empty when no parent component ref is given; loadOptions can overwrite it with null
     * when parentRefs has no entry for that ref.
     */
    private String parentFilter = "";
    /**
     * Kept together with optionsListener so onDestroyView can detach the listener from the exact
     * query it was added to.
     */
    private Query optionsQuery;
    private ValueEventListener optionsListener;

    /**
     * Callbacks and maps are kept in fields, not in the arguments bundle, so only the ref, name,
     * type, editable flag and parent ref survive if the system recreates the fragment.
     */
    public static AutoFillDialogFragment newInstance(String componentRef, String title, StringPairCallback componentSource, int type, boolean editable, Map<String, Object> extraData, Map<String, String> parentRefs, String parentComponentRef) {
        Bundle args = new Bundle();
        AutoFillDialogFragment autoFillDialogFragment = new AutoFillDialogFragment();
        autoFillDialogFragment.componentSource = componentSource;
        autoFillDialogFragment.extraData = extraData;
        autoFillDialogFragment.parentRefs = parentRefs;
        args.putString("ref", componentRef);
        args.putString("name", title);
        args.putInt("type", type);
        args.putBoolean("editable", editable);
        args.putString("parentComponentRef", parentComponentRef);
        autoFillDialogFragment.setArguments(args);
        return autoFillDialogFragment;
    }

    /**
     * Same as the other factory but stores a StringCallback, which the save buttons of types 1 and
     * 2 call; componentSource stays null with this factory.
     */
    public static AutoFillDialogFragment newInstance(String componentRef, String title, StringCallback componentSource, int type, boolean editable, Map<String, Object> extraData, Map<String, String> parentRefs, String parentComponentRef) {
        Bundle args = new Bundle();
        AutoFillDialogFragment autoFillDialogFragment = new AutoFillDialogFragment();
        autoFillDialogFragment.listener = componentSource;
        autoFillDialogFragment.extraData = extraData;
        autoFillDialogFragment.parentRefs = parentRefs;
        args.putString("ref", componentRef);
        args.putString("name", title);
        args.putInt("type", type);
        args.putBoolean("editable", editable);
        args.putString("parentComponentRef", parentComponentRef);
        autoFillDialogFragment.setArguments(args);
        return autoFillDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog's title bar is removed; the title is shown in the layout's own text view
        // instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.auto_fill_dialog, null);

        RecyclerView options = (RecyclerView) view.findViewById(R.id.options);
        options.setLayoutManager(new LinearLayoutManager(getContext()));
        MyButtonView cancelButton = (MyButtonView) view.findViewById(R.id.cancel_button);
        MyButtonView saveButton = (MyButtonView) view.findViewById(R.id.save_button);

        MyTextView addButton = (MyTextView) view.findViewById(R.id.add_button);
        MyEditText addOptionText = (MyEditText) view.findViewById(R.id.add_option_text);
        MyEditText searchInput = (MyEditText) view.findViewById(R.id.search_autofill);
        AppCompatImageView cancelOption = (AppCompatImageView) view.findViewById(R.id.cancel_option);
        // Only 0, 1 and 2 get an adapter; the later switches on type have no default branch, so
        // with any other value the list is never filled or filtered.
        switch (getArguments().getInt("type")) {
            case 0:
                // No save button is shown in this mode; choosing an item is handled by the
                // adapter, which receives this fragment and componentSource.
                adapter = new AutoFillAdapter(getActivity(), this, componentSource);
                options.setAdapter(adapter);
                break;
            case 1:
                optionAdapter = new MultiSelectAdapter(getActivity(), false);
                options.setAdapter(optionAdapter);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the adapter's selected summary as a single string and then
                        // closes the dialog.
                        listener.onString(optionAdapter.getSelectedSummary());
                        dismiss();
                    }
                });
                break;
            case 2:
                optionAdapter = new MultiSelectAdapter(getActivity(), true);
                options.setAdapter(optionAdapter);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onString(optionAdapter.getSelectedSummary());
                        dismiss();
                    }
                });
                break;
        }

        // The variable name aside, this view shows the "name" argument as the dialog title.
        MyTextView searchIcon = (MyTextView) view.findViewById(R.id.title);
        searchIcon.setText(getArguments().getString("name"));
        view.findViewById(R.id.cancel_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the search text before closing.
                searchInput.getText().clear();
                dismiss();
            }
        });

        // Runs after the adapter switch because the data listener it attaches writes into the
        // adapter chosen there.
        loadOptions();

        // When options cannot be added, the add button is hidden and the search field is stretched
        // to full width with 24dp side margins. The cast requires the field's parent to be a
        // RelativeLayout.
        if (!getArguments().getBoolean("editable")) {
            addButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchInput.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(AppUtils.getInstance().dpToPx(getContext(), 24), 0, AppUtils.getInstance().dpToPx(getContext(), 24), 0);
            searchInput.setLayoutParams(params);
        }
        // Toggles between searching and entering a new option; a second tap submits it
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search field's visibility serves as the mode flag. If it is visible, the tap
                // switches to entry mode and copies the search text over; for example, after
                // typing "Cot" the entry field opens holding "Cot".
                if (searchInput.getVisibility() == View.VISIBLE) {
                    addOptionText.setVisibility(View.VISIBLE);
                    addOptionText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(addOptionText, 0);
                    addOptionText.setText(searchInput.getText().toString());
                    addButton.setText("+ SAVE");
                    cancelOption.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.GONE);
                } else {
                    // On the second tap, empty text keeps entry mode open and only shows a toast.
                    String option = addOptionText.getText().toString();
                    if (!option.isEmpty()) {
                        addButton.setText("+ ADD");
                        cancelOption.setVisibility(View.GONE);
                        searchInput.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(addOptionText.getWindowToken(), 0);
                        addOptionText.setVisibility(View.GONE);
                        String baseUrl = ApiConfig.baseUrl;
                        // Sends the option text, this dialog's ref and the parent's value from
                        // parentRefs, which is null when the parent ref has no entry. The list is
                        // not changed here; it changes only when the loadOptions listener delivers
                        // new data.
                        TortalorApi.getInstance(baseUrl, getActivity())
                                .createKeyword(new CategoryNode(option, getArguments().getString("ref"), parentRefs.get(getArguments().getString("parentComponentRef"))))
                                .enqueue(new Callback<ResponseStatus>() {
                            @Override
                            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                                // The reply can arrive after the dialog is detached, when
                                // getContext is null, so no toast is shown then.
                                if (getContext() == null) {
                                    return;
                                }
                                // On an error status the server's error body is shown as the toast
                                // text; if reading the body fails, the exception goes to
                                // Crashlytics and a generic message is shown.
                                if (!response.isSuccessful()) {
                                    try {
                                        String s = new String(response.errorBody().string());
                                        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                                    } catch (IOException e) {
                                        Crashlytics.logException(e);
                                        Toast.makeText(getContext(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Log.d("foobar", "api pushed successfully");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                                // Same detached-dialog guard as in onResponse.
                                if (getContext() == null) {
                                    return;
                                }
                                Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "Cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to search mode without sending anything; the entry text stays hidden and
                // is overwritten by the search text the next time ADD is tapped.
                addButton.setText("+ ADD");
                cancelOption.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addOptionText.getWindowToken(), 0);
                addOptionText.setVisibility(View.GONE);
            }
        });


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change filters whichever adapter the type selected.
                switch (getArguments().getInt("type")) {
                    case 0:
                        adapter.filter(charSequence);
                        break;
                    case 1:
                    case 2:
                        optionAdapter.filter(charSequence);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Consumes Enter key events on the search field
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter key is consumed for both its down and up events; every other key
                // returns false and falls through to normal handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both fields are set only after loadOptions has run. Removing the listener stops remote
        // changes from writing into adapters of a view that no longer exists.
        if (optionsQuery != null && optionsListener != null) {
            optionsQuery.removeEventListener(optionsListener);
        }
        super.onDestroyView();
    }

    private void loadOptions() {
        // An empty parent ref means the options are not filtered by a parent.
        String parentComponentRef = getArguments().getString("parentComponentRef");
        if (!parentComponentRef.isEmpty()) {
            // parentRefs.get returns null for a missing key, and null then selects the unfiltered
            // query below, the same as an empty string.
            parentFilter = parentRefs.get(parentComponentRef);
        }
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        Log.d("foobar", getArguments().getString("ref"));
        Log.d("foobar", String.valueOf(parentFilter));
        Query databaseReference;
        // Without a filter all options come ordered by "priority". With one, only children whose
        // "parentFilter" equals the parent value are returned; for example, parentRefs
        // {"category": "shirts"} with parent ref "category" queries equalTo("shirts").
        if (parentFilter == null || parentFilter.isEmpty()) {
            databaseReference = firebaseDatabase.getReferenceFromUrl("https://catalog-db.example/keyValues/" + getArguments().getString("ref"))
                    .orderByChild("priority");
        } else {
            databaseReference = firebaseDatabase.getReferenceFromUrl("https://catalog-db.example/keyValues/" + getArguments().getString("ref"))
                    .orderByChild("parentFilter")
                    .equalTo(parentFilter);
        }
        // This listener stays attached while the view exists, so every remote change clears the
        // list and rebuilds it from the whole snapshot.
        optionsQuery = databaseReference;
        optionsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                switch (getArguments().getInt("type")) {
                    case 0:
                        adapter.clearItems();
                        break;
                    case 1:
                    case 2:
                        optionAdapter.clearItems();
                        break;
                }
                for (com.google.firebase.database.DataSnapshot id : dataSnapshot.getChildren()) {
                    try {
                        // A missing "verified" child returns null, and unboxing it throws a
                        // NullPointerException that the catch below absorbs, so that entry is
                        // skipped.
                        if (id.child("verified").getValue(Boolean.class)){
                            switch (getArguments().getInt("type")) {
                                case 0:
                                    // Type 0 items carry the display name together with the "_id"
                                    // value.
                                    if (!parentFilter.isEmpty()) {
                                        adapter.addItem(id.child("name").getValue(String.class), id.child("_id").getValue(String.class));
                                    } else {
                                        adapter.addItem(id.child("name").getValue(String.class), id.child("_id").getValue(String.class));
                                    }
                                    break;
                                case 1:
                                    // Types 1 and 2 store only the name.
                                    optionAdapter.addItem(id.child("name").getValue(String.class));
                                    break;
                                case 2:
                                    optionAdapter.addItem(id.child("name").getValue(String.class));
                                    // colorMap gets a name-to-hexcode entry only when the option
                                    // has a hexcode.
                                    if (id.child("hexcode").getValue(String.class) != null)
                                        optionAdapter.colorMap.put(id.child("name").getValue(String.class), id.child("hexcode").getValue(String.class));
                                    break;
                            }
                        }
                        else {
                            // Unverified entries are shown only to the user who created them
                            for (com.google.firebase.database.DataSnapshot user : id.child("createdBy").getChildren()) {
                                // The match uses the "user_id" value stored in the "Tortalor"
                                // preferences, defaulting to an empty string.
                                if (user.getValue(String.class).equals(getContext().getSharedPreferences("Tortalor", Context.MODE_PRIVATE).getString("user_id", ""))) {
                                    // The item is added once for each matching createdBy entry, so
                                    // a user id listed twice adds the item twice.
                                    switch (getArguments().getInt("type")) {
                                        case 0:
                                            if (!parentFilter.isEmpty()) {
                                                adapter.addItem(id.child("name").getValue(String.class), id.child("_id").getValue(String.class));
                                            } else {
                                                adapter.addItem(id.child("name").getValue(String.class), id.child("_id").getValue(String.class));
                                            }
                                            break;
                                        case 1:
                                            optionAdapter.addItem(id.child("name").getValue(String.class));
                                            break;
                                        case 2:
                                            optionAdapter.addItem(id.child("name").getValue(String.class));
                                            if (id.child("hexcode").getValue(String.class) != null)
                                                optionAdapter.colorMap.put(id.child("name").getValue(String.class), id.child("hexcode").getValue(String.class));
                                            break;
                                    }
                                }
                            }
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

}
