/*
 * Hosts the seller shipment screens in a single activity, starting with a ManageShipmentsFragment
 * that is placed in the content container on first creation and given the intent's "shipmentType"
 * extra, or 1 when it is absent. A back-stack listener re-derives the toolbar title from the name
 * of the top back-stack entry. A fragment must therefore be pushed with its class simple name as
 * the entry name for its title to appear. The action bar's own title is hidden, and a custom text
 * view shows the title instead. Fragments can also set that text directly through setToolbarTitle.
 */
package tortalor.it.tortalor.seller.shipments.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.seller.shipments.fragments.CreateShipmentFragment;
import tortalor.it.tortalor.seller.shipments.fragments.ManageShipmentsFragment;
import tortalor.it.tortalor.seller.shipments.fragments.SelectCourierFragment;
import tortalor.it.tortalor.seller.shipments.fragments.ShipmentProductsFragment;

public class ShipmentActivity extends InAppActivity {

    @BindView(R.id.v_toolbar_title)
    MyTextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment);
        // Binding has to happen before setupToolbar, which writes to mToolbarTitle; if the order
        // were swapped, that field would still be null.
        ButterKnife.bind(this);
        setupToolbar();
        // The listener fires on every push and pop, so the title follows both forward navigation
        // and back navigation.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTitleForBackStack();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key, popping the top fragment. The call still falls
        // through to super rather than returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.a_shipment_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is turned off because mToolbarTitle displays it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        mToolbarTitle.setText(getString(R.string.shipment));
        // After recreation the fragment manager restores the fragment already in the container, so
        // adding another here would stack a duplicate root.
        if (getSupportFragmentManager().findFragmentById(R.id.a_shipment_content) == null)
        getSupportFragmentManager().beginTransaction()
                .add(R.id.a_shipment_content, ManageShipmentsFragment.newInstance(getIntent().getIntExtra("shipmentType", 1))).commit();
    }

    private void updateTitleForBackStack() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Only the newest entry, at count minus one, decides the title.
            String backStackTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            // A null name, or a name matching none of the five classes, leaves the current title
            // unchanged.
            if (backStackTag != null && backStackTag.equals(ManageShipmentsFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.shipment));
            }

            else if (backStackTag != null && backStackTag.equals(ShipmentProductsFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.shipment_products));
            }

            else if (backStackTag != null && backStackTag.equals(CreateShipmentFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.create_shipment));
            }

            else if (backStackTag != null && backStackTag.equals(SelectCourierFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.select_courier));
            }

            else if (backStackTag != null && backStackTag.equals(AddressFragment.class.getSimpleName())) {
                mToolbarTitle.setText(getString(R.string.address));
            }
        }

        else {

            // An empty back stack means the root shipments list is showing again.
            mToolbarTitle.setText(getString(R.string.shipment));
        }
    }

    /**
     * The text set here is overwritten by the next back-stack change whose top entry is one of the
     * five known names, or by the stack emptying.
     */
    public void setToolbarTitle(String title) {

        mToolbarTitle.setText(title);
    }
}
