/*
 * Shows orders in three swipeable tabs (ongoing, previous, shipments) and stacks detail screens
 * over them in a_o_root. onCreate builds the tabs, then opens a detail screen when the intent
 * carries orderData or orderId. Every later back-stack change runs updateToolbarTitle, which picks
 * the toolbar title from the top fragment's simple class name and calls invalidateOptionsMenu.
 * onCreateOptionsMenu then shows the sort or apply button by comparing that title text, so the
 * title and the menu must change together. Sort opens DateFilterFragment seeded from the current
 * tab's filters, and apply sends the filters it builds back to that tab.
 */
package tortalor.it.tortalor.order.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.adapters.TabFragmentAdapter;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.fragments.CancelProductsFragment;
import tortalor.it.tortalor.order.fragments.DateFilterFragment;
import tortalor.it.tortalor.order.fragments.OrderDetailsFragment;
import tortalor.it.tortalor.order.fragments.OrderListFragment;
import tortalor.it.tortalor.order.fragments.OrderTrackingFragment;
import tortalor.it.tortalor.order.fragments.ReturnOrderProductListFragment;
import tortalor.it.tortalor.order.fragments.ShipmentListFragment;
import tortalor.it.tortalor.order.fragments.TransactionInfoFragment;
import tortalor.it.tortalor.order.params.Spacer;
import tortalor.it.tortalor.utils.AppUtils;

public class OrderActivity extends InAppActivity {

    @BindView(R.id.a_o_toolbar)
    Toolbar toolbar;
    @BindView(R.id.a_o_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.a_o_vp_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.a_o_vp)
    ViewPager orderViewPager;

    /**
     * Holds the three tab fragments in pager order; both menu click handlers index its fragment
     * list with the pager's current item to reach the visible tab.
     */
    TabFragmentAdapter tabAdapter;
    /**
     * Written only by the sort click handler and read by the apply handler, so apply relies on an
     * earlier sort click in the same activity instance.
     */
    private DateFilterFragment dateFilterFragment;
    /**
     * These intent extras are read once in onCreate; callingActivity and isDeepLink steer
     * onBackPressed, while orderId and page steer openRequestedPage.
     */
    String callingActivity;
    String orderId;
    String page;
    boolean isDeepLink;

    private int initialTabIndex = -1;
    private int firstTabIndex = 0;
    private int secondTabIndex = 1;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Must run before the toolbar, title, tab layout and pager fields are used below, because
        // ButterKnife assigns them here.
        ButterKnife.bind(this);

        //  setup activity toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        toolbarTitle.setText(getString(R.string.order_activity_title));

        orderViewPager = (ViewPager) findViewById(R.id.a_o_vp);
        // With three tabs, a limit of 2 keeps every tab within range of whichever page is
        // selected, so none is torn down while the user swipes.
        orderViewPager.setOffscreenPageLimit(2);

