/*
 * Shows fulfilment lists in three swipeable tabs and lets the user open a date-filter panel over
 * them. The pager adapter keeps the tab fragments it creates. The filter button uses them to read
 * the current tab's stored date filter and seed a DateFilterFragment with it, and the apply button
 * reads that panel's params back, hands them to the same tab and pops the panel. A back-stack
 * listener swaps the filter and apply buttons depending on whether anything is on the stack.
 * dateFilterFragment is shared by the two click handlers, so apply works on the panel the last
 * filter click created.
 */
package tortalor.it.tortalor.seller.catalogue.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.order.fragments.DateFilterFragment;
import tortalor.it.tortalor.seller.catalogue.fragments.FulfilmentFragment;

public class FulfilmentActivity extends InAppActivity implements StringCallback {

  @BindView(R.id.a_ffmt_vp) ViewPager fulfilmentViewPager;
  @BindView (R.id.a_ffmt_filter_btn) MyTextView filterBtn;
  @BindView (R.id.a_ffmt_apply_filter_btn) MyTextView applyFilterBtn;

  /**
   * Written by the filter click handler and read by the apply handler; it is the panel that was
   * last pushed onto the back stack.
   */
  private DateFilterFragment dateFilterFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fulfilment);
    // Binding must come after setContentView, because the bound ids only exist once the layout is
    // inflated.
    ButterKnife.bind(this);
    // Sets up the toolbar, pager, tabs and filter buttons.
    setupViews();
  }

  private void setupViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.a_ffmt_toolbar);
    setSupportActionBar(toolbar);
    // The title text is hidden, leaving only the up arrow drawn with back_icon.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

    final FulfilmentPagerAdapter adapter = new FulfilmentPagerAdapter(getSupportFragmentManager());
    fulfilmentViewPager.setAdapter(adapter);
    // With three pages, a limit of 2 keeps every tab alive, so each tab fragment keeps its own
    // applied filter while the user swipes.
    fulfilmentViewPager.setOffscreenPageLimit(2);
    TabLayout tabLayout = (TabLayout) findViewById(R.id.a_ffmt_vp_tab_layout);
    tabLayout.setupWithViewPager(fulfilmentViewPager);

    // The filter button is hidden on the second tab.
    fulfilmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Position 1 is the "new" tab, given the adapter's order: all, new, completed.
        if (position == 1) {
          filterBtn.setVisibility(View.GONE);
        } else {
          filterBtn.setVisibility(View.VISIBLE);
        }

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    filterBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the filter that the visible tab last stored; the keys read below must match the
        // ones the tab puts into its map.
        HashMap<String, Object> dateFilter = adapter.getFragments().get(fulfilmentViewPager.getCurrentItem()).getDateFilter();
        if (dateFilter != null && !dateFilter.isEmpty()) {
          // Type 0 carries a query string and is opened with zero dates, while type 1 carries a
          // from/to range as Long values; unboxing throws if dateFilterType is absent.
          int dateFilterType = (int) dateFilter.get("dateFilterType");
          if (dateFilterType == 0) {
            dateFilterFragment = DateFilterFragment.newInstance(0, (String) dateFilter.get("dateFilterQuery"), 0L, 0L);
          } else if (dateFilterType == 1){
            dateFilterFragment = DateFilterFragment.newInstance(1, null, (Long) dateFilter.get("fromDate"), (Long) dateFilter.get("toDate"));
          }

        } else {
          // With no stored filter, the panel is created with type -1, a null query and zero dates.
          dateFilterFragment = DateFilterFragment.newInstance(-1, null, 0L, 0L);
        }

        // The panel is added on top of the root instead of replacing it. Pushing it onto the back
        // stack makes the listener below swap to the apply button, and Back or popBackStack
        // removes it with the slide-out animation.
        getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
            .add(R.id.a_ffmt_root, dateFilterFragment)
            .addToBackStack(DateFilterFragment.class.getSimpleName())
            .commit();

      }
    });

    applyFilterBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only a non-null map is applied to the current tab. Popping the stack afterwards makes
        // the listener bring back the filter button.
        HashMap<String, Object> dateFilters = dateFilterFragment.buildFilterParams();
        if (dateFilters != null) {
          adapter.getFragments().get(fulfilmentViewPager.getCurrentItem()).applyDateFilter(dateFilters);
          getSupportFragmentManager().popBackStack();
        }
      }
    });

    getSupportFragmentManager().addOnBackStackChangedListener (new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        // Visibility follows stack depth alone, so any entry pushed on this fragment manager hides
        // the filter button.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
          filterBtn.setVisibility(View.VISIBLE);
          applyFilterBtn.setVisibility(View.GONE);
        } else {
          applyFilterBtn.setVisibility(View.VISIBLE);
          filterBtn.setVisibility(View.GONE);
        }
      }
    });


  }


  /**
   * Keeps its own list of tab fragments so that the activity can call filter methods on them,
   * which the base adapter alone does not expose.
   */
  private class FulfilmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<FulfilmentFragment> fragments;
    private List<String> titles;

    public FulfilmentPagerAdapter(FragmentManager fm) {
      super(fm);
      fragments = new ArrayList<>();
      titles = new ArrayList<>();
      // The insertion order fixes the tab positions (0 all, 1 new, 2 completed), which the titles
      // below and the position check on page change rely on.
      fragments.add(FulfilmentFragment.newInstance("all"));
      fragments.add(FulfilmentFragment.newInstance("new"));
      fragments.add(FulfilmentFragment.newInstance("completed"));
      titles.add(getResources().getString(R.string.fulfilment_tab_all));
      titles.add(getResources().getString(R.string.fulfilment_tab_new));
      titles.add(getResources().getString(R.string.fulfilment_tab_completed));
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      FulfilmentFragment fragment = (FulfilmentFragment) super.instantiateItem(container, position);
      fragments.set(position, fragment);
      return fragment;
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    /**
     * Returns the adapter's own list, which the click handlers index by the pager's current item.
     */
    public List<FulfilmentFragment> getFragments () {
      return fragments;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow acts like Back, so an open filter panel is popped before the activity
    // is left.
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onString(String stackName) {
  }
}
