/*
 * Shows a paged list of products eligible for return, fetched from the return-eligibility endpoint
 * with the query string held in pageQuery. A load with startLoading false drives the full-screen
 * states (loader, no-internet, error, empty, list) and replaces the adapter's rows. A load with
 * startLoading true comes from scrolling or the adapter's retry callback, appends rows and reports
 * problems only through the adapter's inline loader. Each successful page sets pageQuery to the
 * server's next URL, and null ends paging. A search code arriving over EventBus restarts from page
 * one, and pendingCall lets stale responses be dropped.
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.adapters.ProductReturnAdapter;
import tortalor.it.tortalor.order.models.CollectionSchedule;
import tortalor.it.tortalor.order.params.CodeHolder;
import tortalor.it.tortalor.order.params.ProductsLoadedEvent;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnListFragment extends Fragment {

    View rootView;

    @BindView(R.id.f_rl_products_rv)
    RecyclerView recyclerView;
    @BindView(R.id.f_rl_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_rl_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.f_rl_error)
    LinearLayout errorView;
    @BindView(R.id.f_rl_empty_view)
    LinearLayout emptyView;

    LinearLayoutManager layoutManager;
    ProductReturnAdapter adapter;
    /**
     * Kept in a field because it is detached when paging ends or fails and reattached on retry or
     * search.
     */
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Query string appended after the endpoint path for the next request; it starts at page 1 with
     * 15 items, is replaced by each response's next URL, and null means no pages remain.
     */
    String pageQuery = "?page=1&count=15";
    /**
     * True while a request is in flight, so the scroll listener does not start a second page load;
     * cleared in both callbacks and by a new search.
     */
    boolean loading = false;
    /**
     * The latest page request; responses from any other request are ignored.
     */
    Call<CollectionSchedule> pendingCall;

    public static ReturnListFragment newInstance() {
        ReturnListFragment fragment = new ReturnListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_return_list, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        // The first load runs as soon as the views are set up, so the full-screen loader shows
        // immediately.
        loadProducts(false);
        return rootView;
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        recyclerView.addItemDecoration(dividerItemDecoration);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page once the end of the list is reached
                if (dy > 0) {
                    // Example: 5 rows on screen, first visible position 10 and 15 items in the
                    // adapter give 5 + 10 >= 15, so the next page loads.
                    if (!loading && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                        if (pageQuery != null) {
                            loadProducts(true);
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // Retry action of the adapter's inline loader after a failed page load: clears the failure
        // state, requests the same pageQuery again and reattaches the scroll listener that the
        // failure detached.
        NoArgCallback loaderCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                adapter.resetLoaderType();
                loadProducts(true);
                recyclerView.addOnScrollListener(scrollListener);
            }
        };
        // Starts empty; the first successful non-empty response fills it through
        // setProductReturns.
        adapter = new ProductReturnAdapter(new ArrayList(), 1, getContext(), true, loaderCallback);
        recyclerView.setAdapter(adapter);
        // The shared empty-state layout gets this screen's text, and its action button is hidden.
        MyTextView emptyText = (MyTextView) emptyView.findViewById(R.id.v_em_desc);
        emptyText.setText(getResources().getString(R.string.no_products_to_return));
        emptyView.findViewById(R.id.v_em_action_btn).setVisibility(View.GONE);
        // Both full-screen problem views retry as a first load, which brings back the full-screen
        // loader.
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
    }

    /**
     * startLoading false means a first, full-screen load; true means a next-page load appended to
     * the list.
     */
    private void loadProducts(final boolean startLoading) {
        // Offline, no request is sent: a first load shows the no-internet view, while a page load
        // detaches the scroll listener and sets loader type 100 on the adapter, whose retry
        // callback reattaches it.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            if (!startLoading) {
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
        if (!startLoading) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
        }
        // Set before the request is enqueued so scroll events during it are ignored.
        loading = true;
        String url = ApiConfig.BASE_URL + "android/return-eligibility" + pageQuery;
        pendingCall = TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).fetchListingByUrl(url);
        pendingCall.enqueue(new Callback<CollectionSchedule>() {
            @Override
            public void onResponse(Call<CollectionSchedule> call, Response<CollectionSchedule> response) {
                if (call != pendingCall) {
                    return;
                }
                // A response that arrives after the fragment has left its activity does not touch
                // the views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loading = false;
                loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    CollectionSchedule productSchedule = response.body();
                    // On a first load, an empty page shows the empty view and posts no event;
                    // otherwise the rows replace the adapter contents.
                    if (!startLoading) {
                        if (productSchedule.getProducts().size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setProductReturns(productSchedule.getProducts());
                            // pageQuery still holds this request's query here because it is
                            // advanced only below; hasSearch is true only for a non-empty search
                            // value, so "?page=1&count=5&search=AB" gives true and the default
                            // "?page=1&count=15" gives false.
                            Map<String, String> params = AppUtils.getInstance().parseQueryString(pageQuery);
                            boolean hasSearch;
                            if (params.get("search") != null && !params.get("search").isEmpty()) {
                                hasSearch = true;
                            } else {
                                hasSearch = false;
                            }
                            // The count sent is the size of this first page, not a total across
                            // pages.
                            EventBus.getDefault().post(new ProductsLoadedEvent(productSchedule.getCollectionDate(), productSchedule.getProducts().size(), hasSearch));
                        }
                    } else {
                        adapter.addProductReturns(productSchedule.getProducts());
                    }
                    // Advanced only after the event, so the event reflects the query that was just
                    // used.
                    pageQuery = productSchedule.getNextUrl();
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
                // Failures follow the same stale-call and detached-fragment rules as responses.
                if (call != pendingCall) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loading = false;
                loader.setVisibility(View.GONE);

                if (!startLoading) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                    adapter.setLoaderType(101);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so search events posted while the fragment
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnSearchTriggered(CodeHolder codeHolder) {
        // A search restarts at page 1 with 5 items per page and appends the code as it is.
        pageQuery = "?page=1&count=5&search=" + codeHolder.code;
        // Clearing pendingCall makes any in-flight response mismatch and be dropped; resetting
        // loading keeps new paging from being blocked.
        pendingCall = null;
        loading = false;
        // Removing before adding leaves exactly one listener attached, whether or not it was
        // attached before.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.clearAndShowLoader();
        loadProducts(false);
    }

    /**
     * Size of the adapter's product list at the time of the call.
     */
    public int getProductCount() {
        return adapter.getProductReturns().size();
    }
}
