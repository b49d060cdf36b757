/*
 * Lets the user view and submit a GSTIN. On create the value stored in AppUtils goes into the text
 * field, and the save button's background tracks whether the field is empty. A tap on save posts
 * the number to the API. A successful reply writes the returned GSTIN into both the field and
 * AppUtils, and onStop cancels any request still running.
 */
package tortalor.it.tortalor.common.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.phone.models.PhoneRequestResult;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GSTActivity extends InAppActivity {


    private final String screenName = "gst";
    private Context context;
    /**
     * Last submit request, kept so onStop can cancel it.
     */
    private Call<PhoneRequestResult> call;
    @BindView(R.id.a_gst_num) EditText gstNumber;
    @BindView(R.id.a_gst_save_btn) GlobalLoadingButton submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gst);
        ButterKnife.bind(this);
        context = this;

        setupViews();

    }

    private void setupViews(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.a_gst_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        MyTextView toolbarTitle = (MyTextView) toolbar.findViewById(R.id.v_toolbar_title);
        toolbarTitle.setText(R.string.gst_activity_title);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitGst();
            }
        });

        // ButterKnife.bind has already attached the text watcher, so this setText also runs
        // onTextChanged and sets the button's first background.
        gstNumber.setText(AppUtils.getInstance().getUserGstin(context));

    }

    @OnTextChanged(R.id.a_gst_num)
    void onTextChanged(CharSequence text){

        // Only the look of the button changes here; submitGst checks for an empty field again on
        // its own.
        if(gstNumber.getText().toString().isEmpty())
            submitBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_bg_2dp_corner));
        else
            submitBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_seaweed_bg_2dp_corner));

    }

    private void submitGst(){

        // Taps do nothing while the field is empty or a request is running, so a double tap sends
        // one request.
        if(!gstNumber.getText().toString().isEmpty() && !submitBtn.isLoading()){
            if(AppUtils.getInstance().isNetworkConnected(context)) {
                AppUtils.getInstance().hideKeyboard(context, getCurrentFocus());
                submitBtn.showLoading();
                HashMap<String, Object> map = new HashMap<>();
                map.put("gstin", gstNumber.getText().toString());

                // The body is a map with the single key gstin.
                call = TortalorApi.getInstance(ApiConfig.baseUrl, context).submitGst(map);
                call.enqueue(new Callback<PhoneRequestResult>() {
                    @Override
                    public void onResponse(Call<PhoneRequestResult> call, Response<PhoneRequestResult> response) {
                        if (response.isSuccessful()) {
                            if (GSTActivity.this == null || GSTActivity.this.isFinishing())
                                return;

                            PhoneRequestResult result = response.body();
                            // The shown and stored value comes from the response rather than the
                            // typed text.
                            gstNumber.setText(result.getUserInfo().getGstin());
                            AppUtils.getInstance().setUserGstin(context,result.getUserInfo().getGstin());
                            Toast.makeText(context, "Submitted successfully.", Toast.LENGTH_LONG).show();
                        }  else {
                            AppUtils.getInstance().showMessage(context, null);
                        }
                        // Loading ends for both successful and unsuccessful HTTP replies.
                        submitBtn.hideLoading();

                    }

                    @Override
                    public void onFailure(Call<PhoneRequestResult> call, Throwable t) {
                        if (GSTActivity.this == null || GSTActivity.this.isFinishing())
                            return;

                        submitBtn.hideLoading();
                        AppUtils.getInstance().showMessage(context, null);
                    }
                });
            }else {
                AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // call is null until the first submit.
        if(call != null)
            call.cancel();
        super.onStop();
    }

}
