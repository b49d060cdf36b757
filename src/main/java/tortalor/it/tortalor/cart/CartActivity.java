/*
 * Shows the cart screen: a toolbar with a back arrow, an optional "logged in as" header, and a
 * CartFragment in the container. When the launching intent marks agent mode, the buyer's id and
 * name from the intent go into AppPrefs first. The header is then decided from AppPrefs, so the
 * writes must come before that check. The toolbar's home button and the system back key both go
 * through onBackPressed.
 */
package tortalor.it.tortalor.cart;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.cart.fragments.CartFragment;
import tortalor.it.tortalor.utils.AppPrefs;

/**
 * The toolbar is filled in by ButterKnife.bind, so it can only be used after that call in
 * onCreate.
 */
public class CartActivity extends InAppActivity {

    @BindView(R.id.a_cart_toolbar)
    Toolbar mToolbar;

    private CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_cart);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        ((MyTextView) mToolbar.findViewById(R.id.v_toolbar_title)).setText(getString(R.string.my_cart));

        // Agent mode is accepted either as a boolean extra or as the string "true", so callers may
        // send either form.
        if (getIntent().getBooleanExtra("agent", false) || "true".equals(getIntent().getStringExtra("agent"))) {
            // The id is written even when the extra is missing or empty, but the username is
            // written only for a non-empty id.
            AppPrefs.setAgentBuyerUserId(this, getIntent().getStringExtra("userId"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("userId"))) {
                AppPrefs.setAgentBuyerUserName(this, getIntent().getStringExtra("username"));
            }
        }

        RelativeLayout loggedInHeaderRl = (RelativeLayout) findViewById(R.id.a_cart_logged_in_header);
        MyTextView loggedInName = (MyTextView) findViewById(R.id.p_lih_name);

        // This reads AppPrefs, not the intent, so the header also shows for a buyer id that was
        // stored on an earlier launch without the agent flag.
        if (!TextUtils.isEmpty(AppPrefs.getAgentBuyerUserId(this))) {
            loggedInHeaderRl.setVisibility(View.VISIBLE);
            loggedInName.setText(getString(R.string.logged_in_as_username, AppPrefs.getAgentBuyerUserName(this)));
        } else {
            loggedInHeaderRl.setVisibility(View.GONE);
        }

        // A new fragment is added on every onCreate call.
        cartFragment = CartFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
            .add(R.id.a_cart_container, cartFragment)
            .commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar's up arrow enabled above.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
