/*
 * Hosts the bank-account screens in one container and keeps the toolbar title in step with what is
 * on screen. An int "pageType" intent extra picks the first fragment: 1, which is also the
 * default, shows the account list built from the "bankDetailsData" extra, and 2 shows the details
 * form. A back-stack listener recomputes the title each time fragments are pushed or popped, so
 * the title follows the top entry rather than the start page.
 */
package tortalor.it.tortalor.seller.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.explore.fragments.BankDetailsFragment;

public class BankDetailsActivity extends BaseActivity {
    @BindView(R.id.v_toolbar_title)
    MyTextView mToolbarTitle;

    /**
     * Kept as a field because the back-stack listener reads it later to restore the start page's
     * title once the stack is empty.
     */
    private int pageType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_details);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.a_bd_toolbar));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // bank details pageType, 1: show bank list; 2: show bank details page
        pageType = getIntent().getIntExtra("pageType", 1);

        // Any value other than 1 or 2 adds no fragment and leaves the title unset, though the
        // listener below is still attached.
        if (pageType == 1) {
            mToolbarTitle.setText(getString(R.string.select_bank_account));
            BankListFragment fragment = BankListFragment.newInstance(getIntent().getStringExtra("bankDetailsData"));
            if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.a_bd_container, fragment)
                    .commit();
        } else if (pageType == 2) {
            mToolbarTitle.setText(getString(R.string.bank_details));
            if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.a_bd_container, BankDetailsFragment.newInstance(2, false))
                    .commitAllowingStateLoss();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbarTitle();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back handling as the system back key, so
        // popping a pushed form also refreshes the title.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches the last back-stack entry's tag against the two fragments' class simple names, which
     * is the tag BankListFragment uses when it pushes the form; a null or unknown tag leaves the
     * title as it is. With an empty stack it falls back to pageType, so popping a form opened from
     * list page 1 restores "select bank account".
     */
    private void updateToolbarTitle() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String lastFragTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (lastFragTag != null && lastFragTag.equals(BankListFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.select_bank_account));
            } else if (lastFragTag != null && lastFragTag.equals(BankDetailsFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.bank_details));
            }
        } else {
            if (pageType == 1) {
                mToolbarTitle.setText(getString(R.string.select_bank_account));
            } else if (pageType == 2) {
                mToolbarTitle.setText(getString(R.string.bank_details));
            }
        }
    }
}
