/*
 * Looks up the date label view of a date-header row and stores it in the holder's dateView field,
 * then clears that field on unbind.
 */
package tortalor.it.tortalor.chat.adapters;

import android.view.View;

import butterknife.Unbinder;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.DateViewHolder target;

  public ChatAdapter$DateViewHolder_ViewBinding(ChatAdapter.DateViewHolder target, View source) {
    this.target = target;

    target.dateView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.v_chat_date_date, "field 'dateView'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.DateViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
  }
}
