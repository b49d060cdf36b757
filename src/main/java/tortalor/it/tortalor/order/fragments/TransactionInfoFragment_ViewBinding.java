/*
 * Fills TransactionInfoFragment's seven @BindView fields from a view hierarchy, and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which fails when a view is
 * missing or has an unexpected type. unbind sets every field and the stored target to null.
 * Because the target is null afterwards, a second unbind throws.
 */
package tortalor.it.tortalor.order.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;

public class TransactionInfoFragment_ViewBinding implements Unbinder {
  private TransactionInfoFragment target;

  /**
   * Runs when the fragment calls ButterKnife.bind(this, rootView). It must finish before any bound
   * field is used.
   */
  public TransactionInfoFragment_ViewBinding(TransactionInfoFragment target, View source) {
    this.target = target;

    target.mTransactionNumInput = Utils.findRequiredViewAsType(source, R.id.f_tr_in_transaction_num, "field 'mTransactionNumInput'", MyEditText.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.f_tr_in_root, "field 'mRootView'", LinearLayout.class);
    target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_tr_in_bottomsheet, "field 'mBottomSheetLayout'", BottomSheetLayout.class);
    target.mUploadBtn = Utils.findRequiredViewAsType(source, R.id.f_tr_in_upload_btn, "field 'mUploadBtn'", LinearLayout.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.f_tr_in_submit_btn, "field 'mSubmitBtn'", GlobalLoadingButton.class);
    target.mUploadedImg = Utils.findRequiredViewAsType(source, R.id.f_tr_in_img, "field 'mUploadedImg'", SimpleDraweeView.class);
    target.mImgContainer = Utils.findRequiredViewAsType(source, R.id.f_tr_in_img_container, "field 'mImgContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TransactionInfoFragment target = this.target;
    // A null target means unbind already ran, so calling it twice throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTransactionNumInput = null;
    target.mRootView = null;
    target.mBottomSheetLayout = null;
    target.mUploadBtn = null;
    target.mSubmitBtn = null;
    target.mUploadedImg = null;
    target.mImgContainer = null;
  }
}
