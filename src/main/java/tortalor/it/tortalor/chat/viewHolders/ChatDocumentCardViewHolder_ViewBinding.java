/*
 * Connects ChatDocumentCardViewHolder's annotated fields to the views with matching ids under the
 * source view, and releases them again on unbind. The constructor looks up each id and assigns it,
 * failing with an error that names the field if a view is missing or has the wrong type. unbind
 * clears every field and may succeed only once.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatDocumentCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the holder. It is null after unbind, which is how a repeated unbind
   * is detected.
   */
  private ChatDocumentCardViewHolder target;

  public ChatDocumentCardViewHolder_ViewBinding(ChatDocumentCardViewHolder target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.v_cdc_username, "field 'username'", MyTextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.v_cdc_name, "field 'name'", MyTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.v_cdc_time, "field 'time'", MyTextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.v_cdc_indicator, "field 'indicator'", MyTextView.class);
    target.fwdButton = Utils.findRequiredViewAsType(source, R.id.v_cdc_fwd, "field 'fwdButton'", MyTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.v_cdc_container, "field 'container'", RelativeLayout.class);
    target.nameWrapper = Utils.findRequiredViewAsType(source, R.id.v_cdc_name_wrapper, "field 'nameWrapper'", LinearLayout.class);
    // selectionView is declared as a plain View, so it is looked up without a type check.
    target.selectionView = Utils.findRequiredView(source, R.id.v_cdc_selection, "field 'selectionView'");
  }

  @Override
  public void unbind() {
    ChatDocumentCardViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.name = null;
    target.time = null;
    target.indicator = null;
    target.fwdButton = null;
    target.container = null;
    target.nameWrapper = null;
    target.selectionView = null;
  }
}
