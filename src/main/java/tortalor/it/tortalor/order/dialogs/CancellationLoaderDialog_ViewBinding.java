/*
 * Wires the three view fields of CancellationLoaderDialog to views found by id in the inflated
 * layout, and routes taps on the close view to the dialog's onClick. unbind clears those
 * references and the click listener, and may run only once.
 */
package tortalor.it.tortalor.order.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CancellationLoaderDialog_ViewBinding implements Unbinder {
  private CancellationLoaderDialog target;

  private View closeView;

  public CancellationLoaderDialog_ViewBinding(CancellationLoaderDialog target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.v_canl_desc, "field 'description'", MyTextView.class);
    // findRequiredView throws IllegalStateException when the id is missing; the string names the
    // field for that message.
    View closeBtn = Utils.findRequiredView(source, R.id.v_canl_close, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(closeBtn, R.id.v_canl_close, "field 'closeBtn'", MyTextView.class);
    // Kept so unbind can remove the click listener.
    closeView = closeBtn;
    // DebouncingOnClickListener ignores extra taps until the first one has been handled.
    closeBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.loader = Utils.findRequiredViewAsType(source, R.id.v_canl_loader, "field 'loader'", SmoothProgressBar.class);
  }

  @Override
  public void unbind() {
    CancellationLoaderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.closeBtn = null;
    target.loader = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
