/*
 * Shows the ledger details for one transaction in a vertical list. The intent supplies a relative
 * url and a reference id, which onCreate reads before it prepares the list and starts loadDetails.
 * loadDetails fetches a TransactionLedger from the base url plus that path and hands it, with the
 * reference id, to a new TransactionDetailsAdapter. A spinner, a no-connection panel and an error
 * panel share the screen, and tapping either panel runs loadDetails again.
 */
package tortalor.it.tortalor.order.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.DividerItemDecoration;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.adapters.TransactionDetailsAdapter;
import tortalor.it.tortalor.order.models.TransactionLedger;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionDetailsActivity extends BaseActivity {
    @BindView(R.id.a_td_toolbar)
    Toolbar toolbar;
    @BindView(R.id.a_td_rv)
    RecyclerView recyclerView;
    @BindView(R.id.a_td_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.a_td_error)
    LinearLayout errorView;
    @BindView(R.id.a_td_loader)
    CircularProgressBar circularProgressBar;
    /**
     * Both come from the intent in readIntentExtras, which onCreate calls before loadDetails,
     * so the request path and the adapter's reference id are set first.
     */
    private String url;
    private String refId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        readIntentExtras();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.recycler_view_divider)));
        loadDetails();
    }

    private void readIntentExtras() {
        refId = getIntent().getStringExtra("refId");
        url = getIntent().getStringExtra("url");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.a_td_no_internet, R.id.a_td_error})
    void onClick(View v) {
        // Both panels retry the same load; any other id is ignored.
        switch (v.getId()) {
            case R.id.a_td_no_internet:
                loadDetails();
                break;
            case R.id.a_td_error:
                loadDetails();
                break;
            default:
                break;
        }

    }

    private void loadDetails() {
        // Each attempt starts from the same state, with the spinner on and both panels hidden, so
        // a retry does not leave an earlier panel showing.
        circularProgressBar.setVisibility(View.VISIBLE);
        noInternetView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Without a connection, the no-internet panel replaces the spinner.
        if (!AppUtils.getInstance().isNetworkConnected(this)) {
            noInternetView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            circularProgressBar.setVisibility(View.GONE);
            return;
        }
        // The path is appended directly to ApiConfig.baseUrl with no separator added here, so the
        // intent's url must fit onto the end of the base url as it stands.
        TortalorApi.getInstance(ApiConfig.baseUrl, TransactionDetailsActivity.this)
                .fetchRecordByUrl(ApiConfig.baseUrl + url)
                .enqueue(new Callback<TransactionLedger>() {
                    @Override
                    public void onResponse(Call<TransactionLedger> call, Response<TransactionLedger> response) {
                        // Retrofit delivers this callback on the main thread on Android, so views
                        // can be changed here. A non-2xx response shows the error panel, which the
                        // user can tap to retry.
                        circularProgressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            TransactionLedger ledger = response.body();
                            // A fresh adapter is built on every successful load and replaces any
                            // list shown before.
                            TransactionDetailsAdapter adapter = new TransactionDetailsAdapter(TransactionDetailsActivity.this, ledger, refId);
                            recyclerView.setAdapter(adapter);
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<TransactionLedger> call, Throwable t) {
                        // A transport failure hides the spinner and shows the error panel for retry.
                        circularProgressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
