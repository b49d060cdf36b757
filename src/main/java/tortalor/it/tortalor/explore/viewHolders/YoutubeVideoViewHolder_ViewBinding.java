/*
 * Finds the five views of a YoutubeVideoViewHolder by id inside the item view and stores them in
 * its fields. unbind sets every field back to null.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class YoutubeVideoViewHolder_ViewBinding implements Unbinder {
  private YoutubeVideoViewHolder target;

  public YoutubeVideoViewHolder_ViewBinding(YoutubeVideoViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is not
    // the expected type. The order of the lookups has no effect.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.vyv_title, "field 'mTitle'", MyTextView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.vyv_video_title, "field 'mVideoTitle'", MyTextView.class);
    target.mVideoDesc = Utils.findRequiredViewAsType(source, R.id.vyv_video_description, "field 'mVideoDesc'", MyTextView.class);
    // The preview must be a SimpleDraweeView, because the holder loads its image by URI.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.vyv_img, "field 'mImg'", SimpleDraweeView.class);
    // The container must be a RelativeLayout, because it holds the preview whose height the holder
    // sets through RelativeLayout.LayoutParams.
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.vyv_video_container, "field 'mVideoContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    YoutubeVideoViewHolder target = this.target;
    // Unbinding is allowed once, and a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that any later unbind fails before it touches the holder again.
    this.target = null;

    target.mTitle = null;
    target.mVideoTitle = null;
    target.mVideoDesc = null;
    target.mImg = null;
    target.mVideoContainer = null;
  }
}
