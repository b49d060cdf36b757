/*
 * Copies the announcement row's text view and icon view into an announcement holder's fields by
 * resource id, and detaches both fields again on unbind.
 */
package tortalor.it.tortalor.chat.adapters;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatAdapter$ChatAnnounceViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ChatAnnounceViewHolder target;

  public ChatAdapter$ChatAnnounceViewHolder_ViewBinding(ChatAdapter.ChatAnnounceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // the row or the view has another class, so the layout must hold both ids.
    target.announcement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.v_chat_announce_text, "field 'announcement'", MyTextView.class);
    target.announcementIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.v_chat_announce_icon, "field 'announcementIcon'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatAnnounceViewHolder target = this.target;
    // target is set to null first, so a second unbind call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.announcement = null;
    target.announcementIcon = null;
  }
}
