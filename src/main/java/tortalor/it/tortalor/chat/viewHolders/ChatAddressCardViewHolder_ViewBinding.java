/*
 * Fills the holder's annotated view fields by looking up each view id in the row view, and clears
 * them again in unbind. The required lookups throw when an id is missing or the view has another
 * type, naming the field in the message. unbind works once; a second call throws
 * IllegalStateException because the target is already cleared.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatAddressCardViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept until unbind so the fields can be nulled; null afterwards marks the bindings as
     * cleared.
     */
    private ChatAddressCardViewHolder target;

    public ChatAddressCardViewHolder_ViewBinding(ChatAddressCardViewHolder target, View source) {
        this.target = target;

        target.mUsername = Utils.findRequiredViewAsType(source, R.id.v_caddc_username, "field 'mUsername'", MyTextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.v_caddc_time, "field 'mTime'", MyTextView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.v_caddc_indicator, "field 'mIndicator'", MyTextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.v_caddc_name, "field 'mName'", MyTextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.v_caddc_address, "field 'mAddress'", MyTextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.v_caddc_container, "field 'mContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatAddressCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUsername = null;
        target.mTime = null;
        target.mIndicator = null;
        target.mName = null;
        target.mAddress = null;
        target.mContainer = null;
    }
}
