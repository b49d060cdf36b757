/*
 * Assigns the four views of a ledger row (reference, date, amount, done tick) to
 * TransactionDetailsLedgerViewHolder by id, and nulls them again in unbind. Each lookup throws if
 * its id is missing or has the wrong view type.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TransactionDetailsLedgerViewHolder_ViewBinding implements Unbinder {
  private TransactionDetailsLedgerViewHolder target;

  public TransactionDetailsLedgerViewHolder_ViewBinding(TransactionDetailsLedgerViewHolder target,
      View source) {
    this.target = target;

    target.refTypeAndId = Utils.findRequiredViewAsType(source, R.id.v_lod_ref, "field 'refTypeAndId'", MyTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.v_lod_date, "field 'date'", MyTextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.v_lod_amount, "field 'total'", MyTextView.class);
    target.doneTick = Utils.findRequiredViewAsType(source, R.id.v_lod_img_done, "field 'doneTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    TransactionDetailsLedgerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind hits the IllegalStateException above.
    this.target = null;

    target.refTypeAndId = null;
    target.date = null;
    target.total = null;
    target.doneTick = null;
  }
}
