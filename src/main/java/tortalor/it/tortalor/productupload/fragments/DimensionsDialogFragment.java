/*
 * A dialog that collects length, breadth and height in three text fields next to a spinner of
 * dimension types. Confirming passes the values joined as one string to the StringCallback given
 * to newInstance and then closes. Fields and click handlers are bound by ButterKnife in
 * onCreateView before the spinner is filled.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.StringCallback;

public class DimensionsDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance and kept as a field, so it is lost if the system recreates the
     * fragment; onClick checks it for null.
     */
    private StringCallback dimensionListener;

    @BindView(R.id.breadth)
    EditText breadth;
    @BindView(R.id.cancel_button)
    MyTextView cancelButton;
    @BindView(R.id.height)
    EditText height;
    @BindView(R.id.length)
    EditText length;
    @BindView(R.id.button)
    MyTextView mButton;
    @BindView(R.id.spinner)
    Spinner spinner;

    @OnClick(R.id.button)
    void onClick() {
        if (dimensionListener != null) {
            // The spinner selection is not part of the result. For example, length 10, breadth 5
            // and height 2 give "10x5x2", and three empty fields give "xx".
            dimensionListener.onString(getDimensionsText());
        }
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    void onCancelButtonClick() {
        dismiss();
    }

    @OnClick(R.id.v_cr_close)
    void onCloseClick() {
        dismiss();
    }
    /**
     * The arguments bundle is empty; all state passes through the listener field.
     */
    public static DimensionsDialogFragment newInstance(StringCallback dimensionListener) {
        DimensionsDialogFragment dimensionsDialogFragment = new DimensionsDialogFragment();
        dimensionsDialogFragment.dimensionListener = dimensionListener;
        Bundle args = new Bundle();
        dimensionsDialogFragment.setArguments(args);
        return dimensionsDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dimensions_dialog_fragment, container);
        // Must run before setupSpinner, which reads the bound spinner field.
        ButterKnife.bind(this, view);
        setupSpinner();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Formats the entered values as length x breadth x height
    private String getDimensionsText (){
        // If any field is null, for example after the views are unbound, the resulting exception
        // is caught and an empty string is returned.
        try{
            String h = height.getText().toString();
            String l = length.getText().toString();
            String b = breadth.getText().toString();
            return l + "x" + b + "x" + h;
        }
        catch (Exception e){
            return "";
        }
    }

    private void setupSpinner(){
        // The spinner options come from the dimensions_type array resource, using the platform's
        // simple item and dropdown layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.dimensions_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

}
