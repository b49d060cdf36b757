/*
 * Binds an ExploreActivity layout to that activity through Butter Knife. The constructor looks up
 * each required view by id, stores it in the activity's fields, and sends clicks on seven
 * bottom-navigation buttons to onClickBottomNavBarItems. unbind undoes both steps and can succeed
 * only once.
 */
package tortalor.it.tortalor.explore;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ExploreActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity so that unbind can clear its fields. It is set to null on the first unbind,
   * and that null is what marks the bindings as cleared.
   */
  private ExploreActivity target;

  /**
   * These view fields exist only so unbind can later remove the click listeners. Home, chat and
   * more have no field on the activity, so these are their only references here.
   */
  private View viewNavMore;

  private View viewSellerDashboard;

  private View viewCartBtn;

  private View viewNavHome;

  private View viewNavChat;

  private View viewNavExplore;

  private View viewShowcaseBtn;

  /**
   * Each findRequiredView call fails if the id is missing from source. The quoted text names the
   * field or method, so the failure message points to the binding that broke.
   */
  public ExploreActivity_ViewBinding(final ExploreActivity target, View source) {
    this.target = target;

    View view;
    target.mCartCountView = Utils.findRequiredViewAsType(source, R.id.ae_cart_count, "field 'mCartCountView'", MyTextView.class);
    target.mWishListCountView = Utils.findRequiredViewAsType(source, R.id.ae_wishlist_count, "field 'mWishListCountView'", MyTextView.class);
    target.chooseCategoryBtn = Utils.findRequiredViewAsType(source, R.id.a_ex_category, "field 'chooseCategoryBtn'", RelativeLayout.class);
    target.userCategoryView = Utils.findRequiredViewAsType(source, R.id.a_ex_category_val, "field 'userCategoryView'", MyTextView.class);
    target.mNavHomeIcon = Utils.findRequiredViewAsType(source, R.id.ae_bottom_nav_icon_home, "field 'mNavHomeIcon'", MyTextView.class);
    target.mHomeDot = Utils.findRequiredView(source, R.id.ae_bottom_nav_home_selection, "field 'mHomeDot'");
    // The explore button is both a typed field, cast to RelativeLayout, and a click source, which
    // is why its description names a field and a method.
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_explore, "field 'mNavExplore' and method 'onClickBottomNavBarItems'");
    target.mNavExplore = Utils.castView(view, R.id.ae_bottom_nav_btn_explore, "field 'mNavExplore'", RelativeLayout.class);
    viewNavExplore = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // on a nav item calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
    target.mNavExploreIcon = Utils.findRequiredViewAsType(source, R.id.ae_bottom_nav_explore_icon, "field 'mNavExploreIcon'", MyTextView.class);
    target.mExploreDot = Utils.findRequiredView(source, R.id.ae_bottom_nav_explore_selection, "field 'mExploreDot'");
    // The showcase button is stored as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_showcase, "field 'mShowcaseBtnView' and method 'onClickBottomNavBarItems'");
    target.mShowcaseBtnView = view;
    viewShowcaseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_cart, "field 'mCartBtnView' and method 'onClickBottomNavBarItems'");
    target.mCartBtnView = view;
    viewCartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_seller_dashboard, "field 'mNavSellerDashboard' and method 'onClickBottomNavBarItems'");
    target.mNavSellerDashboard = Utils.castView(view, R.id.ae_bottom_nav_btn_seller_dashboard, "field 'mNavSellerDashboard'", RelativeLayout.class);
    viewSellerDashboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
    // Home, chat and more get only a click listener and no activity field.
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_home, "method 'onClickBottomNavBarItems'");
    viewNavHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_chat, "method 'onClickBottomNavBarItems'");
    viewNavChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ae_bottom_nav_btn_more, "method 'onClickBottomNavBarItems'");
    viewNavMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickBottomNavBarItems(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExploreActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are nulled so the activity no longer holds the layout's views after
    // unbinding.
    target.mCartCountView = null;
    target.mWishListCountView = null;
    target.chooseCategoryBtn = null;
    target.userCategoryView = null;
    target.mNavHomeIcon = null;
    target.mHomeDot = null;
    target.mNavExplore = null;
    target.mNavExploreIcon = null;
    target.mExploreDot = null;
    target.mShowcaseBtnView = null;
    target.mCartBtnView = null;
    target.mNavSellerDashboard = null;

    // Each listener is removed before the reference is dropped, so the views stop referring to
    // handlers that capture the activity.
    viewNavMore.setOnClickListener(null);
    viewNavMore = null;
    viewSellerDashboard.setOnClickListener(null);
    viewSellerDashboard = null;
    viewCartBtn.setOnClickListener(null);
    viewCartBtn = null;
    viewNavHome.setOnClickListener(null);
    viewNavHome = null;
    viewNavChat.setOnClickListener(null);
    viewNavChat = null;
    viewNavExplore.setOnClickListener(null);
    viewNavExplore = null;
    viewShowcaseBtn.setOnClickListener(null);
    viewShowcaseBtn = null;
  }
}
