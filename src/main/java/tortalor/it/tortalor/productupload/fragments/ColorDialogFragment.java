/*
 * A dialog that shows a five-column grid of preset colors. Confirming posts a PlaceholderItem on
 * the default EventBus, passes the adapter's selected color to colorCallback when it is set, and
 * then closes. ButterKnife.bind at the end of onCreateView connects the fields and click methods
 * to the views. The grid is built only when the "type" argument is "color".
 */
package tortalor.it.tortalor.productupload.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.ObjectCallback;
import tortalor.it.tortalor.productupload.adapters.ColorAdapter;
import tortalor.it.tortalor.productupload.placeholder.PlaceholderItem;
import tortalor.it.tortalor.productupload.models.ColorItem;

public class ColorDialogFragment extends DialogFragment {

    private ColorAdapter colorAdapter;
    /**
     * Checked for null before use; the same reference is also handed to ColorAdapter.
     */
    private ObjectCallback colorCallback;

    @BindView(R.id.cancel_button)
    MyTextView cancelButton;

    @OnClick(R.id.button)
    void onClick() {
        // The event is posted before the callback runs and is posted even when no callback is set.
        EventBus.getDefault().post(new PlaceholderItem());
        if (colorCallback != null) {
            colorCallback.onObject(colorAdapter.getSelectedColor());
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

    @BindView(R.id.button)
    MyTextView mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_dialog_fragment, container);
        // Switching on a String throws if the "type" argument is missing, so the arguments must
        // carry it.
        switch (getArguments().getString("type")) {
            case "color":
                view = inflater.inflate(R.layout.color_dialog_fragment, container);
                RecyclerView gridView = (RecyclerView) view.findViewById(R.id.color_grid);
                gridView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                colorAdapter = new ColorAdapter(getContext(), this, colorCallback);
                gridView.setAdapter(colorAdapter);
                addColors();
                break;
            default:
                break;
        }
        // Binding runs after the switch so it targets the view that is returned. The layout must
        // contain button, cancel_button and v_cr_close, or binding throws.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    // Fills the grid with the preset palette
    private void addColors() {
        // Each color is paired with a label from c1 to c6, and the order of these calls sets the
        // order in the grid.
        colorAdapter.addColor(new ColorItem("#65d8f5", "c1"));
        colorAdapter.addColor(new ColorItem("#f462f8", "c2"));
        colorAdapter.addColor(new ColorItem("#c262f8", "c3"));
        colorAdapter.addColor(new ColorItem("#ffee58", "c4"));
        colorAdapter.addColor(new ColorItem("#65d8f5", "c5"));
        colorAdapter.addColor(new ColorItem("#65d8f5", "c6"));
    }

}
