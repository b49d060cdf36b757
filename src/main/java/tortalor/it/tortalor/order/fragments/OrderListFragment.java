/*
 * Shows a paged list of order summaries fetched from the URL path given in the arguments, and
 * swaps between loader, no-connection, error, empty and list views by visibility. onCreateView
 * builds the first query, setupViews wires the adapter and listeners, and loadOrders fetches one
 * page, either replacing the list or appending to it. The shared nextQuery field holds the query
 * for the next request. It starts at page 1 with 15 items, is replaced by the server's next value
 * after each successful page, and is rebuilt from scratch by the date filter methods. The loading
 * flag and the captured requestQuery stop scroll-triggered appends from overlapping or landing
 * after the query was reset.
 */
package tortalor.it.tortalor.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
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
import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.adapters.OrderSummaryAdapter;
import tortalor.it.tortalor.order.models.OrderPage;
import tortalor.it.tortalor.order.models.OrderSummary;
import tortalor.it.tortalor.seller.catalogue.fragments.ManageOrderFragment;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListFragment extends Fragment {

    @BindView(R.id.f_ol_order_rv)
    RecyclerView orderSummaryRv;
    @BindView(R.id.f_ol_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_ol_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.f_ol_error)
    LinearLayout errorView;
    @BindView(R.id.f_ol_empty_view)
    LinearLayout emptyView;
    @BindView(R.id.f_ol_date_tag)
    LinearLayout dateTagView;
    @BindView(R.id.f_ol_date_tag_text)
    MyTextView dateTagViewText;

    OrderSummaryAdapter orderAdapter;
    LinearLayoutManager layoutManager;
    RecyclerView.OnScrollListener scrollListener;

    /**
     * Set true when a request is sent and cleared when its response or failure is handled. The
     * scroll listener will not start another page while it is true.
     */
    boolean loading = false;
    /**
     * A value of 1 opens OrderDetailsFragment and uses adapter view type 0. Any other value opens
     * ManageOrderFragment with view type 3, and 2 also hides the empty-state action button.
     */
    int orderType = 1;

    View rootView;
    /**
     * url is the path placed after ApiConfig.baseUrl. nextQuery is the query of the next page to
     * fetch, and null once the server reports no further page.
     */
    String url, baseQuery, status, nextQuery;

    /**
     * Null until a filter is applied. applyDateFilter stores the caller's map and clearDateFilter
     * replaces it with an empty map, so getDateFilters returns null only before either has run.
     */
    private HashMap<String, Object> dateFilters = null;

    /**
     * Arguments are always attached, as onCreateView reads them; a null url is kept as null.
     */
    public static OrderListFragment newInstance(String url, String status, int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("status", status);
        args.putInt("orderType", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        ButterKnife.bind(this, rootView);

        url = getArguments().getString("url");
        // Every fresh list starts from page 1 with 15 orders per page, including the ones rebuilt
        // by the date filter methods.
        baseQuery = "?page=1&count=15";
        nextQuery = baseQuery;
        orderType = getArguments().getInt("orderType");

        status = getArguments().getString("status");
        // With status "completed" the first query is ?page=1&count=15&status=completed. With a
        // null status the parameter is left out.
        if (status != null) nextQuery += "&status=" + status;

        setupViews();
        // The first load replaces the list and shows the full-screen loader.
        loadOrders(false);

        return rootView;
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(getContext());
        orderSummaryRv.setLayoutManager(layoutManager);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fetch the next page once the user scrolls down to within 3 items of the end
                if (dy > 0) {
                    // Example: 3 children visible from position 10 with 15 items loaded gives
                    // 3+10=13, which is at least 15-3=12, so the next page is fetched. A null
                    // nextQuery means the last page was already reached.
                    if (!loading && (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= (layoutManager.getItemCount() - 3) && nextQuery != null) {
                        loadOrders(true);
                    }
                }
            }
        };
        orderSummaryRv.addOnScrollListener(scrollListener);

        IntCallback clickListener = new IntCallback() {
            @Override
            public void onInt(int position) {
                Fragment fragment;
                int resId;
                String fragName;
                if (orderType == 1) {
                    // position indexes the adapter's current list, which is where the tapped
                    // order's id is read from.
                    fragment = OrderDetailsFragment.newInstance(orderAdapter.getOrders().get(position).getOrderId(), false);
                    resId = R.id.a_o_root;
                    fragName = OrderDetailsFragment.class.getSimpleName();
                } else {
                    fragment = ManageOrderFragment.newInstance(orderAdapter.getOrders().get(position).getOrderId(), false);
                    resId = R.id.a_mo_container;
                    fragName = ManageOrderFragment.class.getSimpleName();
                }

                // The detail screen is added on top instead of replacing this list, and the back
                // stack entry lets Back return to the list still in place underneath.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                        .add(resId, fragment)
                        .addToBackStack(fragName)
                        .commit();
            }
        };
        int orderViewType = orderType == 1 ? 0 : 3;
        orderAdapter = new OrderSummaryAdapter(new ArrayList<OrderSummary>(), getContext(), orderViewType, true, clickListener);
        orderSummaryRv.setAdapter(orderAdapter);

        MyTextView textView = (MyTextView) emptyView.findViewById(R.id.v_em_desc);
        MyTextView titleView = (MyTextView) emptyView.findViewById(R.id.v_em_title);
        // The check ignores case, so "Completed" also shows the previous-orders text. Any other
        // status, including null, shows the ongoing-orders text.
        if (status != null && status.equalsIgnoreCase("completed")) {
            titleView.setText(getString(R.string.no_previous_orders_title));
            textView.setText(getString(R.string.no_previous_orders_desc));
        } else {
            titleView.setText(getString(R.string.no_ongoing_orders_title));
            textView.setText(getString(R.string.no_ongoing_orders_desc));
        }
        MyTextView actionBtn = (MyTextView) emptyView.findViewById(R.id.v_em_action_btn);
        actionBtn.setText(getResources().getString(R.string.start_shopping));
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkRouter.openLink("shop/home", getContext());
            }
        });

        if (orderType == 2) actionBtn.setVisibility(View.GONE);

        // Retrying reloads with the current nextQuery, which still holds the failed query because
        // nextQuery changes only after a successful page.
        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(false);
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(false);
            }
        });

        // Tapping the date tag removes the filter and reloads the unfiltered first page.
        dateTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDateFilter();
            }
        });
    }

    /**
     * When append is false, the screen is reset to the full-screen loader and the list is
     * replaced. When append is true, the next page is added below the existing items, and any
     * problem is shown in the adapter's footer instead of a full-screen view.
     */
    private void loadOrders(final boolean append) {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            if (!append) {
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                orderSummaryRv.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                // When offline during an append, the footer is shown with code 100. Its callback
                // hides the footer and retries the same append.
                orderAdapter.showLoader(100, new NoArgCallback() {
                    @Override
                    public void onAction() {
                        orderAdapter.hideLoader();
                        loadOrders(true);
                    }
                });
            }
        } else {
            if (!append) {
                errorView.setVisibility(View.GONE);
                orderSummaryRv.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
            }
            // Captured so a late append response can be recognised. If nextQuery has changed since
            // the request was sent, for example because a filter was applied or cleared, that
            // response is dropped.
            final String requestQuery = nextQuery;
            loading = true;
            // The request URL is base URL + path + query, for example baseUrl + url +
            // "?page=1&count=15&status=completed". A next value from the server is appended the
            // same way.
            TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).fetchOrderByUrl(ApiConfig.baseUrl + url + nextQuery)
                    .enqueue(new Callback<OrderPage>() {
                        @Override
                        public void onResponse(Call<OrderPage> call, Response<OrderPage> response) {
                            // The callback may arrive after the activity has finished. In that
                            // case no views are touched.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // Only stale appends are dropped. A full reload always applies its
                                // result.
                                if (append && !TextUtils.equals(requestQuery, nextQuery)) return;
                                loading = false;
                                loader.setVisibility(View.GONE);
                                if (response.isSuccessful()) {
                                    OrderPage body = response.body();
                                    if (!append) {
                                        orderAdapter.setOrders(body.getOrders());
                                        if (body.getOrders().size() == 0) {
                                            // An empty first page shows the empty view. It also
                                            // detaches the scroll listener so that no further
                                            // pages are requested.
                                            orderAdapter.stopLoadMore();
                                            orderSummaryRv.removeOnScrollListener(scrollListener);

                                            orderSummaryRv.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            // Returning here leaves nextQuery unchanged.
                                            return;
                                        } else {
                                            orderAdapter.startLoadMore();
                                            // Removing the listener before adding it keeps exactly
                                            // one listener attached across repeated reloads,
                                            // including after an empty or last page detached it.
                                            orderSummaryRv.removeOnScrollListener(scrollListener);
                                            orderSummaryRv.addOnScrollListener(scrollListener);
                                            emptyView.setVisibility(View.GONE);
                                            orderSummaryRv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        orderAdapter.appendOrders(body.getOrders());
                                    }
                                    // A null next value marks the last page. Load-more then stops
                                    // and the scroll listener stays detached until the next full
                                    // reload.
                                    nextQuery = body.getNextUrl();
                                    if (nextQuery == null) {
                                        orderAdapter.stopLoadMore();
                                        orderSummaryRv.removeOnScrollListener(scrollListener);
                                    }
                                } else {
                                    // A failed first load shows the tappable error view. A failed
                                    // append shows a retry footer with code 101 instead.
                                    if (!append) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        orderAdapter.showLoader(101, new NoArgCallback() {
                                            @Override
                                            public void onAction() {
                                                orderAdapter.hideLoader();
                                                loadOrders(true);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderPage> call, Throwable t) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (append && !TextUtils.equals(requestQuery, nextQuery)) return;
                                loader.setVisibility(View.GONE);
                                loading = false;
                                if (!append) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    orderAdapter.showLoader(101, new NoArgCallback() {
                                        @Override
                                        public void onAction() {
                                            orderAdapter.hideLoader();
                                            loadOrders(true);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Expects dateFilterDisplayString as a String and dateFilterType as an Integer. Type 0 also
     * needs dateFilterQuery, and any other type needs fromDate and toDate. The query is rebuilt
     * from page 1 and the list is reloaded in full.
     */
    public void applyDateFilter(HashMap<String, Object> dateFilters) {
        this.dateFilters = dateFilters;
        dateTagView.setVisibility(View.VISIBLE);
        dateTagViewText.setText((String) dateFilters.get("dateFilterDisplayString"));

        String dateQuery;
        if ((int) dateFilters.get("dateFilterType") == 0) {
            dateQuery = "&" + dateFilters.get("dateFilterQuery");
        } else {
            dateQuery = "&from=" + dateFilters.get("fromDate") + "&to=" + dateFilters.get("toDate");
        }
        // Example: status "completed" with type 1, fromDate A and toDate B gives
        // ?page=1&count=15&status=completed&from=A&to=B.
        nextQuery = baseQuery + (status != null ? "&status=" + status : "") + dateQuery;

        loadOrders(false);
    }

    public void clearDateFilter() {
        dateTagView.setVisibility(View.GONE);
        dateFilters = new HashMap<>();
        // Builds the same query as onCreateView, so the list returns to its unfiltered first page.
        nextQuery = baseQuery + (status != null ? "&status=" + status : "");
        loadOrders(false);
    }

    /**
     * Returns the stored map itself, which is null if no filter was ever applied or cleared.
     */
    public HashMap<String, Object> getDateFilters() {
        return dateFilters;
    }
}
