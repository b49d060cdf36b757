/*
 * Assigns the call card holder's three text views from the row view by id, and nulls them in
 * unbind. A missing id, or a view that is not a MyTextView, throws at bind time with the field
 * named. unbind throws IllegalStateException if the bindings are already cleared.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatCallCardViewHolder_ViewBinding implements Unbinder {
    private ChatCallCardViewHolder target;

    public ChatCallCardViewHolder_ViewBinding(ChatCallCardViewHolder target, View source) {
        this.target = target;

        target.message = Utils.findRequiredViewAsType(source, R.id.v_ccc_msg, "field 'message'", MyTextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.v_ccc_end_time, "field 'endTime'", MyTextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.v_ccc_time, "field 'time'", MyTextView.class);
    }

    @Override
    public void unbind() {
        ChatCallCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.message = null;
        target.endTime = null;
        target.time = null;
    }
}
