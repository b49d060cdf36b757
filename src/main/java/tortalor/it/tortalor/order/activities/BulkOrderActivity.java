/*
 * Hosts one BulkOrderFragment under a toolbar titled for bulk ordering. onCreate reads the
 * multiProductId and cartPriceChangeList extras, passes the second through Parcels.a and casts it
 * to a String-to-Integer map, then gives both to BulkOrderFragment.newInstance and places the
 * fragment in a_bo_container.
 */
package tortalor.it.tortalor.order.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.HashMap;

import tortalor.it.tortalor.cart.models.CartPriceChange;

import org.parceler.Parcels;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.order.fragments.BulkOrderFragment;

public class BulkOrderActivity extends InAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.a_bo_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        MyTextView toolbarTitle = (MyTextView) toolbar.findViewById(R.id.v_toolbar_title);
        toolbarTitle.setText(R.string.bulk_order_activity_title);
        // The cast is unchecked, so a map holding other value types fails only later, when its
        // values are read as CartPriceChange.
        HashMap<String, CartPriceChange> cartPriceChangeList = (HashMap<String, CartPriceChange>) Parcels.unwrap(getIntent().getParcelableExtra("cartPriceChangeList"));
        if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction().add(R.id.a_bo_container,
                BulkOrderFragment.newInstance(getIntent().getStringExtra("multiProductId"), cartPriceChangeList))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //  go to previous menu
            onBackPressed();
        }

        // The home item also reaches this call, so the superclass sees every item, including home.
        return super.onOptionsItemSelected(item);
    }
}
