/*
 * Binds the image and the two text views of one step row in GenericStepsCardViewHolder to its
 * fields, and unbind sets them back to null. Only the first unbind succeeds: it nulls the stored
 * holder, and any later call throws.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericStepsCardViewHolder$StepsEntityViewHolder_ViewBinding
    implements Unbinder {
  private GenericStepsCardViewHolder.StepsEntityViewHolder target;

  public GenericStepsCardViewHolder$StepsEntityViewHolder_ViewBinding(
      GenericStepsCardViewHolder.StepsEntityViewHolder target, View source) {
    this.target = target;

    // bindStep writes to all three fields on every bind, so each id must be present in the step
    // row layout; the required lookup throws otherwise.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_grv_steps_en_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_grv_steps_en_title, "field 'mTitle'", MyTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.i_grv_steps_en_text, "field 'mText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericStepsCardViewHolder.StepsEntityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mText = null;
  }
}