        // Tab order here and in tabTitleList must match: index 0 ongoing, 1 completed (titled
        // previous), 2 shipments; onCreateOptionsMenu treats index 0 as the tab without sorting.
        List<Fragment> fragmentList = new ArrayList<>();
        // Both order tabs use the android/orders path and differ only in the status argument.
        fragmentList.add(OrderListFragment.newInstance("android/orders", "ongoing",1));
        fragmentList.add(OrderListFragment.newInstance("android/orders", "completed",1));
        fragmentList.add(ShipmentListFragment.newInstance());

        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add(getString(R.string.ongoing));
        tabTitleList.add(getString(R.string.previous));
        tabTitleList.add(getString(R.string.shipments));

        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabTitleList);
        orderViewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(orderViewPager);

        // Replaces each tab's header with view_tab_header carrying the adapter's title; the
        // divider is hidden only on the last tab, for example tab 2 of 3.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_tab_header, null);
            MyTextView tabTitle = (MyTextView) view.findViewById(R.id.v_th_title);
            tabTitle.setText(tabAdapter.getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(view);
            if (i == tabAdapter.getCount() - 1) {
                view.findViewById(R.id.v_th_divider).setVisibility(View.GONE);
            }
        }

        callingActivity = getIntent().getStringExtra("callingActivity");
        orderId = getIntent().getStringExtra("orderId");
        page = getIntent().getStringExtra("page");
        isDeepLink = getIntent().getBooleanExtra("isDeepLink", false);

        // orderData opens OrderDetailsFragment with true, while orderId below goes through
        // openRequestedPage; if both extras are present, both fragments are stacked, with the
        // orderId one added last.
        String orderInfo = getIntent().getStringExtra("orderData");
        if (orderInfo != null && savedInstanceState == null) {
            OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(orderInfo, true);
            // OrderDetailsFragment's simple class name is passed at the end; it is the same string
            // updateToolbarTitle compares against when choosing the toolbar title.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_o_root, orderDetailsFragment)
                    .addToBackStack(OrderDetailsFragment.class.getSimpleName()).commit();
        }

        // On first creation, any non-null orderId, even an empty one, opens a screen chosen by the
        // page extra; a recreated screen keeps its restored fragments.
        if (getIntent().getStringExtra("orderId") != null && savedInstanceState == null) {
            openRequestedPage();
        }

        // Runs updateToolbarTitle on every change, pops included, so the title and menu follow
        // whichever fragment ends up on top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbarTitle();
            }
        });
    }

    @OnPageChange(R.id.a_o_vp)
    void onPageChange() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        this.menu = menu;
        // Sort and apply get custom layouts, and their click listeners sit on the FrameLayouts
        // returned for those items, so clicks on these views drive sort and apply rather than
        // onOptionsItemSelected.
        MenuItem menuSort = menu.findItem(R.id.item_sort_order);
        MenuItemCompat.setActionView(menuSort, R.layout.view_sort);
        FrameLayout sortBtnLayout = (FrameLayout) MenuItemCompat.getActionView(menuSort);
        sortBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //   handling the sort button click event
                Fragment fragment = tabAdapter.getFragments().get(orderViewPager.getCurrentItem());
                // Stays null when the tab is neither OrderListFragment nor ShipmentListFragment,
                // which sends it to the unfiltered branch below.
                HashMap<String, Object> filterData = null;

                if (fragment instanceof OrderListFragment) {
                    filterData = ((OrderListFragment) fragment).getDateFilters();
                } else if (fragment instanceof ShipmentListFragment) {
                    filterData = ((ShipmentListFragment) fragment).getFilters();
                }

                // Seeds the filter screen from the tab's current filters: type 0 carries a
                // dateFilterQuery string, type 1 a fromDate and toDate pair, and a null or empty
                // map gives type -1 with zero dates. For example, {dateFilterType 1, fromDate F,
                // toDate T} yields newInstance(1, null, F, T). Any other type leaves
                // dateFilterFragment as it was. A non-empty map must hold dateFilterType, since
                // unboxing a missing value throws.
                if (filterData != null && !filterData.isEmpty()) {
                    int filterType = (Integer) filterData.get("dateFilterType");
                    if (filterType == 0) {
                        dateFilterFragment = DateFilterFragment.newInstance(0, (String) filterData.get("dateFilterQuery"),
                                Long.valueOf(0L), Long.valueOf(0L));
                    } else if (filterType == 1) {
                        dateFilterFragment = DateFilterFragment.newInstance(1, null,
                                (Long) filterData.get("fromDate"), (Long) filterData.get("toDate"));
                    }
                } else {
                    dateFilterFragment = DateFilterFragment.newInstance(-1, null,
                            Long.valueOf(0L), Long.valueOf(0L));
                }



                if (filterData != null && !filterData.isEmpty()) {
                    int filterType = (Integer) filterData.get("dateFilterType");
                    if (filterType == 0) {
                        dateFilterFragment = DateFilterFragment.newInstance(0, (String) filterData.get("dateFilterQuery"),
                                Long.valueOf(0L), Long.valueOf(0L));
                    } else if (filterType == 1) {
                        dateFilterFragment = DateFilterFragment.newInstance(1, null,
                                (Long) filterData.get("fromDate"), (Long) filterData.get("toDate"));
                    }
                } else {
                    dateFilterFragment = DateFilterFragment.newInstance(-1, null,
                            Long.valueOf(0L), Long.valueOf(0L));
                }

                // Slides in from the bottom over a_o_root, tagged with DateFilterFragment's simple
                // name, so updateToolbarTitle switches to the filter title and the rebuilt menu
                // then shows only apply.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                        .add(R.id.a_o_root, dateFilterFragment)
                        .addToBackStack(DateFilterFragment.class.getSimpleName()).commit();
            }
        });

        MenuItem menuApply = menu.findItem(R.id.item_sort_apply);
        MenuItemCompat.setActionView(menuApply, R.layout.view_apply);
        FrameLayout applyBtnLayout = (FrameLayout) MenuItemCompat.getActionView(menuApply);
        applyBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //   handling the apply button click event
                //   get the build date filter parameters
                HashMap<String, Object> filterData = dateFilterFragment.buildFilterParams();

                if (filterData != null) {
                    Fragment fragment = tabAdapter.getFragments().get(orderViewPager.getCurrentItem());

                    // Order tabs take the map through applyDateFilter and the shipments tab
                    // through setFilters; any other fragment type gets nothing, but popBackStack()
                    // still runs.
                    if (fragment instanceof OrderListFragment) {
                        //   update the list
                        ((OrderListFragment) fragment).applyDateFilter(filterData);
                    } else if (fragment instanceof ShipmentListFragment) {
                        ((ShipmentListFragment) fragment).setFilters(filterData);
                    }

                    getSupportFragmentManager().popBackStack();
                }
            }
        });

        //  set visibility of the 'menu'
        if (toolbarTitle.getText().toString().equals(getResources().getString(R.string.filter_order_fragment_title))) {
            menuSort.setVisible(false);
            menuApply.setVisible(true);
        } else if (toolbarTitle.getText().toString().equals(getResources().getString(R.string.order_activity_title))) {
            if (orderViewPager.getCurrentItem() > 0) {
                menuSort.setVisible(true);
                menuApply.setVisible(false);
            } else {
                menuSort.setVisible(false);
                menuApply.setVisible(false);
            }
        } else {
            menuSort.setVisible(false);
            menuApply.setVisible(false);
        }

        return true;
    }

    /**
     * Runs on every back-stack change. A top tag that matches none of the names leaves both title
     * and menu unchanged, and the cancel and return screens set their titles without rebuilding
     * the menu.
     */
    private void updateToolbarTitle() {
        //  update the toolbar title for the current back stack top
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            //  get the tag of last entry from fragment stack
            String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (fragmentTag != null && fragmentTag.equals(OrderDetailsFragment.class.getSimpleName())) {
                toolbarTitle.setText(getString(R.string.order_details_fragment_title));
                invalidateOptionsMenu();
            } else if (fragmentTag != null && fragmentTag.equals(CancelProductsFragment.class.getSimpleName())) {
                toolbarTitle.setText(getString(R.string.cancel_products_fragment_title));
            } else if (fragmentTag != null && fragmentTag.equals(OrderTrackingFragment.class.getSimpleName())) {
                toolbarTitle.setText(getString(R.string.order_tracking_fragment_title));
                invalidateOptionsMenu();
            } else if (fragmentTag != null && fragmentTag.equals(ReturnOrderProductListFragment.class.getSimpleName())) {
                toolbarTitle.setText(getString(R.string.return_order_product_list_fragment_title));
            } else if (fragmentTag !=  null && fragmentTag.equals(DateFilterFragment.class.getSimpleName())) {
                toolbarTitle.setText(getString(R.string.filter_order_fragment_title));
                invalidateOptionsMenu();
            } else if (fragmentTag != null && fragmentTag.equals(TransactionInfoFragment.class.getSimpleName())) {
                toolbarTitle.setText(getString(R.string.transaction_info));
                invalidateOptionsMenu();
            }
        } else {
            // When getBackStackEntryCount() returns 0, the list title comes back and the menu
            // is rebuilt, so sort reappears on tabs above index 0.
            toolbarTitle.setText(getString(R.string.order_activity_title));
            invalidateOptionsMenu();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //  go to previous menu
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().getBackStackEntryCount();

        // When the activity was opened from order confirmation (matched case-insensitively) and
        // getBackStackEntryCount() equals 1, back opens the shop home link and closes this activity. A deep-linked
        // launch at the same count simply finishes. Every other case takes the default back
        // behaviour.
        if (callingActivity != null && callingActivity.equalsIgnoreCase("order_confirmation_activity")
                && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            DeepLinkRouter.openLink("shop/home",OrderActivity.this);
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1 && isDeepLink) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * page is matched case-insensitively, and a value other than return, shipments or shipment
     * opens nothing. Each branch tags its fragment with its class's simple name for
     * updateToolbarTitle. For example, page "Shipment" opens OrderTrackingFragment with a null
     * order id and the shipmentId extra.
     */
    private void openRequestedPage() {
        //  open the fragment requested by the "page" extra
        if(page == null){
            // With no page, the orderId extra opens order details with false, whereas the
            // orderData path in onCreate passes true.
            OrderDetailsFragment orderDetailsFragment =
                    OrderDetailsFragment.newInstance(getIntent().getStringExtra("orderId"), false);

            getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_o_root, orderDetailsFragment)
                    .addToBackStack(OrderDetailsFragment.class.getSimpleName()).commit();
        }else if(page.equalsIgnoreCase("return")){
            ReturnOrderProductListFragment returnFragment =
                    ReturnOrderProductListFragment.newInstance(orderId);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_o_root, returnFragment)
                    .addToBackStack(ReturnOrderProductListFragment.class.getSimpleName()).commit();
        }else if(page.equalsIgnoreCase("shipments")){
            // shipments passes the order id and no shipment id; the shipment branch below passes
            // the reverse.
            OrderTrackingFragment shipmentFragment =
                    OrderTrackingFragment.newInstance(orderId, null);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_o_root, shipmentFragment)
                    .addToBackStack(OrderTrackingFragment.class.getSimpleName()).commit();
        }else if(page.equalsIgnoreCase("shipment")){
            OrderTrackingFragment instance = OrderTrackingFragment.newInstance(null,getIntent().getStringExtra("shipmentId"));
            getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_o_root, instance)
                    .addToBackStack(OrderTrackingFragment.class.getSimpleName()).commit();
        }
    }


    /**
     * Because the subscription is sticky, a Spacer posted before this activity subscribes is still
     * delivered on the main thread once it does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onClearFragmentFromStack(Spacer event) {
        AppUtils.getInstance().startBusy();
        getSupportFragmentManager().popBackStackImmediate();
        AppUtils.getInstance().stopBusy();
        EventBus.getDefault().removeStickyEvent(Spacer.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
