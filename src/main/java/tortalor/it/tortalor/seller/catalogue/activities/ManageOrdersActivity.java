/*
 * Lists managed orders in three tabs (ongoing, completed, all) through a shared TabFragmentAdapter
 * and offers the same date-filter panel flow. The filter button seeds a DateFilterFragment from
 * the current OrderListFragment's stored filter; the apply button sends the panel's params back to
 * that tab and pops it. Two back-stack listeners react to stack changes: one toggles the filter
 * and apply buttons, the other resets the toolbar title from the top entry's name. The title logic
 * depends on fragments being pushed with their simple class name as the back-stack name.
 */
package tortalor.it.tortalor.seller.catalogue.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.common.adapters.TabFragmentAdapter;
import tortalor.it.tortalor.order.fragments.ConfirmTransactionFragment;
import tortalor.it.tortalor.order.fragments.DateFilterFragment;
import tortalor.it.tortalor.order.fragments.OrderListFragment;
import tortalor.it.tortalor.seller.catalogue.fragments.ManageOrderFragment;

public class ManageOrdersActivity extends BaseActivity {

    @BindView(R.id.a_mo_vp) ViewPager orderViewPager;
    @BindView(R.id.a_mo_vp_tab_layout) TabLayout tabLayout;
    @BindView (R.id.a_mo_toolbar_title) MyTextView mToolbarTitle;
    @BindView (R.id.a_mo_toolbar_filter_btn) MyTextView filterBtn;
    @BindView (R.id.a_mo_toolbar_apply_filter_btn) MyTextView applyFilterBtn;

    /**
     * Set by the filter click and read by the apply click, so apply always acts on the most
     * recently opened panel.
     */
    private DateFilterFragment dateFilterFragment;

    /**
     * Kept as a field so the click handlers can reach the tab fragments by pager position.
     */
    TabFragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_orders);
        ButterKnife.bind(this);
        // Sets up the toolbar, tabs and filter handlers.
        setupViews();
    }

    private void  setupViews(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.a_mo_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        // This default title is also restored by updateToolbarTitle when the back stack becomes
        // empty.
        mToolbarTitle.setText(getString(R.string.self_orders));

        tabLayout = (TabLayout) findViewById(R.id.a_mo_vp_tab_layout);

        List<Fragment> fragments = new ArrayList<>();
        // All three tabs use the same seller/managed-orders path and differ only in the status
        // argument; this order sets the positions 0 ongoing, 1 completed, 2 all.
        fragments.add(OrderListFragment.newInstance("seller/managed-orders","ongoing",2));
        fragments.add(OrderListFragment.newInstance("seller/managed-orders","completed",2));
        fragments.add(OrderListFragment.newInstance("seller/managed-orders","all",2));
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.ongoing));
        titles.add(getString(R.string.completed));
        titles.add(getString(R.string.all));
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments,titles);
        orderViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every tab in memory, so each tab keeps its own
        // filter.
        orderViewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(orderViewPager);

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are swapped here directly because the back-stack listener only hides
                // the filter button and never shows the apply one.
                filterBtn.setVisibility(View.GONE);
                applyFilterBtn.setVisibility(View.VISIBLE);

                // The cast holds because every page in the list built above is an
                // OrderListFragment.
                HashMap<String, Object> dateFilter = ((OrderListFragment) pagerAdapter.getFragments().get(orderViewPager.getCurrentItem())).getDateFilters();
                if (dateFilter != null && !dateFilter.isEmpty()) {
                  // Type 0 carries a query string and type 1 a from/to range as Long values;
                  // unboxing throws if dateFilterType is missing from a non-empty map.
                  int dateFilterType = (int) dateFilter.get("dateFilterType");
                  if (dateFilterType == 0) {
                    dateFilterFragment = DateFilterFragment.newInstance(0, (String) dateFilter.get("dateFilterQuery"), 0L, 0L);
                  } else if (dateFilterType == 1){
                    dateFilterFragment = DateFilterFragment.newInstance(1, null, (Long) dateFilter.get("fromDate"), (Long) dateFilter.get("toDate"));
                  }

                } else {
                  // With no stored filter, the panel is created with type -1, a null query and
                  // zero dates.
                  dateFilterFragment = DateFilterFragment.newInstance(-1, null, 0L, 0L);
                }

                if (dateFilter != null && !dateFilter.isEmpty()) {
                  int dateFilterType = (int) dateFilter.get("dateFilterType");
                  if (dateFilterType == 0) {
                    dateFilterFragment = DateFilterFragment.newInstance(0, (String) dateFilter.get("dateFilterQuery"), 0L, 0L);
                  } else if (dateFilterType == 1){
                    dateFilterFragment = DateFilterFragment.newInstance(1, null, (Long) dateFilter.get("fromDate"), (Long) dateFilter.get("toDate"));
                  }

                } else {
                  dateFilterFragment = DateFilterFragment.newInstance(-1, null, 0L, 0L);
                }

                // The panel is pushed under DateFilterFragment's simple name, which neither branch
                // of updateToolbarTitle matches, so the title stays the same while the panel is
                // open.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                        .add(R.id.a_mo_container, dateFilterFragment)
                        .addToBackStack(DateFilterFragment.class.getSimpleName())
                        .commit();

            }
        });


        applyFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the panel created by the most recent filter click.
                HashMap<String, Object> dateFilters = dateFilterFragment.buildFilterParams();
                // On a null result the panel stays open with its apply button.
                if (dateFilters != null) {
                    applyFilterBtn.setVisibility(View.GONE);
                    filterBtn.setVisibility(View.VISIBLE);
                    ((OrderListFragment) pagerAdapter.getFragments().get(orderViewPager.getCurrentItem())).applyDateFilter(dateFilters);
                    getSupportFragmentManager().popBackStack();
                }
            }
        });


        getSupportFragmentManager().addOnBackStackChangedListener (new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // An empty stack restores the filter button. A non-empty one only hides it, and
                // showing the apply button is left to the filter click handler.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    filterBtn.setVisibility(View.VISIBLE);
                    applyFilterBtn.setVisibility(View.GONE);
                } else {
                    filterBtn.setVisibility(View.GONE);
                }
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener (new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Keeps the title in step with whichever entry is now on top of the stack.
                updateToolbarTitle ();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, so an open panel or detail fragment is popped before the
        // activity closes.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void updateToolbarTitle () {
        // Example: after an entry named ManageOrderFragment is pushed, the title becomes the
        // order-details string; once the stack is empty again, self_orders is shown. A top entry
        // with a null name or any other name leaves the title unchanged.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String backStackName = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (backStackName!= null && backStackName.equals(ManageOrderFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.order_details_fragment_title));
            } else if (backStackName!= null && backStackName.equals(ConfirmTransactionFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.confirm_transaction));
            }

        } else {
            mToolbarTitle.setText(getString(R.string.self_orders));
        }
    }
}
