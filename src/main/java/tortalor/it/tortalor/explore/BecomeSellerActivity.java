/*
 * Runs the seller sign-up flow: bank details, warehouse address and tax info, then a verification
 * screen. While started, the activity receives EventBus events with each step's data and stores
 * them in fields. A LabelEvent builds the payload from those fields and submits it with
 * createSeller, and a successful submit adds the verification fragment. Back-stack entries named
 * after the step fragment classes drive the three-step indicator, and an empty back stack finishes
 * the activity. On failure, error or no-connection layouts replace the fragment container, and
 * tapping either one resubmits the same payload.
 */
package tortalor.it.tortalor.explore;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudinary.android.MediaManager;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.explore.event.BankDetailsEvent;
import tortalor.it.tortalor.explore.event.LabelEvent;
import tortalor.it.tortalor.explore.event.ValueEvent;
import tortalor.it.tortalor.explore.fragments.BankDetailsFragment;
import tortalor.it.tortalor.explore.fragments.SellerVerificationFragment;
import tortalor.it.tortalor.explore.fragments.TaxInfoFragment;
import tortalor.it.tortalor.explore.fragments.WarehouseAddressListFragment;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BecomeSellerActivity extends InAppActivity {

    /**
     * Built in onSubmit and reused unchanged when the error or no-connection view is tapped to
     * retry.
     */
    HashMap<String, Object> applicationPayload;
    @BindView(R.id.abs_error)
    LinearLayout errorView;
    @BindView(R.id.abs_no_internet)
    LinearLayout noConnection;
    @BindView(R.id.abs_fragment_container)
    FrameLayout fragmentContainer;
    /**
     * The most recent LoadingDialog. Each showLoadingDialog creates a new one, and
     * hideLoadingDialog dismisses only this latest one.
     */
    LoadingDialog progressDialog;
    @BindView(R.id.abs_toolbar)
    Toolbar toolbar;
    @BindView(R.id.abs_indicator_one)
    MyTextView circularIndicatorOne;
    @BindView(R.id.abs_indicator_two)
    MyTextView circularIndicatorTwo;
    @BindView(R.id.abs_indicator_three)
    MyTextView circularIndicatorThree;
    @BindView(R.id.abs_progress_1_to_2)
    View progressLine1to2;
    @BindView(R.id.abs_progress_2_to_3)
    View progressLine2to3;
    @BindView(R.id.abs_step_one)
    MyTextView stepOne;
    @BindView(R.id.abs_step_two)
    MyTextView stepTwo;
    @BindView(R.id.abs_step_three)
    MyTextView stepThree;
    /**
     * Once true, back finishes the activity instead of popping back into the form steps. It is set
     * when the verification fragment is added, or when a completed registration is restored.
     */
    boolean verificationShown = false;
    /**
     * These step values are filled by the EventBus handlers. Any value whose event has not arrived
     * stays null and goes into the payload as null.
     */
    private String accountNumber;
    private String ifscCode;
    private String accountType;
    private String accountHolderName;
    private String cancelledChequeUrl;
    private String addressId;
    private String gstin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_seller);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The listener is registered before the first fragment is added, so that fragment's
        // back-stack entry already updates the indicators.
        addBackStackListener();
        if(AppUtils.getInstance().isSellerRegistrationComplete(this)) {
            // On a restore the fragment manager brings back its fragments itself, so a fragment is
            // added only on a fresh start to avoid duplicates.
            if(savedInstanceState == null) showVerificationStep(); else verificationShown = true;
        } else {
            if(savedInstanceState == null) showBankDetailsStep();
            try {
                // An IllegalStateException from init is printed and logged to Crashlytics, and the
                // screen continues.
                MediaManager.init(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    private void showBankDetailsStep() {
        BankDetailsFragment fragment = BankDetailsFragment.newInstance(1,false);
        // The entry is named after the fragment class, which is the name updateStepIndicators
        // matches. The four animations are enter, exit, pop-enter and pop-exit.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .add(R.id.abs_fragment_container, fragment)
                .addToBackStack(BankDetailsFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void addBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The top entry is at count - 1. For entries [BankDetailsFragment,
                // WarehouseAddressListFragment], the top is step 2. When the last entry is popped,
                // the activity finishes rather than showing an empty container.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    String fragTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName();
                    updateStepIndicators(fragTag);
                } else finish();
            }
        });
    }

    @OnClick({R.id.abs_no_internet, R.id.abs_error})
    void onClick(View view) {
        // Both the no-connection view and the error view retry the same submission.
        switch (view.getId()) {
            case R.id.abs_no_internet:
            case R.id.abs_error:
                submitApplication();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled as back, so the error views and verificationShown rules apply to it as
            // well.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateStepIndicators(String fragTag) {
        // Entries added without a name give null. Names that match no branch leave the indicators
        // as they are.
        if(fragTag == null) return;
        // Each branch sets every label, circle and line, so moving back a step also resets the
        // later steps.
        if(fragTag.equals(BankDetailsFragment.class.getSimpleName())) {
            stepOne.setTextColor(ContextCompat.getColor(this,R.color.white));
            stepTwo.setTextColor(ContextCompat.getColor(this, R.color.white_o_70));
            stepThree.setTextColor(ContextCompat.getColor(this,R.color.white_o_70));
            circularIndicatorOne.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorTwo.setBackground(ContextCompat.getDrawable(this,R.drawable.white_o_50_circular_bg));
            circularIndicatorThree.setBackground(ContextCompat.getDrawable(this,R.drawable.white_o_50_circular_bg));
            circularIndicatorOne.setText("1");
            circularIndicatorTwo.setText("2");
            circularIndicatorThree.setText("3");
            progressLine1to2.setBackgroundColor(ContextCompat.getColor(this, R.color.white_o_50));
            progressLine2to3.setBackgroundColor(ContextCompat.getColor(this, R.color.white_o_50));
        } else if (fragTag.equals(WarehouseAddressListFragment.class.getSimpleName())) {
            stepOne.setTextColor(ContextCompat.getColor(this, R.color.white));
            stepTwo.setTextColor(ContextCompat.getColor(this, R.color.white));
            stepThree.setTextColor(ContextCompat.getColor(this, R.color.white_o_70));
            circularIndicatorOne.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorTwo.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorThree.setBackground(ContextCompat.getDrawable(this,R.drawable.white_o_50_circular_bg));
            circularIndicatorOne.setText(getString(R.string.tick_string));
            circularIndicatorTwo.setText("2");
            circularIndicatorThree.setText("3");
            progressLine1to2.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_color_orange));
            progressLine2to3.setBackgroundColor(ContextCompat.getColor(this, R.color.white_o_50));
        } else if (fragTag.equals(TaxInfoFragment.class.getSimpleName())) {
            stepOne.setTextColor(ContextCompat.getColor(this, R.color.white));
            stepTwo.setTextColor(ContextCompat.getColor(this, R.color.white));
            stepThree.setTextColor(ContextCompat.getColor(this, R.color.white));
            circularIndicatorOne.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorTwo.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorThree.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorOne.setText(getString(R.string.tick_string));
            circularIndicatorTwo.setText(getString(R.string.tick_string));
            circularIndicatorThree.setText("3");
            progressLine1to2.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_color_orange));
            progressLine2to3.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_color_orange));
        } else if (fragTag.equals(SellerVerificationFragment.class.getSimpleName())) {
            stepOne.setTextColor(ContextCompat.getColor(this, R.color.white));
            stepTwo.setTextColor(ContextCompat.getColor(this, R.color.white));
            stepThree.setTextColor(ContextCompat.getColor(this, R.color.white));
            circularIndicatorOne.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorTwo.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorThree.setBackground(ContextCompat.getDrawable(this,R.drawable.accent_color_circular_bg));
            circularIndicatorOne.setText(getString(R.string.tick_string));
            circularIndicatorTwo.setText(getString(R.string.tick_string));
            circularIndicatorThree.setText(R.string.tick_string);
            progressLine1to2.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_color_orange));
            progressLine2to3.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_color_orange));
        }
    }

    /**
     * With ThreadMode.MAIN the handler runs on the main thread. It is called only while registered
     * between onStart and onStop, and a later event overwrites the stored values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankDetailsComplete(BankDetailsEvent event) {
        accountNumber = event.getAccountNumber();
        accountHolderName = event.getAccountHolderName();
        accountType = event.getAccountType();
        ifscCode = event.getIfscCode();
        cancelledChequeUrl = event.getCancelledChequeUrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressSelected(ValueEvent event) {
        // The latest selection wins.
        addressId = event.getValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmit(LabelEvent event) {
        // The label of the LabelEvent is taken as the GSTIN, and this event is what triggers
        // submission.
        gstin = event.getLabel();
        // The bank fields are nested under "bankDetails", next to "addressId" and "gstin". The map
        // is handed as is to createSeller.
        HashMap<String, Object> bankDetails = new HashMap<>();
        bankDetails.put("accountHolderName", accountHolderName);
        bankDetails.put("accountType",accountType);
        bankDetails.put("accountNumber", accountNumber);
        bankDetails.put("ifscCode",ifscCode);
        bankDetails.put("cancelledChequeUrl",cancelledChequeUrl);
        applicationPayload = new HashMap<>();
        applicationPayload.put("bankDetails",bankDetails);
        applicationPayload.put("addressId",addressId);
        applicationPayload.put("gstin",gstin);
        submitApplication();
    }

    private void submitApplication() {
        // When offline, any dialog from an earlier attempt is hidden and the form is swapped for
        // the no-connection view, and no request is sent.
        if(!AppUtils.getInstance().isNetworkConnected(this)) {
            hideLoadingDialog();
            fragmentContainer.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        showLoadingDialog();
        TortalorApi.getInstance(ApiConfig.baseUrl, this)
                .createSeller(applicationPayload)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideLoadingDialog();
                        // On success both error views are cleared and the container is restored
                        // before the verification step is added.
                        if(response.isSuccessful()) {
                            errorView.setVisibility(View.GONE);
                            noConnection.setVisibility(View.GONE);
                            fragmentContainer.setVisibility(View.VISIBLE);
                            showVerificationStep();
                        } else {
                            // A non-2xx response and a transport failure both show the same error
                            // view, and tapping it resubmits.
                            fragmentContainer.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideLoadingDialog();
                        fragmentContainer.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showVerificationStep() {
        // The fragment is added on top of the form steps, and verificationShown makes back close
        // the activity instead of returning to them.
        SellerVerificationFragment fragment = SellerVerificationFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .add(R.id.abs_fragment_container, fragment)
                .addToBackStack(SellerVerificationFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        verificationShown = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop limit event delivery to the time the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void showLoadingDialog() {
        // The dialog is added as a fragment with no tag. commitAllowingStateLoss lets it be shown
        // even after the state has been saved.
        progressDialog = LoadingDialog.newInstance(null, this);
        getSupportFragmentManager().beginTransaction()
                .add(progressDialog, null)
                .commitAllowingStateLoss();
    }

    public void hideLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so it is harmless before the first
        // show or when the dialog is already gone.
        if(progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible error or no-connection view and returns to the form without
        // popping a step. Next, on the verification step it closes the activity. Otherwise it pops
        // a fragment, and popping the last one finishes the activity through the back-stack
        // listener.
        if(errorView.getVisibility() == View.VISIBLE) {
            fragmentContainer.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else if(noConnection.getVisibility() == View.VISIBLE) {
            fragmentContainer.setVisibility(View.VISIBLE);
            noConnection.setVisibility(View.GONE);
        } else if(verificationShown) finish();else
        super.onBackPressed();
    }
}
