/*
 * Lists the user's ledger entries grouped under date headers and shows the opening balance once
 * they load. loadTransactions fetches a LedgerStatement for the stored user id. On success the
 * entries are grouped by formatted date, flattened into header and entry rows, and given to a new
 * TransactionListAdapter. Row expansion is driven by CheckedPosition events on the EventBus,
 * handled only between onStart and onStop, and the activity keeps one expanded position at a time.
 * The no-internet and error panels both run the whole load again when tapped.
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
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.DividerItemDecoration;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.adapters.TransactionListAdapter;
import tortalor.it.tortalor.order.items.ListItem;
import tortalor.it.tortalor.order.items.ModelItem;
import tortalor.it.tortalor.order.items.TextItem;
import tortalor.it.tortalor.order.models.LedgerEntry;
import tortalor.it.tortalor.order.models.LedgerStatement;
import tortalor.it.tortalor.order.params.CheckedPosition;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionsActivity extends BaseActivity {
    @BindView(R.id.a_t_toolbar)
    Toolbar toolbar;
    @BindView(R.id.a_t_rv)
    RecyclerView recyclerView;
    @BindView(R.id.a_t_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.a_t_error)
    LinearLayout errorView;
    @BindView(R.id.a_t_no_results_found)
    LinearLayout noResultsFound;
    @BindView(R.id.a_t_loader)
    CircularProgressBar circularProgressBar;
    @BindView(R.id.a_t_credit_bal_container)
    RelativeLayout credBalanceContainer;
    @BindView(R.id.a_t_credit_balance)
    MyTextView credBalance;
    TransactionListAdapter adapter;
    /**
     * Index of the row currently expanded, or -1 before any CheckedPosition event. It is the row
     * that gets cleared when another one expands.
     */
    private int expandedPosition = -1;
    private List<ListItem> items = new ArrayList<>();
    /**
     * Flat row list rebuilt by buildSections on each successful load and passed to the adapter.
     * Each date contributes a TextItem header followed by ModelItems for its entries.
     */
    private List<ListItem> sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.recycler_view_divider)));

        // Called after the layout manager is set, so the list is ready to take the adapter when
        // the response arrives.
        loadTransactions();
    }

    @OnClick({R.id.a_t_no_internet, R.id.a_t_error})
    void onClick(View v) {
        // Either status panel restarts the full fetch through loadTransactions.
        switch (v.getId()) {
            case R.id.a_t_no_internet:
                loadTransactions();
                break;
            case R.id.a_t_error:
                loadTransactions();
                break;
            default:
                break;
        }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transactionExpandStateChanged(CheckedPosition event) {
        // Clears the old row before recording the new one, so at most one row shows as expanded.
        // For example, with row 2 open, an event for row 5 collapses 2, stores 5 and marks 5.
        // Relies on adapter having been set by a successful load.
        adapter.clearCheckedState(expandedPosition);
        expandedPosition = event.getPosition();
        adapter.updateCheckedState(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadTransactions() {
        // Every attempt resets the spinner and both panels first, so a retry starts from the same
        // state.
        circularProgressBar.setVisibility(View.VISIBLE);
        noInternetView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (!AppUtils.getInstance().isNetworkConnected(this)) {
            noInternetView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            circularProgressBar.setVisibility(View.GONE);
            return;
        }
        // The ledger is requested for the user id that AppUtils holds for this context.
        String userId = AppUtils.getInstance().getUserId(this);
        TortalorApi.getInstance(ApiConfig.baseUrl, this)
                .getLedgerByUser(userId)
                .enqueue(new Callback<LedgerStatement>() {
                    @Override
                    public void onResponse(Call<LedgerStatement> call, Response<LedgerStatement> response) {
                        circularProgressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            LedgerStatement statement = response.body();
                            // A null or empty ledger list shows the no-results panel and returns
                            // before any adapter or balance is set, so the credit balance
                            // container stays as it was.
                            if (statement.getLedgers() == null) {
                                noResultsFound.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (statement.getLedgers().isEmpty()) {
                                noResultsFound.setVisibility(View.VISIBLE);
                                return;
                            }

                            // Grouping then flattening gives the adapter its header rows in
                            // first-seen date order.
                            LinkedHashMap<String, List<LedgerEntry>> sectionItemsMap = groupByDate(statement.getLedgers());
                            buildSections(sectionItemsMap);
                            adapter = new TransactionListAdapter(TransactionsActivity.this, sections);
                            recyclerView.setAdapter(adapter);

                            showCreditBalance(statement.getOpeningBalance());
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<LedgerStatement> call, Throwable t) {
                        // Failures and non-2xx responses both end on the error panel, and tapping
                        // it reloads.
                        t.printStackTrace();
                        circularProgressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The balance string is passed through AppUtils.buildStyledPrice with "font_med" before
     * display. The container is revealed only after a statement with entries has loaded.
     */
    private void showCreditBalance(String bal) {
        credBalanceContainer.setVisibility(View.VISIBLE);
        credBalance.setText(AppUtils.getInstance().buildStyledPrice(this, bal, "font_med"));
    }

    /**
     * Entries that share a formatted date land in the same list even when they are not adjacent,
     * and LinkedHashMap keeps keys in first-seen order. For example, entries dated A, B, A give
     * {A: [1st, 3rd], B: [2nd]}, and entries within a date keep their input order.
     */
    private LinkedHashMap<String, List<LedgerEntry>> groupByDate(List<LedgerEntry> entries) {
        LinkedHashMap<String, List<LedgerEntry>> map = new LinkedHashMap<>();
        List<LedgerEntry> mapItems;

        for (LedgerEntry entry : entries) {
            String formattedDate = AppUtils.getInstance().formatMediumDate(entry.getCreatedAt());
            if (!map.containsKey(formattedDate)) {
                mapItems = new ArrayList<>();
                mapItems.add(entry);
                map.put(formattedDate, mapItems);
                continue;
            }
            map.get(formattedDate).add(entry);
        }

        return map;
    }

    /**
     * Flattens the map into one row list: {A: [e1, e3], B: [e2]} yields [A, e1, e3, B, e2].
     * Replacing sections rather than appending to it means a reload never duplicates rows.
     */
    private void buildSections(LinkedHashMap<String, List<LedgerEntry>> map) {
        sections = new ArrayList<>();
        for (String key : map.keySet()) {
            TextItem item = new TextItem();
            item.setText(key);
            sections.add(item);
            List<LedgerEntry> entries = map.get(key);
            for (LedgerEntry entry : entries) {
                ModelItem modelItem = new ModelItem();
                modelItem.setModel(entry);
                sections.add(modelItem);
            }
        }
    }
}
