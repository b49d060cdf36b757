/*
 * Shows an address-picking screen with a toolbar that has a custom title view and a back arrow,
 * over a container that starts with an address list fragment. A back stack listener keeps the
 * title in step with whichever fragment is on top.
 */
package tortalor.it.tortalor.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.fragments.AddressListFragment;

public class AddressActivity extends BaseActivity {

    @BindView(R.id.v_toolbar_title) MyTextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.a_address_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        // The built-in title is hidden; mToolbarTitle shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.select_an_address));

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbarTitle();
            }
        });

        AddressListFragment fragment = AddressListFragment.newInstance("warehouseProfile", null, false);
        // The list fragment is added only on a fresh start, since after recreation the
        // FragmentManager restores the fragments it already held.
        if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction().add(R.id.a_address_container, fragment)
                .commit();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts as the back button, and the event still goes on to super.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateToolbarTitle() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            // Titles match only when entries were pushed with a fragment's simple class name as
            // their name; any other name leaves the title as it is.
            String currentFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName();
            if(currentFragment != null && currentFragment.equals(AddressListFragment.class.getSimpleName()))
                mToolbarTitle.setText(getString(R.string.select_an_address));
            else if(currentFragment != null && currentFragment.equals(AddressFragment.class.getSimpleName()))
                mToolbarTitle.setText(getString(R.string.add_address));
        }else{
            // An empty back stack shows the address-selection title, the same one set in
            // onCreate.
            mToolbarTitle.setText(getString(R.string.select_an_address));
        }
    }
}
