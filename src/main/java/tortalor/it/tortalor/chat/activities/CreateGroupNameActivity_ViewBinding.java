/*
 * Finds the three views CreateGroupNameActivity binds, by id, and assigns them to its fields;
 * unbind clears them and, because it drops the target first, throws if called twice.
 */
package tortalor.it.tortalor.chat.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class CreateGroupNameActivity_ViewBinding implements Unbinder {
  private CreateGroupNameActivity target;

  public CreateGroupNameActivity_ViewBinding(CreateGroupNameActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a wrong view class fails here with the
    // field name in the message.
    target.groupName = Utils.findRequiredViewAsType(source, R.id.a_cgn_name, "field 'groupName'", EditText.class);
    target.groupNameLabel = Utils.findRequiredViewAsType(source, R.id.a_cgn_name_label, "field 'groupNameLabel'", TextView.class);
    target.participantsRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_cgn_create_participants_rv, "field 'participantsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CreateGroupNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupName = null;
    target.groupNameLabel = null;
    target.participantsRecyclerView = null;
  }
}
