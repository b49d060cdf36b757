/*
 * Looks up the price field, its layout and the confirm and cancel views in the inflated layout,
 * stores them in the fragment's fields, and sends clicks on both buttons to the fragment's
 * onClick. unbind undoes all of this and may run only once per binding.
 */
package tortalor.it.tortalor.product.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class PriceDialogFragment_ViewBinding implements Unbinder {
  private PriceDialogFragment target;

  private View confirmView;

  private View cancelView;

  public PriceDialogFragment_ViewBinding(final PriceDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field name if the layout has no view with this id or the view has
    // another type.
    target.price = Utils.findRequiredViewAsType(source, R.id.df_price, "field 'price'", EditText.class);
    view = Utils.findRequiredView(source, R.id.df_confirm, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.df_confirm, "field 'confirmBtn'", MyTextView.class);
    confirmView = view;
    // The debouncing listener drops a repeated click that arrives before the first has been
    // handled, so one tap cannot post two entries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.priceLayout = Utils.findRequiredViewAsType(source, R.id.df_price_layout, "field 'priceLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.df_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PriceDialogFragment target = this.target;
    // A second unbind fails here because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.confirmBtn = null;
    target.priceLayout = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
