/*
 * Shows a paged list of shipments fetched with Retrofit, loading the first page when the view is
 * created and more pages as the user scrolls near the end. The query field is the shared cursor:
 * it starts as the first-page query, is replaced by each response's next URL, and a null value
 * ends paging and removes the scroll listener. A full load switches between loader, error,
 * no-internet, empty and list views, while a failed load-more shows a retry row inside the
 * adapter. setFilters and clearFilters rebuild the query and reload from page one, and need the
 * views bound by onCreateView first.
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
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.order.adapters.OrderSummaryAdapter;
import tortalor.it.tortalor.order.models.ShipmentPage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShipmentListFragment extends Fragment {

    @BindView(R.id.f_shl_shipments_rv)
    RecyclerView shipmentsRv;
    @BindView(R.id.f_shl_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_shl_no_internet)
    LinearLayout noInternetView;
    @BindView(R.id.f_shl_error)
    LinearLayout errorView;
    @BindView(R.id.f_shl_empty_view)
    LinearLayout emptyView;
    @BindView(R.id.f_shl_date_tag)
    LinearLayout dateTagView;
    @BindView(R.id.f_shl_date_tag_text)
    MyTextView dateTagViewText;
    LinearLayoutManager layoutManager;
    RecyclerView.OnScrollListener scrollListener;
    OrderSummaryAdapter adapter;

    /**
     * Every full reload without a date filter restarts from this first page of 15 items.
     */
    String defaultQuery = "?page=1&count=15";
    /**
     * Suffix for the next request; it becomes null once a response has no next URL, and the scroll
     * check then stops requesting pages.
     */
    String query = defaultQuery;
    /**
     * True while a request is in flight so scrolling does not start a second page request; only
     * the response and failure handlers set it back to false.
     */
    boolean loading = false;
    /**
     * Null until setFilters is first called; clearFilters leaves an empty map, not null.
     */
    private HashMap<String, Object>  filters = null;

    public static ShipmentListFragment newInstance() {
        return new ShipmentListFragment();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipment_list, container, false);
        // Binding has to happen before initViews, which dereferences the bound views.
        ButterKnife.bind(this, view);
        initViews ();
        loadShipments (false);
        return view;
    }

    private void initViews () {
        layoutManager = new LinearLayoutManager(getContext());
        shipmentsRv.setLayoutManager(layoutManager);
        // Load the next page when scrolling down close to the end of the list
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Triggers when the last visible item is within three of the end, e.g. 15 items, 6
                // on screen and first visible at 6 gives 12 >= 12, so the next page loads.
                if (dy > 0 && !loading && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount() - 3 && query != null) {
                    loadShipments (true);
                }
            }
        };
        shipmentsRv.addOnScrollListener(scrollListener);

        adapter = new OrderSummaryAdapter(getContext(), new ArrayList<>(), 2, true);
        shipmentsRv.setAdapter(adapter);

        ((MyTextView) emptyView.findViewById(R.id.v_em_title)).setText(getString(R.string.no_shipments_title));
        ((MyTextView) emptyView.findViewById(R.id.v_em_desc)).setText(getString(R.string.no_shipments_desc));
        MyTextView startShoppingBtn = (MyTextView) emptyView.findViewById(R.id.v_em_action_btn);
        startShoppingBtn.setText(getResources().getString(R.string.start_shopping));
        startShoppingBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openLink("shop/home", getContext());
            }
        });

        // Retries a full load with the current query, which a failed full load leaves unchanged.
        noInternetView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadShipments (false);
            }
        });

        errorView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShipments (false);
            }
        });

        dateTagView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilters();
            }
        });
    }

    /**
     * isLoadMore separates a first-page load, which replaces the list and drives the full-screen
     * states, from appending the next page to the adapter.
     */
    private void loadShipments (boolean isLoadMore) {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            // Offline on a full load, only the no-internet view is left visible; it is clickable
            // to retry.
            if (!isLoadMore) {
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                shipmentsRv.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                // Offline while paging, the adapter shows a retry row whose callback removes it
                // and tries the same page again.
                adapter.showLoader(100, new NoArgCallback() {
                    @Override
                    public void onAction() {
                        adapter.hideLoader();
                        loadShipments(true);
                    }
                });
            }
        } else {
            if (!isLoadMore) {
                errorView.setVisibility(View.GONE);
                shipmentsRv.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
            }
            // Captured so the callbacks can tell whether setFilters or clearFilters replaced the
            // query while this page was loading.
            final String requestQuery = query;
            loading = true;

            TortalorApi.getInstance(ApiConfig.baseUrl, getContext())
                    .fetchOrderListByUrl (ApiConfig.baseUrl + "android/shipments" + query)
                    .enqueue(new Callback<ShipmentPage>() {
                        @Override
                        public void onResponse(Call<ShipmentPage> call, Response<ShipmentPage> response) {
                            // The fragment's activity may be gone by the time the callback runs,
                            // in which case the response is ignored.
                            if (getActivity () == null || getActivity ().isFinishing()) return;
                            // Drops a load-more result whose query was swapped in the meantime, so
                            // an old page is not appended to the new list; loading stays true
                            // until the new request finishes.
                            if (isLoadMore && !TextUtils.equals(requestQuery, query)) return;

                            loading = false;
                            loader.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                ShipmentPage shipmentPage = response.body();

                                if (!isLoadMore) {
                                    adapter.setShipments(shipmentPage.getShipments ());
                                    // An empty first page returns before the next-URL step, so
                                    // query is not advanced and paging stays off until another
                                    // full load.
                                    if (shipmentPage.getShipments().size() == 0) {
                                        adapter.stopLoadMore();
                                        shipmentsRv.removeOnScrollListener(scrollListener);
                                        shipmentsRv.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        adapter.startLoadMore();
                                        // Removing before adding keeps a single listener
                                        // registered, since it may still be attached from before
                                        // or have been removed by an earlier empty or last page.
                                        shipmentsRv.removeOnScrollListener(scrollListener);
                                        shipmentsRv.addOnScrollListener(scrollListener);
                                        emptyView.setVisibility(View.GONE);
                                        shipmentsRv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    adapter.appendShipments(shipmentPage.getShipments());
                                }

                                // This value is appended directly after the shipments path on the
                                // next request, so it is used in the same form as defaultQuery.
                                query = shipmentPage.getNextUrl();

                                // No next URL means this was the last page: the adapter's
                                // load-more footer is turned off and scrolling no longer requests
                                // pages.
                                if (query == null) {
                                    adapter.stopLoadMore();
                                    shipmentsRv.removeOnScrollListener(scrollListener);
                                }
                            } else {
                                if (!isLoadMore) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    // A failed load-more leaves query unchanged, so the retry row
                                    // requests the same page again.
                                    adapter.showLoader(101, new NoArgCallback() {
                                        @Override
                                        public void onAction() {
                                            adapter.hideLoader();
                                            loadShipments(true);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ShipmentPage> call, Throwable t) {
                            if (getActivity () == null || getActivity ().isFinishing()) return;
                            if (isLoadMore && !TextUtils.equals(requestQuery, query)) return;

                            loading = false;
                            // The full-screen loader is hidden even on a load-more, where it was
                            // not shown, so both paths end in the same state.
                            loader.setVisibility(View.GONE);
                            if (!isLoadMore) {
                                errorView.setVisibility(View.VISIBLE);
                            } else {
                                adapter.showLoader(101, new NoArgCallback() {
                                    @Override
                                    public void onAction() {
                                        adapter.hideLoader();
                                        loadShipments(true);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Must be called after onCreateView, since it touches the bound date tag views, and it always
     * reloads from page one.
     */
    public void setFilters (HashMap<String, Object>  filters) {
        this.filters = filters;
        dateTagView.setVisibility(View.VISIBLE);
        dateTagViewText.setText((String) filters.get("dateFilterDisplayString"));
        String dateQuery = "";
        // The cast unboxes the value, so a missing dateFilterType key throws NullPointerException.
        int dateFilterType = (Integer) filters.get("dateFilterType");
        if (dateFilterType == 0) {
            // Type 0 appends a ready-made query fragment taken straight from the map.
            dateQuery = "&" + filters.get("dateFilterQuery");
        } else if (dateFilterType == 1) {
            // Type 1 builds a range, e.g. fromDate A and toDate B gives
            // "?page=1&count=15&from=A&to=B" in query.
            dateQuery = "&from=" + filters.get("fromDate") + "&to=" + filters.get("toDate");
        }

        // Any other filter type adds no date parameters, yet the tag is still shown with its
        // display text.
        query = defaultQuery + dateQuery;
        loadShipments (false);
    }

    public void clearFilters () {
        dateTagView.setVisibility(View.GONE);
        // After clearing, getFilters returns an empty map rather than null.
        filters = new HashMap<> ();
        query = defaultQuery;
        loadShipments (false);
    }

    public HashMap<String, Object> getFilters () {
        return filters;
    }
}
