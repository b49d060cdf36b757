/*
 * Shows a showcase product in the same way as a product screen, but with an interest list instead
 * of a cart. A ProductShowcaseFragment built from the "url" extra fills the content container, the
 * status bar is tinted, and a fragment manager callback swaps the toolbar title and icon. The
 * wishlist badge is redrawn by updateWishListBadge only when a WishListCountUpdatedEvent arrives
 * during onStart to onStop, not from the toolbar callback. showAddedToWishListTooltip shows the
 * added product, its quantity and the interest-list total, closing itself after three seconds.
 */
package tortalor.it.tortalor.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.tooltip.Tooltip;
import tortalor.it.tortalor.tooltip.TooltipUtils;
import tortalor.it.tortalor.common.events.WishListCountUpdatedEvent;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.product.fragments.ProductShowcaseFragment;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

public class ProductShowcaseActivity extends InAppActivity {
    @BindView(R.id.a_showcase_prd_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.a_showcase_prd_app_bar)
    Toolbar toolbar;
    @BindView(R.id.a_showcase_prd_wishlist_count)
    MyTextView numWishListItems;
    @BindView(R.id.a_showcase_prd_wishlist_container)
    RelativeLayout wishListContainer;
    @BindView(R.id.a_showcase_prd_search)
    MyTextView searchIcon;

    /**
     * Holds this activity for listeners and AppPrefs; set in onCreate before any listener runs.
     */
    private Context context;
    /**
     * Null until showAddedToWishListTooltip runs; onStop and the delayed runnable dismiss it only
     * while showing.
     */
    private Tooltip tooltip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass gets null rather than savedInstanceState, so the fragment below is added
        // fresh each time.
        super.onCreate(null);
        setContentView(R.layout.activity_product_showcase);
        ButterKnife.bind(this);
        AppUtils.getInstance().setStatusBarColor(this, R.color.green_tealish_dark);

        context = this;
        ProductShowcaseFragment productFragment = ProductShowcaseFragment.newInstance(getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction().add(R.id.a_showcase_prd_content, productFragment).commit();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        toolbarTitle.setText(getResources().getString(R.string.product_activity_title));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // backCount 0 restores the product title and back icon, 1 shows the share title and cross
        // icon; other counts change nothing and the badge is not refreshed here.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backCount == 0) {
                    toolbarTitle.setText(getResources().getString(R.string.product_activity_title));
                    ProductShowcaseActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
                } else if (backCount == 1) {
                    toolbarTitle.setText(getResources().getString(R.string.share_item_title));
                    ProductShowcaseActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.cross_white);
                }
            }
        });
        // Sets only the two click listeners; this screen has no agent-buyer header.
        setupToolbarButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so wishlist events only arrive while started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (tooltip != null)
            if (tooltip.isShowing()) tooltip.dismiss();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // With nothing below this activity in its task, back opens "shop/home" and finishes;
        // otherwise normal back handling.
        if(isTaskRoot()){
            DeepLinkRouter.openLink("shop/home", context);
            finish();
        }else{
            super.onBackPressed();
        }
    }


    private void setupToolbarButtons() {
        // The wishlist container opens "interest-list"; search opens suggestions with true.
        wishListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openLink("interest-list", context);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openSearchSuggestions(context, true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow follows the same task-root rule through onBackPressed, then falls through
        // to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a non-modal tooltip from view_showcase_tooltip centred on the wishlist container,
     * then fills image, name, quantity in "Unit" and the interest-list total in " item"; any
     * exception is logged to Crashlytics.
     */
    public void showAddedToWishListTooltip(final Product product, int quantity, int totalQuantity) {
        try {
            tooltip = new Tooltip.TooltipBuilder(this)
                    .anchorView(wishListContainer)
                    .gravity(Gravity.CENTER)
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(true)
                    .animationDuration(2500L)
                    .margin(TooltipUtils.pxFromDp(0.0f))
                    .contentView(R.layout.view_showcase_tooltip)
                    .modal(false)
                    .build();

            tooltip.show();

            SimpleDraweeView productImg = (SimpleDraweeView) tooltip.findViewById(R.id.v_sh_tt_prd_img);
            ImageUrls.loadImage(product.getProductImage().url, productImg, "card_image_size");

            MyTextView productTitle = (MyTextView) tooltip.findViewById(R.id.v_sh_tt_prd_title);
            productTitle.setText(product.name);

            MyTextView totalItems = (MyTextView) tooltip.findViewById(R.id.v_sh_tt_total_val);
            totalItems.setText(AppUtils.getInstance().formatCount(quantity, "Unit"));

            MyTextView interestListCount = (MyTextView) tooltip.findViewById(R.id.v_sh_tt_btn);
            interestListCount.setText(AppUtils.getInstance().formatCount(totalQuantity, " item") + " " + getString(R.string.added_to_your_interest_list));
            // The count line doubles as a button that closes the tooltip and opens the interest
            // list.
            interestListCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tooltip.isShowing())
                        tooltip.dismiss();
                    DeepLinkRouter.openLink("interest-list", context);
                }
            });

            // Hide the tooltip automatically after a few seconds
            Handler handler = new Handler();
            // Closes the tooltip after 3000 ms unless a touch, the button or onStop already did.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tooltip.isShowing())
                        tooltip.dismiss();
                }
            }, 3000);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows the inherited wishlist count when non-zero, e.g. 2 displays "2", and hides it at 0; a
     * non-null agent buyer id hides it regardless, because that check runs last.
     */
    public void updateWishListBadge() {
        if (super.getWishlistCount() != 0) {
            // String.valueOf keeps the count from being read as a resource id.
            numWishListItems.setText(String.valueOf(super.getWishlistCount()));
            numWishListItems.setVisibility(View.VISIBLE);
        } else
            numWishListItems.setVisibility(View.GONE);

        if (AppPrefs.getAgentBuyerUserId(context) != null) {
            numWishListItems.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN delivery lets updateWishListBadge touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWishListCountUpdated(WishListCountUpdatedEvent event) {
        updateWishListBadge();
    }
}
