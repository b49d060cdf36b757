/*
 * Connects UploadVerificationImageActivity to its layout for ButterKnife. The constructor finds
 * each bound view in source, casts it to its field's type and assigns it, and routes clicks on the
 * no-internet, error, call and chat views to the activity's onClick. unbind reverses this by
 * clearing the activity's fields and the click listeners.
 */
package tortalor.it.tortalor.phone.activities;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class UploadVerificationImageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private UploadVerificationImageActivity target;

  /**
   * Views that carry click listeners are kept here so unbind can detach them.
   */
  private View viewNoInternet;

  private View viewError;

  private View viewToolbarCall;

  private View viewToolbarChat;

  public UploadVerificationImageActivity_ViewBinding(final UploadVerificationImageActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is absent from source or the
    // view has another type; the quoted text names the field or method in that error.
    target.loader = Utils.findRequiredViewAsType(source, R.id.a_uvi_loader, "field 'loader'", CircularProgressBar.class);
    view = Utils.findRequiredView(source, R.id.a_uvi_no_internet, "field 'noConnection' and method 'onClick'");
    target.noConnection = Utils.castView(view, R.id.a_uvi_no_internet, "field 'noConnection'", LinearLayout.class);
    viewNoInternet = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the current one is handled,
    // then calls doClick, which forwards the view so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_uvi_error, "field 'errorView' and method 'onClick'");
    target.errorView = Utils.castView(view, R.id.a_uvi_error, "field 'errorView'", LinearLayout.class);
    viewError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.a_uvi_content, "field 'content'", RelativeLayout.class);
    target.chatCount = Utils.findRequiredViewAsType(source, R.id.v_reg_toolbar_count, "field 'chatCount'", MyTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_uvi_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.v_reg_toolbar_title, "field 'toolBarTitle'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.v_reg_toolbar_call, "method 'onClick'");
    viewToolbarCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_reg_toolbar_chat, "method 'onClick'");
    viewToolbarChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVerificationImageActivity target = this.target;
    // A second unbind call fails here instead of reaching the listener views, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.content = null;
    target.chatCount = null;
    target.toolbar = null;
    target.toolBarTitle = null;

    // Removing each listener releases the anonymous class that holds target.
    viewNoInternet.setOnClickListener(null);
    viewNoInternet = null;
    viewError.setOnClickListener(null);
    viewError = null;
    viewToolbarCall.setOnClickListener(null);
    viewToolbarCall = null;
    viewToolbarChat.setOnClickListener(null);
    viewToolbarChat = null;
  }
}
