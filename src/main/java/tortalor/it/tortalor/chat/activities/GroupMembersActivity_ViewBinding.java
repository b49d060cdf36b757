/*
 * Binds the four annotated view fields of GroupMembersActivity to their views by id when
 * constructed, and clears them again in unbind. unbind nulls its target first, so a second call
 * throws IllegalStateException.
 */
package tortalor.it.tortalor.chat.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GroupMembersActivity_ViewBinding implements Unbinder {
  private GroupMembersActivity target;

  public GroupMembersActivity_ViewBinding(GroupMembersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, naming the quoted field in the error.
    target.membersRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_group_sel_recyclerview, "field 'membersRecyclerView'", RecyclerView.class);
    target.addMemberBtn = Utils.findRequiredViewAsType(source, R.id.a_group_sel_add_member, "field 'addMemberBtn'", MyTextView.class);
    target.exitBtnText = Utils.findRequiredViewAsType(source, R.id.a_group_sel_exit_text, "field 'exitBtnText'", MyTextView.class);
    target.exitBtn = Utils.findRequiredViewAsType(source, R.id.a_group_sel_exit_btn, "field 'exitBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupMembersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.membersRecyclerView = null;
    target.addMemberBtn = null;
    target.exitBtnText = null;
    target.exitBtn = null;
  }
}
