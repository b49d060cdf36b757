/*
 * Looks up the eight views of a transaction row inside the source view and stores each one in the
 * matching field of a TransactionDataViewHolder. unbind later nulls those same fields.
 * Utils.findRequiredViewAsType throws when an id is absent or the view is not of the requested
 * class, so the row layout must contain every id listed here with a compatible type.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TransactionDataViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value here is how a second unbind call is
   * detected.
   */
  private TransactionDataViewHolder target;

  public TransactionDataViewHolder_ViewBinding(TransactionDataViewHolder target, View source) {
    this.target = target;

    target.transactionAmount = Utils.findRequiredViewAsType(source, R.id.fat_layout_amount_text_view, "field 'transactionAmount'", MyTextView.class);
    target.typeIcon = Utils.findRequiredViewAsType(source, R.id.fat_layout_icon, "field 'typeIcon'", AppCompatImageView.class);
    target.transactionDesc = Utils.findRequiredViewAsType(source, R.id.fat_layout_desc_text_view, "field 'transactionDesc'", MyTextView.class);
    target.doneIcon = Utils.findRequiredViewAsType(source, R.id.fat_layout_done_icon, "field 'doneIcon'", ImageView.class);
    target.expandableDetails = Utils.findRequiredViewAsType(source, R.id.expandingLayout, "field 'expandableDetails'", ExpandableLinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.row_root, "field 'root'", RelativeLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.fat_layout_date, "field 'date'", MyTextView.class);
    target.expandIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.fat_layout_installment_type_text_view, "field 'expandIndicatorIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TransactionDataViewHolder target = this.target;
    // A second unbind on the same binder fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binder no longer holds the
    // view holder.
    this.target = null;

    target.transactionAmount = null;
    target.typeIcon = null;
    target.transactionDesc = null;
    target.doneIcon = null;
    target.expandableDetails = null;
    target.root = null;
    target.date = null;
    target.expandIndicatorIcon = null;
  }
}
