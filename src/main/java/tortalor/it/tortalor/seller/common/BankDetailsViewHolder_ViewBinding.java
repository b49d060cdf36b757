/*
 * Looks up each of the row's six views by id and assigns it to the matching holder field as a
 * MyTextView or CheckBox; unbind() later drops every one of those references.
 */
package tortalor.it.tortalor.seller.common;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class BankDetailsViewHolder_ViewBinding implements Unbinder {
  private BankDetailsViewHolder target;

  public BankDetailsViewHolder_ViewBinding(BankDetailsViewHolder target, View source) {
    this.target = target;

    target.mEditDelBtn = Utils.findRequiredViewAsType(source, R.id.p_bd_edit_del_btn, "field 'mEditDelBtn'", MyTextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.p_bd_name, "field 'mName'", MyTextView.class);
    target.mBankName = Utils.findRequiredViewAsType(source, R.id.p_bd_bank_name, "field 'mBankName'", MyTextView.class);
    target.mAccNum = Utils.findRequiredViewAsType(source, R.id.p_bd_acc_num, "field 'mAccNum'", MyTextView.class);
    target.mIfsc = Utils.findRequiredViewAsType(source, R.id.p_bd_ifsc, "field 'mIfsc'", MyTextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.p_bd_checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BankDetailsViewHolder target = this.target;
    // A second unbind throws, since target is set to null just below on the first call and that
    // null marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields after unbinding lets the holder stop referring to the row's views.
    target.mEditDelBtn = null;
    target.mName = null;
    target.mBankName = null;
    target.mAccNum = null;
    target.mIfsc = null;
    target.mCheckBox = null;
  }
}
