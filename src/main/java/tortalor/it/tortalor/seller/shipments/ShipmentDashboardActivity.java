/*
 * Fetches a dashboard layout page from the API and renders it with ExploreAdapter in a
 * RecyclerView. loadDashboard moves the screen among four exclusive states (loader, no-internet
 * view, error view, list), and both retry views call it again. The request is kept in a field so
 * that onStop can cancel it.
 */
package tortalor.it.tortalor.seller.shipments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.explore.ExploreAdapter;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShipmentDashboardActivity extends InAppActivity {

    @BindView(R.id.a_sh_da_rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.a_sh_da_loader)
    CircularProgressBar mLoader;

    @BindView(R.id.a_sh_da_no_internet)
    LinearLayout mNoInternetView;

    @BindView(R.id.a_sh_da_error)
    LinearLayout mErrorView;

    @BindView(R.id.v_toolbar_title)
    MyTextView mToolbarTitle;

    private Context context;

    private ExploreAdapter adapter;

    /**
     * Latest dashboard request, kept only for cancellation in onStop.
     */
    private Call<ExplorePage> dashboardCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_dashboard);

        ButterKnife.bind(this);
        context = this;

        setupViews();
        loadDashboard();
    }

    @Override
    protected void onStop() {

        // Cancelling a request still in flight makes Retrofit report onFailure, which shows the
        // error view unless the activity is finishing, so the user can tap it to reload.
        if (dashboardCall != null) {
            dashboardCall.cancel();
        }

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back; the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.a_sh_da_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

        // The title is set on a custom toolbar view, because the built-in title is hidden above.
        mToolbarTitle.setText(getString(R.string.shipment));

        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDashboard();
            }
        });

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDashboard();
            }
        });

        // Must be set before the callback attaches the adapter, or the list lays out no rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void loadDashboard() {

        // Offline: show only the no-internet view and send no request.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            mLoader.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }

        // Hide every other state before showing the loader, so only one view is visible at a time.
        mRecyclerView.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);

        dashboardCall = TortalorApi.getInstance(ApiConfig.baseUrl,context).getDashboardLayout();
        dashboardCall.enqueue(new Callback<ExplorePage>() {
            @Override
            public void onResponse(Call<ExplorePage> call, Response<ExplorePage> response) {

                // Ignore results that arrive after the activity began finishing.
                if (ShipmentDashboardActivity.this == null || isFinishing()) {
                    return;
                }

                if (response.isSuccessful()) {
                    mLoader.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    ExplorePage page = response.body();
                    // The body goes straight to the adapter, with no item listener passed.
                    adapter = new ExploreAdapter(page, context, null);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    // On a server error, the list is hidden and the error view offers a retry.
                    mLoader.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ExplorePage> call, Throwable t) {

                if (ShipmentDashboardActivity.this == null || isFinishing()) {
                    return;
                }

                mLoader.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

}
