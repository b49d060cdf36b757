/*
 * Binds GenericHeaderViewActivity's annotated view fields to views looked up by id under a root
 * view, and clears them again on unbind.
 */
package tortalor.it.tortalor.seller.profile;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericHeaderViewActivity_ViewBinding implements Unbinder {
  private GenericHeaderViewActivity target;

  /**
   * Each lookup throws, naming the field, if the id is absent or the view has another type, so the
   * layout must contain all seven views.
   */
  public GenericHeaderViewActivity_ViewBinding(GenericHeaderViewActivity target, View source) {
    this.target = target;

    target.mLoader = Utils.findRequiredViewAsType(source, R.id.a_ghv_loader, "field 'mLoader'", CircularProgressBar.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.a_ghv_error, "field 'mErrorView'", LinearLayout.class);
    target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.a_ghv_no_internet, "field 'mNoInternetView'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_ghv_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.a_ghv_image, "field 'mProfileImage'", SimpleDraweeView.class);
    target.mProfileImageText = Utils.findRequiredViewAsType(source, R.id.a_ghv_image_text, "field 'mProfileImageText'", MyTextView.class);
    target.mProfileImageWrapper = Utils.findRequiredViewAsType(source, R.id.a_ghv_image_wrapper, "field 'mProfileImageWrapper'", CardView.class);
  }

  @Override
  public void unbind() {
    GenericHeaderViewActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mLoader = null;
    target.mErrorView = null;
    target.mNoInternetView = null;
    target.mRecyclerView = null;
    target.mProfileImage = null;
    target.mProfileImageText = null;
    target.mProfileImageWrapper = null;
  }
}
