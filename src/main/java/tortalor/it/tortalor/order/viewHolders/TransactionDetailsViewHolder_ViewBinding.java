/*
 * Binds the six views of the transaction details header (type icon, reference, date, amount,
 * transaction id, paid-via) onto TransactionDetailsViewHolder and clears them on unbind. Every id
 * must exist in the layout with the listed class, or the constructor throws.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TransactionDetailsViewHolder_ViewBinding implements Unbinder {
  private TransactionDetailsViewHolder target;

  public TransactionDetailsViewHolder_ViewBinding(TransactionDetailsViewHolder target,
      View source) {
    this.target = target;

    // The icon is requested as AppCompatImageView because the holder's typeIcon field is declared
    // with that type.
    target.typeIcon = Utils.findRequiredViewAsType(source, R.id.vtd_transaction_type_icon, "field 'typeIcon'", AppCompatImageView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.vtd_transaction_type, "field 'ref'", MyTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.vtd_transaction_date, "field 'date'", MyTextView.class);
    target.amt = Utils.findRequiredViewAsType(source, R.id.vtd_transaction_amount, "field 'amt'", MyTextView.class);
    target.tId = Utils.findRequiredViewAsType(source, R.id.vtd_transaction_id, "field 'tId'", MyTextView.class);
    target.paidVia = Utils.findRequiredViewAsType(source, R.id.vtd_paid_via, "field 'paidVia'", MyTextView.class);
  }

  @Override
  public void unbind() {
    TransactionDetailsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a second unbind call throws instead of repeating
    // the work.
    this.target = null;

    target.typeIcon = null;
    target.ref = null;
    target.date = null;
    target.amt = null;
    target.tId = null;
    target.paidVia = null;
  }
}
