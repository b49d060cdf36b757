/*
 * Wires CameraActivity's views for ButterKnife. The constructor looks up the gallery, help and
 * capture views in source and stores the first two in the activity's fields. Clicks on all three
 * go to CameraActivity.onClick through debouncing listeners. unbind reverses this exactly once.
 */
package tortalor.it.tortalor.phone.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared, and a second unbind
   * then throws IllegalStateException.
   */
  private CameraActivity target;

  private View galleryButtonView;

  private View helpButtonView;

  private View clickPictureView;

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the message names the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.a_cam_gallery_btn, "field 'pickFromGalleryBtn' and method 'onClick'");
    target.pickFromGalleryBtn = Utils.castView(view, R.id.a_cam_gallery_btn, "field 'pickFromGalleryBtn'", LinearLayout.class);
    galleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_cam_help_btn, "field 'helpButton' and method 'onClick'");
    target.helpButton = Utils.castView(view, R.id.a_cam_help_btn, "field 'helpButton'", LinearLayout.class);
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The capture view gets only a click listener, because CameraActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.a_cam_click_picture, "method 'onClick'");
    clickPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickFromGalleryBtn = null;
    target.helpButton = null;

    // Listeners are removed so the views stop calling into the activity after unbind.
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    clickPictureView.setOnClickListener(null);
    clickPictureView = null;
  }
}
