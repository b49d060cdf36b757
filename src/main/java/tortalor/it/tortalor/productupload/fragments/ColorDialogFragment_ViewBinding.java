/*
 * Connects ColorDialogFragment's button fields and click methods to the views of its layout, and
 * undoes that in unbind. The constructor looks up each required id, stores the view, and installs
 * a debouncing listener that forwards the click to onClick, onCancelButtonClick or onCloseClick.
 * unbind clears the fragment's fields and the listeners and may be called only once.
 */
package tortalor.it.tortalor.productupload.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ColorDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where null marks the bindings as cleared.
   */
  private ColorDialogFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View mButtonView;

  private View cancelButtonView;

  private View closeView;

  public ColorDialogFragment_ViewBinding(final ColorDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", MyTextView.class);
    mButtonView = view;
    // The debouncing listener drops rapid repeat taps, so the handler does not run twice for a
    // double tap.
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
    // v_cr_close is bound only to a click method and has no field.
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
    ColorDialogFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.cancelButton = null;

    // Removing the listeners stops the views from keeping the fragment reachable.
    mButtonView.setOnClickListener(null);
    mButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
