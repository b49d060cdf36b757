/*
 * Binds the views of RecordAudioDialogFragment by ID and clears them again in the ButterKnife
 * binding form. The constructor looks up each annotated field in the inflated view, and unbind
 * nulls those same fields. playbackView is absent because the fragment creates it in code.
 */
package tortalor.it.tortalor.chat.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RecordAudioDialogFragment_ViewBinding implements Unbinder {
  private RecordAudioDialogFragment target;

  /**
   * findRequiredViewAsType fails if an ID is missing from the layout or the view is not of the
   * given type, and the quoted field name goes into that failure's message.
   */
  public RecordAudioDialogFragment_ViewBinding(RecordAudioDialogFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_root, "field 'mRoot'", LinearLayout.class);
    target.mRecordingProgressContainer = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_progress_container, "field 'mRecordingProgressContainer'", LinearLayout.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_time, "field 'mCurrentTime'", MyTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_progress, "field 'mProgressBar'", ProgressBar.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_btn_container, "field 'buttonsContainer'", LinearLayout.class);
    target.mStopBtn = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_stop_btn, "field 'mStopBtn'", MyTextView.class);
    target.mRecordBtn = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_record_btn, "field 'mRecordBtn'", MyTextView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_cancel_btn, "field 'mCancelBtn'", MyTextView.class);
    target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_send_btn, "field 'mSendBtn'", MyTextView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_play_btn, "field 'mPlayBtn'", MyTextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.df_rec_aud_title, "field 'mTitleView'", MyTextView.class);
  }

  @Override
  public void unbind() {
    RecordAudioDialogFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the state check above catches any later call.
    this.target = null;

    // Nulls exactly the fields set in the constructor, so the fragment holds no views after
    // unbinding.
    target.mRoot = null;
    target.mRecordingProgressContainer = null;
    target.mCurrentTime = null;
    target.mProgressBar = null;
    target.buttonsContainer = null;
    target.mStopBtn = null;
    target.mRecordBtn = null;
    target.mCancelBtn = null;
    target.mSendBtn = null;
    target.mPlayBtn = null;
    target.mTitleView = null;
  }
}
