/*
 * Connects RequestReturnFragment's nine annotated view fields to the views inside its inflated
 * layout, and later releases them. The constructor looks up each id with findRequiredViewAsType,
 * which throws an exception naming the field if a view is absent or of another type, so the layout
 * must contain every id. unbind clears the stored target first and then nulls every field; a
 * second call finds the target already null and throws IllegalStateException.
 */
package tortalor.it.tortalor.order.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RequestReturnFragment_ViewBinding implements Unbinder {
  private RequestReturnFragment target;

  public RequestReturnFragment_ViewBinding(RequestReturnFragment target, View source) {
    this.target = target;

    // Fields are assigned directly on the fragment, which requires them to be non-private there.
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.v_cqr_quantity, "field 'quantityView'", MyTextView.class);
    target.changeQuantityCard = Utils.findRequiredViewAsType(source, R.id.f_rr_cq_layout, "field 'changeQuantityCard'", LinearLayout.class);
    target.increaseQuantity = Utils.findRequiredViewAsType(source, R.id.v_cqr_increment, "field 'increaseQuantity'", MyTextView.class);
    target.decreaseQuantity = Utils.findRequiredViewAsType(source, R.id.v_cqr_decrement, "field 'decreaseQuantity'", MyTextView.class);
    target.reasonsContainer = Utils.findRequiredViewAsType(source, R.id.f_rr_reasons_container, "field 'reasonsContainer'", LinearLayout.class);
    target.expandableCustomReasonContainer = Utils.findRequiredViewAsType(source, R.id.f_rr_enter_reason_container, "field 'expandableCustomReasonContainer'", ExpandableLinearLayout.class);
    target.customReason = Utils.findRequiredViewAsType(source, R.id.f_rr_custom_reason, "field 'customReason'", MyEditText.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.f_rr_desc, "field 'desc'", MyTextView.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.f_rr_return_btn, "field 'returnBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    RequestReturnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes a repeated unbind hit the guard
    // above.
    this.target = null;

    target.quantityView = null;
    target.changeQuantityCard = null;
    target.increaseQuantity = null;
    target.decreaseQuantity = null;
    target.reasonsContainer = null;
    target.expandableCustomReasonContainer = null;
    target.customReason = null;
    target.desc = null;
    target.returnBtn = null;
  }
}
