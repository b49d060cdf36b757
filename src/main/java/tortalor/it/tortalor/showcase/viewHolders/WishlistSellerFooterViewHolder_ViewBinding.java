/*
 * Looks up seven child views of a wishlist seller footer row by id and stores them in the holder's
 * fields. unbind clears those fields again. The constructor fills the fields once per bound view,
 * and unbind can run only once: a second call finds the target already cleared and throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WishlistSellerFooterViewHolder_ViewBinding implements Unbinder {
  private WishlistSellerFooterViewHolder target;

  public WishlistSellerFooterViewHolder_ViewBinding(WishlistSellerFooterViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if source has no view with this id or the view is of another
    // class, so the footer layout must hold every id below with the matching type; the quoted
    // field name is used in that failure message.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_wsf_profile_img, "field 'mImage'", SimpleDraweeView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.i_wsf_info, "field 'mInfo'", LinearLayout.class);
    target.mMinOrder = Utils.findRequiredViewAsType(source, R.id.i_wsf_min_order_val, "field 'mMinOrder'", MyTextView.class);
    target.mDeliveryCharge = Utils.findRequiredViewAsType(source, R.id.i_wsf_delivery_val, "field 'mDeliveryCharge'", MyTextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_wsf_amount, "field 'mAmount'", MyTextView.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.i_wsf_submit_btn, "field 'mSubmitBtn'", LinearLayout.class);
    target.mSubmitText = Utils.findRequiredViewAsType(source, R.id.i_wsf_submit_text, "field 'mSubmitText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    WishlistSellerFooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are, so a repeated unbind throws at the check above.
    this.target = null;

    target.mImage = null;
    target.mInfo = null;
    target.mMinOrder = null;
    target.mDeliveryCharge = null;
    target.mAmount = null;
    target.mSubmitBtn = null;
    target.mSubmitText = null;
  }
}
