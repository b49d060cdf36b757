/*
 * ButterKnife binding for UserBlockedActivity. The constructor finds each annotated view in the
 * source view and stores it in the matching activity field. It attaches click listeners that call
 * onClickBack for the back image and onClick for the call and message buttons. unbind reverses all
 * of this and may run only once per binding.
 */
package tortalor.it.tortalor;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserBlockedActivity_ViewBinding implements Unbinder {
  private UserBlockedActivity target;

  /**
   * The clickable views are held here so unbind can still remove their listeners after the
   * activity's fields are cleared.
   */
  private View backButtonView;

  private View msgButtonView;

  private View callButtonView;

  public UserBlockedActivity_ViewBinding(final UserBlockedActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup carries a description naming its field, so a missing or wrongly typed view
    // reports which binding failed.
    target.chatCount = Utils.findRequiredViewAsType(source, R.id.aub_chat_count, "field 'chatCount'", MyTextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.vlt_sub_title, "field 'subTitle'", MyTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.aub_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.aub_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.vlt_title, "field 'title'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.vlt_back_button, "field 'back' and method 'onClickBack'");
    target.back = Utils.castView(view, R.id.vlt_back_button, "field 'back'", ImageView.class);
    backButtonView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // processed, so a double tap does not run onClickBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack();
      }
    });
    target.toolbarIllustration = Utils.findRequiredViewAsType(source, R.id.vlt_toolbar_illustration, "field 'toolbarIllustration'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.aub_give_call, "field 'callBtn' and method 'onClick'");
    target.callBtn = Utils.castView(view, R.id.aub_give_call, "field 'callBtn'", FrameLayout.class);
    callButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both buttons pass the clicked view, so onClick tells them apart by id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.aub_drop_msg, "field 'msgBtn' and method 'onClick'");
    target.msgBtn = Utils.castView(view, R.id.aub_drop_msg, "field 'msgBtn'", FrameLayout.class);
    msgButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UserBlockedActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatCount = null;
    target.subTitle = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.title = null;
    target.back = null;
    target.toolbarIllustration = null;
    target.callBtn = null;
    target.msgBtn = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    callButtonView.setOnClickListener(null);
    callButtonView = null;
    msgButtonView.setOnClickListener(null);
    msgButtonView = null;
  }
}
