/*
 * Binds the six views of ShipmentCourierViewHolder by id and type when the holder is created, and
 * releases them in unbind. The field names in the lookups' messages match the holder's fields, so
 * a lookup failure names the field that could not be bound.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentCourierViewHolder_ViewBinding implements Unbinder {
  private ShipmentCourierViewHolder target;

  public ShipmentCourierViewHolder_ViewBinding(ShipmentCourierViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the source layout or belongs to a different
    // view type, so a layout change that drops or retypes one of these views fails at holder
    // creation rather than on first use.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.i_sh_cou_checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_sh_cou_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_sh_cou_title, "field 'mTitle'", MyTextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.i_sh_cou_price, "field 'mPrice'", MyTextView.class);
    target.mDeliveryTime = Utils.findRequiredViewAsType(source, R.id.i_sh_cou_delivery, "field 'mDeliveryTime'", MyTextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.i_sh_cou_rating, "field 'mRatingBar'", AppCompatRatingBar.class);
  }

  @Override
  public void unbind() {
    ShipmentCourierViewHolder target = this.target;
    // unbind may run only once per binding; target is cleared first, so a repeated call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views after unbinding.
    target.mCheckBox = null;
    target.mImage = null;
    target.mTitle = null;
    target.mPrice = null;
    target.mDeliveryTime = null;
    target.mRatingBar = null;
  }
}
