/*
 * Binds the list fragment's recycler view, select button and add-bank layout from the inflated
 * view by id, and clears those fields in unbind().
 */
package tortalor.it.tortalor.seller.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class BankListFragment_ViewBinding implements Unbinder {
  private BankListFragment target;

  public BankListFragment_ViewBinding(BankListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_bl_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSelectBtn = Utils.findRequiredViewAsType(source, R.id.f_bl_select_btn, "field 'mSelectBtn'", MyTextView.class);
    target.mAddBankBtn = Utils.findRequiredViewAsType(source, R.id.f_bl_add_bank, "field 'mAddBankBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BankListFragment target = this.target;
    // Unbinding twice throws rather than doing nothing, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references after unbinding stops the fragment from holding on to old views.
    target.mRecyclerView = null;
    target.mSelectBtn = null;
    target.mAddBankBtn = null;
  }
}
