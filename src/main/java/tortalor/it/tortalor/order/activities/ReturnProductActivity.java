/*
 * Hosts ReturnProductFragment for the productId extra under a toolbar titled for product returns.
 * After the fragment is placed in a_rp_container, a back-stack listener runs updateToolbarTitle on
 * every change. That method puts the activity title back when getBackStackEntryCount() returns
 * 0, so the title is reset after popping back to the base screen. The home item leads to
 * onBackPressed.
 */
package tortalor.it.tortalor.order.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.order.fragments.ReturnProductFragment;

public class ReturnProductActivity extends InAppActivity {

    @BindView(R.id.a_rp_toolbar_title)
    MyTextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_product);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.a_rp_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        toolbarTitle.setText(getString(R.string.return_product_activity_title));

        // getExtras() must not be null, because an intent without extras makes this line throw
        // before any fragment is placed.
        if (savedInstanceState == null) {
            ReturnProductFragment returnProductFragment = ReturnProductFragment.newInstance(
                    getIntent().getExtras().getString("productId"));
            getSupportFragmentManager().beginTransaction().add(R.id.a_rp_container, returnProductFragment).commit();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbarTitle();
            }
        });
    }

    private void updateToolbarTitle() {
        //  restore the activity title once the back stack is empty
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            toolbarTitle.setText(getString(R.string.return_product_activity_title));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //  go to previous menu
            onBackPressed();
        }

        // The home item also reaches this call, so the superclass sees every item.
        return super.onOptionsItemSelected(item);
    }
}
