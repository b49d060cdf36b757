/*
 * Shows one product by placing a ProductFragment, built from the "url" intent extra, into the
 * content container, then sets up the toolbar, the agent-buyer header and the cart and search
 * buttons. A fragment manager callback switches the toolbar title and navigation icon between the
 * product view and the share view, then calls updateCartBadge to redraw the cart badge and
 * button visibility. The same refresh runs when a CartCountUpdatedEvent arrives while the activity
 * is registered with the default EventBus, which is between onStart and onStop.
 * showAddedToCartTooltip pops a cart summary on the cart icon that closes itself after three
 * seconds.
 */
package tortalor.it.tortalor.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.tooltip.Tooltip;
import tortalor.it.tortalor.tooltip.TooltipUtils;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.common.events.CartCountUpdatedEvent;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.product.fragments.ProductFragment;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

public class ProductActivity extends InAppActivity {
    @BindView(R.id.a_prd_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.app_bar)
    Toolbar toolbar;
    @BindView(R.id.a_prd_cart_count)
    MyTextView numCartItems;
    @BindView(R.id.a_prd_cart_icon)
    MyTextView cartIcon;
    @BindView(R.id.a_prd_search)
    MyTextView searchIcon;
    @BindView(R.id.a_prd_cart_container)
    RelativeLayout cartContainer;

    /**
     * Holds this activity for the anonymous listeners and AppPrefs calls; set in onCreate before
     * setupHeaderAndButtons reads it.
     */
    private Context context;
    /**
     * Last count returned by getCartCount in updateCartBadge; zero hides the badge.
     */
    private int cartItemCount;
    /**
     * Null until showAddedToCartTooltip runs, then the latest tooltip; onStop and the delayed
     * runnable dismiss it only while it is showing.
     */
    private Tooltip tooltip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass gets null rather than savedInstanceState, so the product fragment below
        // is added fresh each time instead of being restored.
        super.onCreate(null);
        setContentView(R.layout.activity_product);
        // Has to follow setContentView so the bound ids exist; without it the @BindView fields
        // stay null and setupHeaderAndButtons fails on cartContainer.
        ButterKnife.bind(this);
        context = this;

        // A missing "url" extra reaches the fragment as null.
        ProductFragment productFragment = ProductFragment.newInstance(getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction().add(R.id.a_prd_content, productFragment).commit();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        toolbarTitle.setText(getResources().getString(R.string.product_activity_title));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The callback reads getBackStackEntryCount() into backCount: 0 restores the product title
        // and back icon, 1 shows the share title and cross icon, and any other count leaves the
        // toolbar unchanged.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backCount == 0) {
                    toolbarTitle.setText(getResources().getString(R.string.product_activity_title));
                    ProductActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
                } else if (backCount == 1) {
                    toolbarTitle.setText(getResources().getString(R.string.share_item_title));
                    ProductActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.cross_white);
                }
                // Runs for every count, so the cart and search buttons are hidden at a count of 1
                // and shown again otherwise.
                updateCartBadge();
            }
        });
        // Sets the header and click listeners once; it does not fill the cart badge, which
        // updateCartBadge does.
        setupHeaderAndButtons();
    }

    /**
     * Shows the purple header with the agent buyer's name when AppPrefs holds an agent buyer id,
     * hides it otherwise, and wires the cart container to the "cart" link and the search icon to
     * search suggestions with false.
     */
    private void setupHeaderAndButtons() {
        RelativeLayout loggedInLayout = (RelativeLayout) findViewById(R.id.a_prd_logged_in_header);
        MyTextView loggedInName = (MyTextView) findViewById(R.id.p_lih_name);
        // Both null and an empty id count as no agent buyer here.
        if (!TextUtils.isEmpty(AppPrefs.getAgentBuyerUserId(context))) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.purple_gradient));
            loggedInName.setText(getString(R.string.logged_in_as_username, AppPrefs.getAgentBuyerUserName(context)));
            loggedInName.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
        } else {
            loggedInLayout.setVisibility(View.GONE);
        }

        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openLink("cart", context);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openSearchSuggestions(context, false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed so it follows the same task-root rule; the item
        // still falls through to the superclass, whose result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a non-modal tooltip from view_checkout_dialog on the cart icon, shows it, then fills
     * the added-items line, total count and formatted total from cartResponse; any exception, such
     * as a view missing from the layout, is logged to Crashlytics instead of crashing.
     */
    public void showAddedToCartTooltip(final CartResponse cartResponse) {
        try {
            tooltip = new Tooltip.TooltipBuilder(this)
                    .anchorView(cartIcon)
                    .text("This is a tooltip! please click on the cross to exit.")
                    .gravity(Gravity.BOTTOM)
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(true)
                    .animationDuration(2500L)
                    .margin(TooltipUtils.pxFromDp(0.0f))
                    .contentView(R.layout.view_checkout_dialog)
                    .modal(false)
                    .build();

            tooltip.show();
            // Looked up on the tooltip after show(), so these views come from the contentView
            // layout.
            MyTextView pendingItems = (MyTextView) tooltip.findViewById(R.id.vcd_pending_items);
            pendingItems.setText(AppUtils.getInstance().formatCount(cartResponse.getNumberOfItems()
                    , " item") + " " + getResources().getString(R.string.successfully_added_to_cart));

            MyTextView totalItems = (MyTextView) tooltip.findViewById(R.id.vcd_total_items);
            totalItems.setText(String.valueOf(cartResponse.getNumberOfItems()));

            MyTextView totalAmount = (MyTextView) tooltip.findViewById(R.id.vcd_total_amount);
            totalAmount.setText(AppUtils.getInstance().formatRupee(this, cartResponse.getTotal()));

            tooltip.findViewById(R.id.vcd_checkout).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismisses only a still-visible tooltip before opening the cart.
                            if (tooltip.isShowing())
                                tooltip.dismiss();
                            DeepLinkRouter.openLink("cart", ProductActivity.this);
                        }
                    });
            // Hide the tooltip automatically after a few seconds
            Handler handler = new Handler();
            final Tooltip shownTooltip = tooltip;
            // Closes the tooltip after 3000 ms unless a touch, checkout or onStop already closed
            // it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownTooltip.isShowing())
                        shownTooltip.dismiss();
                }
            }, 3000);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the activity comes back to the front.
        invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so cart events only arrive while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // A visible tooltip is dismissed so it does not outlive the stopped screen.
        if (tooltip != null)
            if (tooltip.isShowing()) tooltip.dismiss();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Shows the inherited count on the badge when non-zero, e.g. 4 displays "4" and 0 hides it; a
     * count of 1 from getBackStackEntryCount() hides cart and search, any other shows them. A
     * non-null agent buyer id hides the badge whatever the count, because that check runs last.
     */
    public void updateCartBadge() {
        cartItemCount = super.getCartCount();
        if (cartItemCount != 0) {
            // Concatenating with "" passes a String; setText with a bare int would be read as a
            // resource id.
            numCartItems.setText(cartItemCount + "");
            numCartItems.setVisibility(View.VISIBLE);
        } else
            numCartItems.setVisibility(View.GONE);
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            cartContainer.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
            cartContainer.setVisibility(View.VISIBLE);
        }
        if (AppPrefs.getAgentBuyerUserId(context) != null) {
            numCartItems.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing below this activity in its task, back opens "shop/home" and finishes
        // instead of simply leaving; otherwise normal back handling.
        if(isTaskRoot()){
            DeepLinkRouter.openLink("shop/home", this);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * MAIN delivery lets updateCartBadge touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountUpdated(CartCountUpdatedEvent event) {
        updateCartBadge();
    }
}
