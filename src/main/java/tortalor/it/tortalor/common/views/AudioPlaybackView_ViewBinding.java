/*
 * ButterKnife binding for AudioPlaybackView: the constructor finds each bound id in the inflated
 * source view and assigns it, cast to its type, to the target's package-visible fields, throwing
 * if a required view is absent. unbind clears those fields and the target reference.
 */
package tortalor.it.tortalor.common.views;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class AudioPlaybackView_ViewBinding implements Unbinder {
  private AudioPlaybackView target;

  public AudioPlaybackView_ViewBinding(AudioPlaybackView target, View source) {
    this.target = target;

    target.mCurrentProgressTextView = Utils.findRequiredViewAsType(source, R.id.v_ad_pl_current_time, "field 'mCurrentProgressTextView'", MyTextView.class);
    target.mTotalTimeTextView = Utils.findRequiredViewAsType(source, R.id.v_ad_pl_total_time, "field 'mTotalTimeTextView'", MyTextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.v_ad_pl_seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.v_ad_pl_action_btn, "field 'mActionBtn'", MyTextView.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.v_ad_pl_loader, "field 'mLoader'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    AudioPlaybackView target = this.target;
    // Nulling target before clearing fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentProgressTextView = null;
    target.mTotalTimeTextView = null;
    target.mSeekBar = null;
    target.mActionBtn = null;
    target.mLoader = null;
  }
}
