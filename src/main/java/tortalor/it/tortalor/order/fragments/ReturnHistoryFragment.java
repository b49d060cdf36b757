/*
 * Shows the user's return requests as an endlessly scrolling list, fetched one page at a time from
 * the returns endpoint. setupViews prepares the RecyclerView, its scroll listener and an adapter
 * with a retry callback, then starts the first load. loadPage appends each page and replaces
 * nextUrl with the query string the server returns; a null nextUrl ends paging. A first load
 * (loadMore false) switches between the full-screen loader, empty, error and no-internet views.
 * Later loads report problems through the adapter's footer and detach the scroll listener.
 */
package tortalor.it.tortalor.order.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.adapters.ProductReturnAdapter;
import tortalor.it.tortalor.order.models.ReturnPage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnHistoryFragment extends Fragment {

    @BindView(R.id.f_ret_h_products_rv)
    RecyclerView recyclerView;

    @BindView(R.id.f_ret_h_empty_view)
    LinearLayout emptyView;

    @BindView(R.id.f_ret_h_loader)
    CircularProgressBar loader;

    @BindView(R.id.f_ret_h_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.f_ret_h_error)
    LinearLayout errorView;

    View rootView;

    LinearLayoutManager layoutManager;
    ProductReturnAdapter adapter;
    RecyclerView.OnScrollListener scrollListener;

    /**
     * Query string appended to "android/returns" for the next request; it becomes null once the
     * server reports no further page.
     */
    String nextUrl = "?page=1&count=15";
    /**
     * Set while a request is in flight, so scrolling does not start a second one.
     */
    boolean isLoading = false;

    public static ReturnHistoryFragment newInstance() {
        return new ReturnHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_return_history, container, false);
        ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // Reset here because the fields outlive the view: when the view is recreated, paging
        // starts again from page 1.
        nextUrl = "?page=1&count=15";
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        recyclerView.addItemDecoration(dividerItemDecoration);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (isLoading)
                        return;

                    // Loads more when the last item is on screen and another page exists. For
                    // example, with 15 items, first visible position 7 and 8 children attached, 8
                    // + 7 = 15 reaches the item count.
                    if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= layoutManager.getItemCount() && nextUrl != null) {
                        loadPage(true);
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        NoArgCallback noArgCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                // Runs when the adapter invokes the callback. After resetLoaderType it re-attaches
                // the scroll listener that a failed load removed, and requests the same next page
                // again.
                adapter.resetLoaderType();
                recyclerView.addOnScrollListener(scrollListener);
                loadPage(true);
            }
        };

        adapter = new ProductReturnAdapter(getContext(), new ArrayList(), 2, true, noArgCallback);
        recyclerView.setAdapter(adapter);

        MyTextView styledText = (MyTextView) emptyView.findViewById(R.id.v_em_desc);
        styledText.setText(getResources().getString(R.string.no_active_returns));
        emptyView.findViewById(R.id.v_em_action_btn).setVisibility(View.GONE);

        // Tapping the error or no-internet view retries through the first-load path. nextUrl has
        // not advanced, so the same page is requested.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage(false);
            }
        });

        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage(false);
            }
        });

        loadPage(false);
    }

    private void loadPage(final boolean loadMore) {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {

            // Offline on the first load shows the no-internet screen. Offline while paging
            // detaches the listener, so further scrolling does not retry, and sets loader type
            // 100, distinct from the 101 used for server errors.
            if (!loadMore) {
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.removeOnScrollListener(scrollListener);
                adapter.setLoaderType(100);
            }

            return;
        }

        if (!loadMore) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
        }

        isLoading = true;
        // isLoading is cleared in both callbacks, after the activity check.
        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).fetchInventoryByUrl("android/returns" + nextUrl).enqueue(new Callback<ReturnPage>() {
            @Override
            public void onResponse(Call<ReturnPage> call, Response<ReturnPage> response) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                isLoading = false;
                loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ReturnPage returnPage = response.body();
                    // Only the first page decides between the list and the empty view; later pages
                    // just append.
                    if (!loadMore) {
                        if (returnPage.getProducts().size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    adapter.addReturnItems(returnPage.getProducts());
                    nextUrl = returnPage.getNextUrl();
                    // A null next URL marks the last page: the footer loader is hidden and
                    // scrolling no longer triggers loads.
                    if (nextUrl == null) {
                        adapter.hideLoader();
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                } else {
                    if (!loadMore)
                        errorView.setVisibility(View.VISIBLE);
                    else {
                        recyclerView.removeOnScrollListener(scrollListener);
                        adapter.setLoaderType(101);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReturnPage> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                isLoading = false;
                loader.setVisibility(View.GONE);
                if (!loadMore)
                    errorView.setVisibility(View.VISIBLE);
                else {
                    recyclerView.removeOnScrollListener(scrollListener);
                    adapter.setLoaderType(101);
                }
            }
        });
    }
}
