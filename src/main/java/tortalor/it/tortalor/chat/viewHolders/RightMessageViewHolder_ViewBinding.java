/*
 * Assigns the six view fields of RightMessageViewHolder from the text message row's views by id,
 * and clears them on unbind.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RightMessageViewHolder_ViewBinding implements Unbinder {
  private RightMessageViewHolder target;

  public RightMessageViewHolder_ViewBinding(RightMessageViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing from the source view or the view found is not
    // of the requested class. Every id listed here must therefore exist in the message layout.
    target.message = Utils.findRequiredViewAsType(source, R.id.v_cmr_message, "field 'message'", MyTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.v_cmr_time, "field 'time'", MyTextView.class);
    target.sentIndicator = Utils.findRequiredViewAsType(source, R.id.v_cmr_indicator, "field 'sentIndicator'", MyTextView.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.v_cmr_content, "field 'messageContainer'", RelativeLayout.class);
    target.timeContainer = Utils.findRequiredViewAsType(source, R.id.v_cmr_time_wrapper, "field 'timeContainer'", LinearLayout.class);
    // selectionView is a plain View field, so an untyped lookup is enough.
    target.selectionView = Utils.findRequiredView(source, R.id.v_cmr_selection, "field 'selectionView'");
  }

  @Override
  public void unbind() {
    RightMessageViewHolder target = this.target;
    // Only the first unbind succeeds. Later calls find target null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six fields are nulled, so the holder no longer refers to the row's views and must not be
    // bound again.
    target.message = null;
    target.time = null;
    target.sentIndicator = null;
    target.messageContainer = null;
    target.timeContainer = null;
    target.selectionView = null;
  }
}
