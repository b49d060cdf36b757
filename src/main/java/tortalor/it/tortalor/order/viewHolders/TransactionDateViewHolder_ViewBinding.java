/*
 * Finds the single date text view in a date-heading row and assigns it to
 * TransactionDateViewHolder.date. unbind clears that field. If the id is missing, or the view is
 * not a MyTextView, the lookup throws.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TransactionDateViewHolder_ViewBinding implements Unbinder {
  private TransactionDateViewHolder target;

  public TransactionDateViewHolder_ViewBinding(TransactionDateViewHolder target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.vsdr_date, "field 'date'", MyTextView.class);
  }

  @Override
  public void unbind() {
    TransactionDateViewHolder target = this.target;
    // Calling unbind twice throws because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
  }
}
