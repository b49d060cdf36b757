/*
 * Hosts a two-page pager of return lists, with a search box and a next-date banner above it.
 * onCreate sets up the toolbar, then setupViews builds the pager, the tab headers and
 * the search debounce. Typed text is posted on the EventBus as a CodeHolder half a second after
 * the last keystroke. The banner's visibility depends on both the selected page and the latest
 * ProductsLoadedEvent, so onPageChange and onReturnListLoaded each work it out again from the
 * current state. Events reach this activity only between onStart and onStop.
 */
package tortalor.it.tortalor.order.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.OnTextChanged;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.order.fragments.ReturnHistoryFragment;
import tortalor.it.tortalor.order.fragments.ReturnListFragment;
import tortalor.it.tortalor.order.params.CodeHolder;
import tortalor.it.tortalor.order.params.ProductsLoadedEvent;
import tortalor.it.tortalor.utils.AppUtils;

public class ReturnsActivity extends BaseActivity {
    @BindView(R.id.a_ret_vp)
    ViewPager returnsViewPager;
    @BindView(R.id.a_ret_vp_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.a_ret_next_date)
    MyTextView nextDate;
    @BindView(R.id.a_ret_next_date_container)
    RelativeLayout nextDateContainer;
    @BindView(R.id.a_ret_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.a_ret_search_icon)
    MyTextView searchIcon;
    @BindView(R.id.a_ret_search_clear)
    MyTextView clearIcon;
    @BindView(R.id.a_ret_search_input)
    MyEditText searchInput;
    @BindView(R.id.a_ret_search_container)
    RelativeLayout searchContainer;
    /**
     * searchHandler and searchRunnable are created in setupViews and shared with
     * onSearchInputTextChanged. The same Runnable instance must be reused so that removeCallbacks
     * can cancel a pending post.
     */
    Handler searchHandler;
    Runnable searchRunnable;
    ReturnsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns);
        // Binding must happen before any bound field is touched, because the toolbar title and
        // setupViews below read fields that ButterKnife fills here.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.a_ret_toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.returns));
        setupViews();
    }

    private void setupViews() {
        pagerAdapter = new ReturnsPagerAdapter(getSupportFragmentManager());
        returnsViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(returnsViewPager);

        // An intent extra "tab" equal to "active", in any letter case, opens page 1, the second
        // fragment in the adapter. Any other value, or no extra, leaves page 0.
        if (getIntent().getStringExtra("tab") != null) {
            if (getIntent().getStringExtra("tab").equalsIgnoreCase("active")) {
                returnsViewPager.setCurrentItem(1);
            }
        }

        // Runs after setupWithViewPager, which creates one tab per adapter page, so getTabAt(i)
        // has a tab for every i below getCount().
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.view_tab_header, null);
            MyTextView title = (MyTextView) v.findViewById(R.id.v_th_title);
            title.setText(pagerAdapter.getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(v);
        }

        searchHandler = new Handler();
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CodeHolder(searchInput.getText().toString()));
            }
        };
    }

    @OnClick(R.id.a_ret_search_clear)
    void onClickClearIcon() {
        // Clearing the text fires onSearchInputTextChanged, which swaps the icons back and, after
        // the delay, posts an empty search string.
        searchInput.setText("");
    }

    @OnTextChanged(R.id.a_ret_search_input)
    void onSearchInputTextChanged(CharSequence s) {
        // Debounce: each change cancels the pending search and schedules it again 500 ms later, so
        // typing "ab" quickly posts only one CodeHolder carrying "ab".
        searchHandler.removeCallbacks(searchRunnable);
        if (!searchInput.getText().toString().isEmpty()) {
            searchIcon.setVisibility(View.GONE);
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.GONE);
        }
        searchHandler.postDelayed(searchRunnable, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so ProductsLoadedEvent updates posted while the activity
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnPageChange(R.id.a_ret_vp)
    void onPageChange(int index) {
        // Banner rule: hidden on page 1, hidden on page 0 when the list fragment reports zero
        // products, shown otherwise; for example, page 0 with 3 products shows it. The cast relies
        // on index 0 of the adapter's list being the ReturnListFragment.
        if (index == 1 ||
                (index == 0 && ((ReturnListFragment) pagerAdapter.getFragments().get(0)).getProductCount() == 0)) {
            hideNextDate();
        } else
            showNextDate();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnListLoaded(ProductsLoadedEvent event) {
        // A load with no items and no further pages hides the banner whatever page is selected.
        // Otherwise the date text is refreshed and the banner is shown only if page 0 is current,
        // so a load that finishes while page 1 is open keeps it hidden. MAIN thread mode makes
        // these view changes run on the UI thread.
        if (event.count > 0 || event.hasMore) {
            nextDate.setText("on " + AppUtils.getInstance().formatWeekdayDate(event.date));

            if (returnsViewPager.getCurrentItem() == 0)
                showNextDate();
            else
                hideNextDate();
        } else
            hideNextDate();
    }

    private void hideNextDate() {
        nextDateContainer.setVisibility(View.GONE);
    }

    private void showNextDate() {
        nextDateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds both fragments once in the constructor and returns the same instances from getItem,
     * which lets the activity reach them through getFragments. titles is a parallel list matched
     * by index.
     */
    private class ReturnsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public ReturnsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.add(ReturnListFragment.newInstance());
            fragments.add(ReturnHistoryFragment.newInstance());

            titles = new ArrayList<>();
            titles.add(getString(R.string.return_replace));
            titles.add(getString(R.string.return_history));

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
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

        public List<Fragment> getFragments() {
            return fragments;
        }
    }
}
