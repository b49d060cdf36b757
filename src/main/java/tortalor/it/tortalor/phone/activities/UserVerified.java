/*
 * Shows a screen telling the user their profile is verified, and when they tap continue it fetches
 * a fresh token from the server. onCreate fills the fixed texts and the toolbar. The continue
 * button goes through onClick to verifyAccount, which shows a loading dialog, queues the request
 * and hands the result to a callback. On a successful response the new token is stored, the buyer
 * token is marked as saved, the shop home link opens and this screen closes; any other outcome
 * shows a message. verifyAccount creates the loading dialog, and both callback branches dismiss it
 * through hideProgressDialog before doing anything else.
 */
package tortalor.it.tortalor.phone.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.phone.models.TokenResponse;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserVerified extends PreLoginActivity {
    @BindView(R.id.a_ve_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.vlt_title)
    MyTextView title;
    @BindView(R.id.vlt_sub_title)
    MyTextView subTitle;
    @BindView(R.id.vlt_toolbar_illustration)
    ImageView toolbarIllustration;
    @BindView(R.id.a_ve_toolbar)
    Toolbar toolbar;

    /**
     * A new dialog is created on each verifyAccount call, and the field stays null until the first
     * tap; hideProgressDialog checks for that null.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verified);
        // Binding has to come after setContentView so the annotated views exist; the text and
        // image setters below would hit unbound null fields otherwise.
        ButterKnife.bind(this);
        toolbarTitle.setText(getString(R.string.verification));
        title.setText(getString(R.string.all_set));
        subTitle.setText(getString(R.string.your_profile_has_been_verified));
        toolbarIllustration.setImageResource(R.drawable.namaste_illustration);


        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // for the calls that follow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's back arrow and acts like the system back button; the
        // event still goes on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.a_u_ver_continue)
    void onClick(View view){
        if (view.getId() == R.id.a_u_ver_continue){
            verifyAccount();
        }
    }

    private void verifyAccount() {
        progressDialog = LoadingDialog.newInstance(null, this);
        progressDialog.show(getSupportFragmentManager(), null);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AppUtils.getInstance().getLoginToken(this));
        TortalorApi.getInstance(ApiConfig.baseUrl, this).getAuthToken().enqueue(new Callback<TokenResponse>(){
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                hideProgressDialog();

                if (response.isSuccessful()) {

                    TokenResponse tokenResponse = response.body();
                    // Replaces the stored login token with the one from the response, so later
                    // requests use the new token.
                    AppUtils.getInstance().setLoginToken(UserVerified.this, tokenResponse.getToken());
                    AppUtils.getInstance().markBuyerTokenSaved(UserVerified.this);

                    // Navigation comes before finish, so this screen leaves the back stack once
                    // the home link has opened.
                    DeepLinkRouter.openLink("shop/home", UserVerified.this);
                    UserVerified.this.finish();

                } else {
                    AppUtils.getInstance().showMessage(UserVerified.this, null);
                }

            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                hideProgressDialog();
                AppUtils.getInstance().showMessage(UserVerified.this, null);
            }
        });
    }

    private void hideProgressDialog(){
        // Both callbacks call this first; the checks allow it to run when no dialog was ever made
        // or the dialog is already hidden.
        if (progressDialog != null && progressDialog.getDialog().isShowing()){
            progressDialog.dismiss();
        }

    }
}
