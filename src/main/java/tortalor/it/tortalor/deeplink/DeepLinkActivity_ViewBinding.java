/*
 * Fills DeepLinkActivity's retry button, progress bar and message text from the inflated view when
 * ButterKnife.bind(this) runs. Each bind builds a new instance, so every retry in resolveLink
 * rebinds the fields to the newly inflated views.
 */
package tortalor.it.tortalor.deeplink;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class DeepLinkActivity_ViewBinding implements Unbinder {
  private DeepLinkActivity target;

  public DeepLinkActivity_ViewBinding(DeepLinkActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tryAgain = Utils.findRequiredViewAsType(source, R.id.btnTryAgain, "field 'tryAgain'", Button.class);
    target.circularProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'circularProgressView'", CircularProgressBar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    DeepLinkActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tryAgain = null;
    target.circularProgressView = null;
    target.errorMessage = null;
  }
}
