/*
 * Hosts the interest list screen: onCreate inflates the layout, binds the toolbar views and then
 * configures them, places an InterestListFragment in the container and keeps the toolbar title in
 * step with the fragment back stack. The title comes from the name of the top back stack entry, so
 * a fragment pushed later changes it only if its transaction name equals one of the two address
 * fragments' simple class names.
 */
package tortalor.it.tortalor.showcase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.fragments.AddressListFragment;
import tortalor.it.tortalor.showcase.fragments.InterestListFragment;
import tortalor.it.tortalor.utils.AppUtils;

public class InterestListActivity extends InAppActivity {

    /**
     * Holds this activity so the anonymous search click listener can hand it to the router.
     */
    private Context context;
    @BindView(R.id.a_int_list_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.a_int_list_toolbar_title)
    MyTextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_list);
        ButterKnife.bind(this);
        context = this;
        // Sets up the toolbar, search button, first fragment and back stack listener; it must run
        // after ButterKnife.bind so the bound views are not null.
        setupViews();
    }

    private void setupViews() {
        // toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        AppUtils.getInstance().setStatusBarColor(this, R.color.green_tealish_dark);
        mToolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.green_tealish_bg));

        mToolbarTitle.setText(getString(R.string.interest_list_activity_title));

        // for search
        mToolbar.findViewById(R.id.a_int_list_toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkRouter.openSearchSuggestions(context, true);
            }
        });

        InterestListFragment fragment = InterestListFragment.newInstance();
        // After recreation the fragment manager restores fragments it already had, so adding only
        // when the container is empty keeps a second list from stacking on top of the first.
        if (getSupportFragmentManager().findFragmentById(R.id.a_int_list_container) == null)
        getSupportFragmentManager().beginTransaction().add(R.id.a_int_list_container, fragment).commit();

        // update the title whenever the back stack changes
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbarTitle();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back key, which pops the top fragment if there is one
            // (and so updates the title through the listener) or else finishes the activity; the
            // superclass result is still returned for this item too.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With back stack entries, only the two address fragment names set a title, and any other name
     * keeps the current one. With an empty stack the default list title comes back, for example
     * after popping the address list.
     */
    private void updateToolbarTitle() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Reads the name of the newest entry at index count minus one; a transaction may carry
            // no name, so the null checks below are needed.
            String current = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (current != null && current.equals(AddressListFragment.class.getSimpleName())) { // for address list
                mToolbarTitle.setText(getString(R.string.select_an_address));
            } else if (current != null && current.equals(AddressFragment.class.getSimpleName())) { // for add address
                mToolbarTitle.setText(getString(R.string.add_new_address));
            }
        } else {
            mToolbarTitle.setText(getString(R.string.interest_list_activity_title));
        }
    }

}
