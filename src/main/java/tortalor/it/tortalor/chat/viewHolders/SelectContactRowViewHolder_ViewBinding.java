/*
 * Assigns the four view fields of SelectContactRowViewHolder from the contact row's views by id,
 * and clears them on unbind.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class SelectContactRowViewHolder_ViewBinding implements Unbinder {
  private SelectContactRowViewHolder target;

  public SelectContactRowViewHolder_ViewBinding(SelectContactRowViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class, so the row layout
    // must provide all four.
    target.name = Utils.findRequiredViewAsType(source, R.id.v_chat_row_name, "field 'name'", MyTextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.v_chat_row_last_message, "field 'subText'", MyTextView.class);
    target.tick = Utils.findRequiredViewAsType(source, R.id.v_chat_row_tick, "field 'tick'", MyTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.v_chat_row_img, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    SelectContactRowViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the holder unusable for binding.
    target.name = null;
    target.subText = null;
    target.tick = null;
    target.image = null;
  }
}
