/*
 * Assigns each annotated view field of the audio card holder from the row view, and clears them
 * all in unbind. All lookups are required, so a missing id or wrong view type throws with the
 * field named. mSelectionView is fetched as a plain View, matching its declared type. unbind works
 * once; the target reference is nulled first, so a second call throws IllegalStateException.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ChatAudioCardViewHolder_ViewBinding implements Unbinder {
    private ChatAudioCardViewHolder target;

    public ChatAudioCardViewHolder_ViewBinding(ChatAudioCardViewHolder target, View source) {
        this.target = target;

        target.mUsername = Utils.findRequiredViewAsType(source, R.id.v_cac_username, "field 'mUsername'", MyTextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.v_cac_time, "field 'mTime'", MyTextView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.v_cac_indicator, "field 'mIndicator'", MyTextView.class);
        target.mFwdButton = Utils.findRequiredViewAsType(source, R.id.v_cac_fwd, "field 'mFwdButton'", MyTextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.v_cac_container, "field 'mContainer'", RelativeLayout.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.v_cac_seekbar, "field 'mSeekBar'", SeekBar.class);
        target.mSelectionView = Utils.findRequiredView(source, R.id.v_cac_selection, "field 'mSelectionView'");
        target.mDurationView = Utils.findRequiredViewAsType(source, R.id.v_cac_duration, "field 'mDurationView'", MyTextView.class);
    }

    @Override
    public void unbind() {
        ChatAudioCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUsername = null;
        target.mTime = null;
        target.mIndicator = null;
        target.mFwdButton = null;
        target.mContainer = null;
        target.mSeekBar = null;
        target.mSelectionView = null;
        target.mDurationView = null;
    }
}
