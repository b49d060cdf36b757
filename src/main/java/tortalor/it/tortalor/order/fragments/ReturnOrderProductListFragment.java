/*
 * Shows the return-eligible products of one order, whose id comes from the fragment arguments,
 * paging through that order's return-eligibility endpoint with pageQuery. The first load is posted
 * with a delay. A load with startLoading false switches the full-screen states (loader,
 * no-internet, error, empty, title and list), while a load with startLoading true comes from
 * scrolling or the adapter's retry callback. Every successful page, the first included, is
 * appended to the adapter, and the response's next URL becomes pageQuery until it is null. Unlike
 * ReturnListFragment, responses are not matched against the latest request.
 */
package tortalor.it.tortalor.order.fragments;

import android.os.Bundle;
import android.os.Handler;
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
import tortalor.it.tortalor.order.models.CollectionSchedule;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnOrderProductListFragment extends Fragment{
    View rootView;
    String orderId;
    @BindView(R.id.f_ropl_products_rv)
    RecyclerView recyclerView;
    @BindView(R.id.f_ropl_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_ropl_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.f_ropl_error)
    LinearLayout errorView;
    @BindView(R.id.f_ropl_empty_view)
    LinearLayout emptyView;
    @BindView(R.id.f_ropl_title)
    MyTextView title;

    LinearLayoutManager layoutManager;
    ProductReturnAdapter adapter;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Query string for the next request; it starts at page 1 with 15 items and becomes null once
     * the server sends no next URL.
     */
    String pageQuery = "?page=1&count=15";
    /**
     * True while a request is in flight, so scrolling cannot start a second page load.
     */
    boolean loading = false;

    public static ReturnOrderProductListFragment newInstance(String orderId) {
        ReturnOrderProductListFragment fragment = new ReturnOrderProductListFragment();
        Bundle bundle = new Bundle();
        // The order id travels in the arguments bundle, which the framework keeps when it
        // recreates the fragment.
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_return_order_product_list, container, false);
        ButterKnife.bind(this, rootView);
        // Read before initViews, so the delayed first load can build its URL.
        orderId = getArguments().getString("orderId");
        initViews();
        return rootView;
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page once the end of the list is reached
                if (dy > 0) {
                    // Example: 5 rows on screen, first visible position 10 and 15 items give 5 +
                    // 10 >= 15, which triggers the next page.
                    if (!loading && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                        if (pageQuery != null) {
                            loadProducts(true);
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The listener is reattached before loading, so a load that fails offline right away can
        // detach it again.
        NoArgCallback loaderCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                adapter.resetLoaderType();
                recyclerView.addOnScrollListener(scrollListener);
                loadProducts(true);
            }
        };
        // Starts empty; each successful page is appended to it.
        adapter = new ProductReturnAdapter(new ArrayList(), 0, getContext(), true, loaderCallback);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        // Both full-screen problem views retry as a first load.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProducts(false);
            }
        });
        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProducts(false);
            }
        });

        // The first load is deferred by 300 ms instead of running inside onCreateView; the delayed
        // run is not cancelled, and a fragment that has left by then loads nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                loadProducts(false);
            }
        }, 300);
    }

    /**
     * startLoading false means a first, full-screen load; true means a next-page load.
     */
    private void loadProducts(final boolean startLoading) {
        // Offline, no request is sent: a first load hides the list and title and shows the
        // no-internet view, while a page load detaches the scroll listener and sets loader type
        // 100 on the adapter.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            if (!startLoading) {
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.removeOnScrollListener(scrollListener);
                adapter.setLoaderType(100);
            }
            return;
        }
        if (!startLoading) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
        }
        loading = true;
        // Example: order id A7 with the starting pageQuery gives BASE_URL followed by
        // android/order/A7/return-eligibility?page=1&count=15.
        String url = ApiConfig.BASE_URL + "android/order/" + orderId + "/return-eligibility" + pageQuery;
        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).fetchSecondListingByUrl(url).enqueue(new Callback<CollectionSchedule>() {
            @Override
            public void onResponse(Call<CollectionSchedule> call, Response<CollectionSchedule> response) {
                // A callback that arrives after the fragment has left its activity does not touch
                // the views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loading = false;
                loader.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    CollectionSchedule productSchedule = response.body();
                    // The title is shown only together with a non-empty list on a first load.
                    if (!startLoading) {
                        if (productSchedule.getProducts().size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            title.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            title.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // Appended for every successful page, including an empty one.
                    adapter.addProductReturns(productSchedule.getProducts());
                    pageQuery = productSchedule.getNextUrl();
                    // No next URL ends paging: the inline loader is hidden and scrolling no longer
                    // triggers loads.
                    if (pageQuery == null) {
                        adapter.hideLoader();
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                } else {
                    // A non-success status shows the error view on a first load; on a page load
                    // the listener is detached and loader type 101 leaves retry to the adapter.
                    if (!startLoading) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                        adapter.setLoaderType(101);
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectionSchedule> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loading = false;
                loader.setVisibility(View.GONE);

                // Failures are handled like non-success statuses.
                if (!startLoading) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                    adapter.setLoaderType(101);
                }
            }
        });
    }
}
