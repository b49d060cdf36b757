/*
 * Attaches a left-side text message holder to its layout by looking up the message, time, user
 * name and selection views by id and storing them in the holder's fields. unbind nulls those
 * fields and throws IllegalStateException on a repeated call.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class LeftMessageViewHolder_ViewBinding implements Unbinder {
  private LeftMessageViewHolder target;

  public LeftMessageViewHolder_ViewBinding(LeftMessageViewHolder target, View source) {
    this.target = target;

    // The message view must be a MyTextView, otherwise the lookup throws when the holder is
    // created.
    target.message = Utils.findRequiredViewAsType(source, R.id.v_cml_message, "field 'message'", MyTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.v_cml_time, "field 'time'", MyTextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.v_cml_username, "field 'userName'", MyTextView.class);
    target.selectionView = Utils.findRequiredView(source, R.id.v_cml_selection, "field 'selectionView'");
  }

  @Override
  public void unbind() {
    LeftMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.time = null;
    target.userName = null;
    target.selectionView = null;
  }
}
