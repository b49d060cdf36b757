/*
 * Fills the fragment's five view fields from a view tree by id and clears them again on unbind.
 * Each lookup is required: a missing view, or one of a different type, throws an error that names
 * the field. unbind drops the target reference first, so a second call throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.phone.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class UploadImageFragment_ViewBinding implements Unbinder {
  private UploadImageFragment target;

  public UploadImageFragment_ViewBinding(UploadImageFragment target, View source) {
    this.target = target;

    target.imageToUpload = Utils.findRequiredViewAsType(source, R.id.f_upim_image, "field 'imageToUpload'", SimpleDraweeView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.f_upim_upload_btn, "field 'uploadBtn'", MyTextView.class);
    target.uploadProgressCount = Utils.findRequiredViewAsType(source, R.id.f_upim_upload_progress, "field 'uploadProgressCount'", MyTextView.class);
    target.uploadingImageView = Utils.findRequiredViewAsType(source, R.id.f_upim_uploading_img_view, "field 'uploadingImageView'", LinearLayout.class);
    target.saveImageUrlView = Utils.findRequiredViewAsType(source, R.id.f_upim_save_url_view, "field 'saveImageUrlView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UploadImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding these views after unbind.
    target.imageToUpload = null;
    target.uploadBtn = null;
    target.uploadProgressCount = null;
    target.uploadingImageView = null;
    target.saveImageUrlView = null;
  }
}
