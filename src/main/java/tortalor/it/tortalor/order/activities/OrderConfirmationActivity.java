/*
 * Runs the checkout screen: it shows AddressListFragment for the sellerId extra in a_oc_container,
 * preloads Razorpay Checkout, and receives Razorpay's payment callbacks as the
 * PaymentResultListener. Payment results are not acted on here; they are wrapped in NameHolder or
 * IndexedLabel and handed to EventBus. A back-stack listener set up by addBackStackListener retitles
 * the toolbar when a fragment tagged OrderConfirmationFragment is on top.
 */
package tortalor.it.tortalor.order.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.order.fragments.AddressListFragment;
import tortalor.it.tortalor.order.params.IndexedLabel;
import tortalor.it.tortalor.order.params.NameHolder;
import tortalor.it.tortalor.utils.AppPrefs;

public class OrderConfirmationActivity extends InAppActivity implements PaymentResultListener {

    @BindView(R.id.oca_toolbar_title)
    TextView toolbarTitle;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderconfirmation);
        ButterKnife.bind(this);

        context = this;
        addBackStackListener();
        findViewById(R.id.oca_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(getString(R.string.order_confirmation_activity_title));

        RelativeLayout loggedInHeaderRoot = (RelativeLayout) findViewById(R.id.a_oc_logged_in_header);
        MyTextView loggedInName = (MyTextView) findViewById(R.id.p_lih_name);
        // The logged-in banner appears only when a non-empty agent buyer user id is stored,
        // showing that agent buyer's user name; a null or empty id hides it.
        if(!TextUtils.isEmpty(AppPrefs.getAgentBuyerUserId(context))){
            loggedInHeaderRoot.setVisibility(View.VISIBLE);
            loggedInName.setText(getString(R.string.logged_in_as_username, AppPrefs.getAgentBuyerUserName(context)));
        }else{
            loggedInHeaderRoot.setVisibility(View.GONE);
        }

        // The null first argument and false last argument go to AddressListFragment.newInstance
        // together with the seller id taken from the intent.
        AddressListFragment addressFragment = AddressListFragment.newInstance(null, getIntent().getStringExtra("sellerId"), false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.a_oc_container, addressFragment).commit();
        }

        // Given the application context at creation, so Checkout is loaded before any payment is
        // started.
        Checkout.preload(getApplicationContext());
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }


    private void addBackStackListener() {
        //  listen to back stack changes
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only a top entry tagged OrderConfirmationFragment changes the title; other tags,
                // or a count of 0 after popping back, leave the last title in place.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    //  get the tag of last entry from fragment stack
                    String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    if (fragmentTag != null && fragmentTag.equals("OrderConfirmationFragment")) {
                        setToolbarTitle(getString(R.string.order_confirmation_fragment_title));
                    }
                }
            }
        });
    }

    @Override
    public void onPaymentSuccess(String s) {
        // s is the payment id Razorpay reports, forwarded unchanged inside a NameHolder.
        EventBus.getDefault().postSticky(new NameHolder(s));
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code and its description are forwarded together as one IndexedLabel.
        EventBus.getDefault().postSticky(new IndexedLabel(i, s));
    }
}
