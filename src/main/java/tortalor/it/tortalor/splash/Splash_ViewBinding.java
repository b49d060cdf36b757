/*
 * Finds the splash progress bar by id and assigns it to Splash.loader, and clears it on unbind.
 * unbind works once; a second call throws IllegalStateException because target is already null.
 */
package tortalor.it.tortalor.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class Splash_ViewBinding implements Unbinder {
  private Splash target;

  public Splash_ViewBinding(Splash target, View source) {
    this.target = target;

    // Fails if the layout has no view with this id or that view is not a CircularProgressBar.
    target.loader = Utils.findRequiredViewAsType(source, R.id.a_splash_loader, "field 'loader'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    Splash target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
  }
}
