/*
 * Connects DimensionsDialogFragment's three text fields, its spinner, its two button fields and
 * its three click methods to the views of its layout. The constructor fills the fields with
 * required lookups and installs debouncing listeners that forward clicks to onClick,
 * onCancelButtonClick and onCloseClick. unbind nulls every field and listener and throws if it is
 * called a second time.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class DimensionsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private DimensionsDialogFragment target;

  private View mButtonView;

  private View cancelButtonView;

  private View closeView;

  public DimensionsDialogFragment_ViewBinding(final DimensionsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the expected type.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.height, "field 'height'", EditText.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", EditText.class);
    target.breadth = Utils.findRequiredViewAsType(source, R.id.breadth, "field 'breadth'", EditText.class);
    // This view is both a field and a click target, so it is looked up once, cast for the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", MyTextView.class);
    mButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", MyTextView.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    // v_cr_close has only a click method and no field.
    view = Utils.findRequiredView(source, R.id.v_cr_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    DimensionsDialogFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six bound fields are nulled so the fragment no longer holds the views.
    target.spinner = null;
    target.height = null;
    target.length = null;
    target.breadth = null;
    target.mButton = null;
    target.cancelButton = null;

    // Listeners are removed from the views that were kept for this step, and then those references
    // are cleared.
    mButtonView.setOnClickListener(null);
    mButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
