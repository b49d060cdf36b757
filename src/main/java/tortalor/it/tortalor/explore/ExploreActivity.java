package tortalor.it.tortalor.explore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.events.CartCountUpdatedEvent;
import tortalor.it.tortalor.common.events.WishListCountUpdatedEvent;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.fragments.ExploreFragment;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * The home screen (route "shop/home"): the shop's home page, or its explore page, under the user's
 * shop category, with the cart and wishlist badges and the bottom navigation. Showcase, cart,
 * seller dashboard, chat and more open their own screens.
 */
public class ExploreActivity extends InAppActivity {
  MyTextView mCartCountView;
  MyTextView mWishListCountView;
  RelativeLayout chooseCategoryBtn;
  MyTextView userCategoryView;
  MyTextView mNavHomeIcon;
  View mHomeDot;
  RelativeLayout mNavExplore;
  MyTextView mNavExploreIcon;
  View mExploreDot;
  View mShowcaseBtnView;
  View mCartBtnView;
  RelativeLayout mNavSellerDashboard;

  private Context context;
  /** "home" or "explore": the shop page the content area shows. */
  private String currentPage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_explore);
    ButterKnife.bind(this);
    context = this;

    // Only sellers get the seller dashboard tab, and only users whose settings allow it the showcase.
    mNavSellerDashboard.setVisibility(AppUtils.getInstance().isSeller(context) ? View.VISIBLE : View.GONE);
    mShowcaseBtnView.setVisibility(AppUtils.getInstance().isShowcaseDisabled(context) ? View.GONE : View.VISIBLE);

    // The category chooser is the registration category page; choosing one posts an
    // ExplorePlaceholder, on which the page reloads, and the new category shows on resume.
    chooseCategoryBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("isRegistration", true);
        extras.put("hideToolbarMenu", true);
        extras.put("pageTitle", "Choose shopping category");
        DeepLinkRouter.openLinkWithObjectExtras("registration-category", extras, context);
      }
    });

    showPage("home");
  }

  @Override protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override protected void onResume() {
    super.onResume();
    String category = AppUtils.getInstance().getFirstShopCategory(context);
    userCategoryView.setText(TextUtils.isEmpty(category) ? getString(R.string.choose_category) : category);
    updateBadges();
  }

  @Override protected void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /**
   * The binding sends every bottom navigation tap here.
   */
  void onClickBottomNavBarItems(View v) {
    switch (v.getId()) {
      case R.id.ae_bottom_nav_btn_home:
        showPage("home");
        break;
      case R.id.ae_bottom_nav_btn_explore:
        showPage("explore");
        break;
      case R.id.ae_bottom_nav_btn_showcase:
        DeepLinkRouter.openLink("showcase/home", context);
        break;
      case R.id.ae_bottom_nav_btn_cart:
        DeepLinkRouter.openLink("cart", context);
        break;
      case R.id.ae_bottom_nav_btn_seller_dashboard:
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("hideToolbarMenu", true);
        extras.put("pageTitle", "Sellers");
        DeepLinkRouter.openLinkWithObjectExtras("optionsv2/seller/dashboard", extras, context);
        break;
      case R.id.ae_bottom_nav_btn_chat:
        DeepLinkRouter.openLink("chat", context);
        break;
      case R.id.ae_bottom_nav_btn_more:
        DeepLinkRouter.openLink("more", context);
        break;
    }
  }

  /**
   * Puts the shop page in the content area, unless it is already there, and marks its tab.
   */
  private void showPage(String page) {
    if (page.equals(currentPage)) return;
    currentPage = page;
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.ae_fragment_container, ExploreFragment.newInstance(page))
        .commit();

    boolean home = page.equals("home");
    mNavHomeIcon.setTextColor(ContextCompat.getColor(context, home ? R.color.accent_color_orange : R.color.primary_text_color_o_60));
    mHomeDot.setVisibility(home ? View.VISIBLE : View.INVISIBLE);
    mNavExploreIcon.setTextColor(ContextCompat.getColor(context, home ? R.color.primary_text_color_o_60 : R.color.accent_color_orange));
    mExploreDot.setVisibility(home ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * A zero count hides its badge; with an agent buyer user id stored both stay hidden.
   */
  private void updateBadges() {
    boolean agent = AppPrefs.getAgentBuyerUserId(context) != null;
    showCount(mCartCountView, agent ? 0 : super.getCartCount());
    showCount(mWishListCountView, agent ? 0 : super.getWishlistCount());
  }

  private void showCount(MyTextView view, int count) {
    if (count == 0) {
      view.setVisibility(View.GONE);
    } else {
      view.setText(String.valueOf(count));
      view.setVisibility(View.VISIBLE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCartCountUpdated(CartCountUpdatedEvent event) {
    updateBadges();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWishlistCountUpdated(WishListCountUpdatedEvent event) {
    updateBadges();
  }
}
