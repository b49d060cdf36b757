/*
 * Shows an explore page whose layout comes from the server. onCreate reads intent extras, builds a
 * relative URL, calls initViews and then loadExplorePage; loadExplorePage fetches an ExplorePage
 * and either fills the list through ExploreAdapter or shows the error or no-internet view, both of
 * which retry when tapped. Item actions from the adapter reach handleComponentAction, which either
 * saves a category and closes the screen or opens a video. The call field is shared by
 * loadExplorePage, onStart and onStop, so a request that stopping cuts short is started again. The
 * toolbar menu shows cart and wishlist counts and is rebuilt on resume and on count events.
 */
package tortalor.it.tortalor.explore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.onesignal.OneSignal;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.events.CartCountUpdatedEvent;
import tortalor.it.tortalor.common.events.WishListCountUpdatedEvent;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenericExploreActivity extends InAppActivity {
  /**
   * Chooses the register path prefix instead of the layout one.
   */
  boolean isRegistration;
  /**
   * Holds the "url" extra with a prefix added in onCreate; for example, "home" becomes
   * "android/v1/layout/home".
   */
  String url;
  String pageTitle;
  /**
   * When this is non-empty it goes to Color.parseColor, so it must be a format that method
   * accepts, such as "#FFFFFF"; otherwise initViews throws.
   */
  String toolbarColor;
  /**
   * When true, onCreateOptionsMenu inflates nothing, so the toolbar has no menu items.
   */
  boolean hideToolbarMenu;
  Context context;
  RecyclerView recyclerView;
  /**
   * Which progress bar this is depends on isShowcase. Its visibility also tells onStop whether a
   * page request is still running.
   */
  CircularProgressBar loader;
  LinearLayout noInternetView, errorView;
  private ExploreAdapter adapter;
  /**
   * Holds the latest page request so onStop can cancel it and onStart can see that it was
   * cancelled.
   */
  private Call<ExplorePage> call;
  private LoadingDialog progressDialog;
  private Menu menu;
  /**
   * Showcase mode uses a green theme and loader, and shows the wishlist instead of the cart and
   * search.
   */
  boolean isShowcase = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_generic_explore);
    context = this;
    url = getIntent().getStringExtra("url");
    hideToolbarMenu = getIntent().getBooleanExtra("hideToolbarMenu", false);
    isRegistration = getIntent().getBooleanExtra("isRegistration", false);
    toolbarColor = getIntent().getStringExtra("toolbarColor");

    // A missing title falls back to an empty string so the toolbar title never receives null.
    pageTitle =
        getIntent().getStringExtra("pageTitle") == null ? "" : getIntent().getStringExtra("pageTitle");

    isShowcase = getIntent().getBooleanExtra("isShowcase", false);
    // For example, url "summer" becomes "android/v1/register/summer" for registration and
    // "android/v1/layout/summer" otherwise.
    if (isRegistration) {
      url = "android/v1/register/" + url;
    } else {
      url = "android/v1/layout/" + url;
    }
    // initViews must run first because loadExplorePage uses loader, recyclerView and the state
    // views that it assigns.
    initViews();
    loadExplorePage();
  }

  @Override protected void onStart() {
    super.onStart();
    // The count events reach the badges only while the screen is visible.
    EventBus.getDefault().register(this);
    // A page request cancelled while the screen was stopped is started again.
    if (call != null && call.isCanceled()) loadExplorePage();
  }

  @Override protected void onStop() {
    EventBus.getDefault().unregister(this);
    // The call is cancelled only while the loader is visible, meaning the request has not
    // finished. A finished call is never cancelled, so onStart does not load the page again.
    if (call != null && loader.getVisibility() == View.VISIBLE) call.cancel();
    super.onStop();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true with an empty menu displays the toolbar without any items.
    if (hideToolbarMenu) {
      return true;
    }
    getMenuInflater().inflate(R.menu.menu_common, menu);
    this.menu = menu;
    FrameLayout cartLayout;
    FrameLayout wishlistLayout;
    MyTextView cartCountView;
    MyTextView wishlistCountView;
    MenuItem cartMenuItem = menu.findItem(R.id.menu_common_cart);
    MenuItemCompat.setActionView(cartMenuItem, R.layout.cart_icon_layout);
    cartLayout = (FrameLayout) MenuItemCompat.getActionView(cartMenuItem);
    cartLayout.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        DeepLinkRouter.openLink("cart", context);
      }
    });
    // A count of 0 hides the badge; a count of 3 shows "3".
    int count = super.getCartCount();
    cartCountView = (MyTextView) cartLayout.findViewById(R.id.toolbar_cart_count);
    if (count == 0) {
      cartCountView.setVisibility(View.GONE);
    } else {
      cartCountView.setText("" + count);
      cartCountView.setVisibility(View.VISIBLE);
    }
    // When an agent buyer id is stored, both badges are hidden whatever the counts are.
    if (AppPrefs.getAgentBuyerUserId(context) != null) {
      cartCountView.setVisibility(View.GONE);
    }
    MenuItem wishlistMenuItem = menu.findItem(R.id.menu_common_wishlist);
    MenuItemCompat.setActionView(wishlistMenuItem, R.layout.wishlist_icon_layout);
    wishlistLayout = (FrameLayout) MenuItemCompat.getActionView(wishlistMenuItem);
    wishlistLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        DeepLinkRouter.openLink("interest-list", context);
      }
    });
    wishlistCountView = (MyTextView) wishlistLayout.findViewById(R.id.toolbar_wishlist_count);
    if (super.getWishlistCount() == 0) {
      wishlistCountView.setVisibility(View.GONE);
    } else {
      wishlistCountView.setText(String.valueOf(super.getWishlistCount()));
      wishlistCountView.setVisibility(View.VISIBLE);
    }
    if (AppPrefs.getAgentBuyerUserId(context) != null) {
      wishlistCountView.setVisibility(View.GONE);
    }
    MenuItem searchMenu = menu.findItem(R.id.menu_common_search);
    // Showcase shows only the wishlist; other pages show the cart and search.
    if (isShowcase) {
      cartMenuItem.setVisible(false);
      wishlistMenuItem.setVisible(true);
      searchMenu.setVisible(false);
    } else {
      cartMenuItem.setVisible(true);
      wishlistMenuItem.setVisible(false);
      searchMenu.setVisible(true);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    } else {
      if (item.getItemId() == R.id.menu_common_search) {
        // Other items, including cart and wishlist whose action views handle their own clicks,
        // fall through to super.
        DeepLinkRouter.openSearchSuggestions(context, false);
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onResume() {
    super.onResume();
    // The menu is rebuilt so the badges pick up counts that changed while the screen was away.
    invalidateOptionsMenu();
  }

  /**
   * Sets up the toolbar, loader, state views and the list.
   */
  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.a_ge_toolbar);
    MyTextView toolbarTitle = (MyTextView) findViewById(R.id.a_ge_toolbar_title);
    // Make Toolbar as default action bar.
    setSupportActionBar(toolbar);

    // Configure the action bar's display options.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    toolbarTitle.setText(pageTitle);

    // Without a custom toolbar color the default themed background is used.
    if (TextUtils.isEmpty(toolbarColor)) {
      if (isShowcase) {
        toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg));
      } else {
        toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient));
      }
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
      toolbarTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
    } else {
      // A custom background gets a dark back icon and a dimmer text color, not the white ones used
      // on the default backgrounds.
      toolbar.setBackgroundColor(Color.parseColor(toolbarColor));
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
      toolbarTitle.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
    }

    // Showcase pages use the green loader and a matching status bar color.
    if (isShowcase) {
      loader = (CircularProgressBar) findViewById(R.id.a_ge_loader_green);
      AppUtils.getInstance().setStatusBarColor(context, R.color.green_tealish_dark);
    } else {
      loader = (CircularProgressBar) findViewById(R.id.a_ge_loader);
    }
    noInternetView = (LinearLayout) findViewById(R.id.a_ge_no_internet);
    errorView = (LinearLayout) findViewById(R.id.a_ge_error);
    // Tapping either state view runs the whole load again.
    noInternetView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadExplorePage();
      }
    });
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadExplorePage();
      }
    });
    recyclerView = (RecyclerView) findViewById(R.id.a_ge_rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // setHasFixedSize tells the RecyclerView that content changes do not alter its own size, so it
    // can skip a layout pass.
    recyclerView.setHasFixedSize(true);
  }

  /**
   * Loads the page layout and shows it, or the no-internet / error view.
   */
  private void loadExplorePage() {
    // When offline, no request is made and call keeps its previous value; only the no-internet
    // view stays visible.
    if (!AppUtils.getInstance().isNetworkConnected(context)) {
      loader.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      errorView.setVisibility(View.GONE);
      noInternetView.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.GONE);
      noInternetView.setVisibility(View.GONE);
      errorView.setVisibility(View.GONE);
      loader.setVisibility(View.VISIBLE);
      // This replaces call, so onStop and onStart always act on the most recent request.
      call = TortalorApi.getInstance(ApiConfig.baseUrl, context).fetchExploreByUrl(url);
      call.enqueue(new Callback<ExplorePage>() {
        @Override public void onResponse(Call<ExplorePage> call, Response<ExplorePage> response) {
          // Responses arriving while the activity is finishing are dropped so closing views are
          // not touched.
          if (GenericExploreActivity.this == null || isFinishing()) {
            return;
          }
          loader.setVisibility(View.GONE);
          if (response.isSuccessful()) {
            recyclerView.setVisibility(View.VISIBLE);
            // The page is captured as final so that item actions receive the same page the adapter
            // was built from.
            final ExplorePage page = response.body();
            ExploreItemListener listener = new ExploreItemListener() {
              @Override public void onExploreItemSelected(int type, ExploreItem item, int position) {
                handleComponentAction(type, item, position, page);
              }
            };
            // Each successful load builds a fresh adapter instead of updating the old one.
            adapter = new ExploreAdapter(page, context, listener);
            recyclerView.setAdapter(adapter);
          } else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
          }
        }

        @Override public void onFailure(Call<ExplorePage> call, Throwable t) {
          // A cancelled request returns early and leaves the loader visible; onStart then sees
          // isCanceled() and loads the page again.
          if (GenericExploreActivity.this == null || isFinishing() || call.isCanceled()) {
            return;
          }
          loader.setVisibility(View.GONE);
          recyclerView.setVisibility(View.GONE);
          errorView.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  /**
   * Handles an action from a component: type 12 saves the item's category as the
   * shop category, type 10 plays the component's video.
   */
  private void handleComponentAction(final int type, ExploreItem component, int position, ExplorePage explorePageObj) {
    // Type 12 sends the item's category to the profile API, stores the returned shop categories,
    // posts ExplorePlaceholder and closes this screen.
    if (type == 12) {
      if (!AppUtils.getInstance().isNetworkConnected(context)) {
        AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
        return;
      }
      showProgress();
      HashMap<String, Object> params = new HashMap<>();
      // The category travels as a one-element list, so the body is {"categories": [id]}.
      ArrayList param = new ArrayList<>();
      param.add(component.getCategoryId());
      params.put("categories", param);
      TortalorApi.getInstance(ApiConfig.baseUrl, context)
          .updateProfile(params)
          .enqueue(new Callback<LoginResponse>() {
            @Override public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
              if (isFinishing()) {
                return;
              }
              hideProgress();
              if (response.isSuccessful()) {
                LoginResponse res = response.body();
                // Shop categories are stored only when the response includes them. The first one
                // is then sent to OneSignal as the "category" tag.
                if (res.getUserInfo() != null && res.getUserInfo().getShopCategories() != null) {
                  AppUtils.getInstance().setShopCategories(context, res.getUserInfo().getShopCategories());
                  if (res.getUserInfo().getShopCategories().size() > 0) {
                    OneSignal.sendTag("category", res.getUserInfo().getShopCategories().get(0));
                  }
                }
                // The event is posted before finish(), so the event's subscribers receive it
                // before this screen closes.
                EventBus.getDefault().post(new ExplorePlaceholder());
                finish();
              } else {
                AppUtils.getInstance().showMessage(context, null);
              }
            }

            @Override public void onFailure(Call<LoginResponse> call, Throwable t) {
              if (isFinishing()) {
                return;
              }
              hideProgress();
              AppUtils.getInstance().showMessage(context, null);
            }
          });
    } else if (type == 10) {
      // The position indexes the page's components, and the video id comes from that component's
      // first image.
      String videoId = explorePageObj.components.get(position).baseProps.images.get(0).getVideoId();
      Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
      Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
      // The YouTube app URI is tried first; if no activity can handle it, the web watch URL is
      // opened instead.
      try {
        startActivity(videoIntent);
      } catch (ActivityNotFoundException ex) {
        startActivity(webIntent);
      }
    }
  }

  /**
   * Show Loading Progress
   */
  private void showProgress() {
    // Each call creates a new dialog and replaces the reference, so hideProgress dismisses only
    // the latest one.
    progressDialog = LoadingDialog.newInstance(null, context);
    progressDialog.show(getSupportFragmentManager(), null);
  }

  /**
   * Dismiss Loading Progress
   */
  private void hideProgress() {
    // The dialog is dismissed only when it exists and is showing.
    if ((progressDialog != null)
        && (progressDialog.getDialog() != null)
        && (progressDialog.getDialog().isShowing())) {
      progressDialog.dismiss();
    }
  }

  /**
   * Both subscribers run on the main thread and only rebuild the menu, which then re-reads the
   * counts from the base activity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCartCountUpdated(CartCountUpdatedEvent event) {
    invalidateOptionsMenu();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWishlistCountUpdated(WishListCountUpdatedEvent event) {
    invalidateOptionsMenu();
  }
}
