/*
 * Shows one tab of seller orders as a paged list, filtered by the type string from its arguments
 * and by an optional date filter. loadOrders fetches one page. A full reload switches between the
 * loader, error, no-internet and empty views, while further pages come from the scroll listener
 * and report their failures in the adapter footer. Tapping an order opens FulfilmentBottomSheet:
 * confirming sends the accepted quantity through updateOrderQuantity, and cancelling collects a
 * reason through CancellationReasonDialog and sends a decline. After a successful update the tab
 * reloads and posts OrderUpdatedEvent, so other tabs registered on EventBus between onStart and
 * onStop reload too.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.dialogs.CancellationReasonDialog;
import tortalor.it.tortalor.seller.catalogue.adapters.OrdersAdapter;
import tortalor.it.tortalor.seller.catalogue.bottomsheet.FulfilmentBottomSheet;
import tortalor.it.tortalor.seller.catalogue.events.OrderUpdatedEvent;
import tortalor.it.tortalor.seller.catalogue.listeners.OrderActionListener;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue.CatalogueEntry;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FulfilmentFragment extends Fragment {

    @BindView(R.id.f_ffmt_bottom_sheet)
    BottomSheetLayout bottomSheetLayout;

    @BindView(R.id.f_ffmt_rv)
    RecyclerView recyclerView;

    @BindView(R.id.f_ffmt_loader)
    CircularProgressBar loader;

    @BindView(R.id.f_ffmt_no_internet)
    LinearLayout noInternetView;

    @BindView(R.id.f_ffmt_error)
    LinearLayout errorView;

    @BindView(R.id.f_ffmt_empty_view)
    LinearLayout emptyView;

    @BindView(R.id.f_ffmt_date_tag)
    LinearLayout dateTagView;

    @BindView(R.id.f_ffmt_date_tag_text)
    MyTextView dateTagViewText;

    /**
     * It is added and removed as paging state changes; removing it stops automatic loads after the
     * last page or after a failed page.
     */
    private RecyclerView.OnScrollListener scrollListener;

    private OrdersAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * Shared by the adapter and every bottom sheet; it dismisses the sheet and then sends the
     * update.
     */
    private OrderActionListener actionListener;

    /**
     * True while a page request is in flight, so the scroll listener does not queue a second
     * request for the same page.
     */
    private boolean loading = false;
    /**
     * A 1-based page number sent to the server. It is raised before each new load-more, and set
     * back to 1 by the filter, event and update paths before they reload.
     */
    private int page = 1;
    private int pageSize = 30;
    private String orderType;

    /**
     * Appended as-is to the request query; an empty string means no date filter.
     */
    private String dateFilterQuery = "";
    /**
     * Null until a filter is applied; clearDateFilter sets an empty map, so getDateFilter returns
     * null only before any filter call.
     */
    private HashMap<String, Object> dateFilter = null;

    private Call<ResponseStatus> inventoryCall;

    /**
     * The type is stored under "type", which onCreateView reads back.
     */
    public static FulfilmentFragment newInstance(String type) {
        FulfilmentFragment fragment = new FulfilmentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fulfilment, container, false);

        // Requires creation through newInstance; without arguments getArguments returns null.
        orderType = getArguments().getString("type");

        // Binding must come before setupViews, which uses the bound views.
        ButterKnife.bind(this, rootView);

        setupViews(rootView);

        loadOrders(false, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void setupViews(View rootView) {

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders(false, false);
            }
        });

        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders(false, false);
            }
        });

        ((MyTextView) emptyView.findViewById(R.id.v_em_desc)).setText(getString(R.string.fulfilment_tab_all_empty_desc));
        ((MyTextView) emptyView.findViewById(R.id.v_em_title)).setText(R.string.fulfilment_tab_all_empty_title);

        emptyView.findViewById(R.id.v_em_action_btn).setVisibility(View.GONE);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_20dp_white_two_bg));
        recyclerView.addItemDecoration(dividerItemDecoration);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    // Loads the next page when the last visible row is within 3 of the end; for
                    // example, 10 children from position 18 give 28, which is at least 30 minus 3,
                    // so a load starts.
                    if (!loading && (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= (layoutManager.getItemCount() - 3)) {
                        loadOrders(true, false);
                    }
                }
            }
        };

        actionListener = new OrderActionListener() {
            @Override
            public void onOrderAction(int position, int quantity, String reason) {
                bottomSheetLayout.dismissSheet();
                updateOrderQuantity(position, quantity, reason);
            }
        };

        IntCallback clickCallback = new IntCallback() {
            @Override
            public void onInt(int position) {
                showBottomSheet(position);
            }
        };

        NoArgCallback retryCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                // Retry sets the footer back to loading and passes isRetry so the page already
                // raised for the failed attempt is reused. It re-adds the listener that the
                // failure removed.
                adapter.showLoadingFooter();
                loadOrders(true, true);
                recyclerView.addOnScrollListener(scrollListener);
            }
        };

        adapter = new OrdersAdapter(new ArrayList<CatalogueEntry>(), getContext(), actionListener, clickCallback, retryCallback);
        recyclerView.setAdapter(adapter);

        dateTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDateFilter();
            }
        });
    }

    private void loadOrders(final boolean loadMore, boolean isRetry) {

        // The listener is removed before it is added, so it is never registered twice;
        // enableLoadMore resets the adapter after an earlier last page.
        if(!loadMore) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);

            adapter.enableLoadMore();
        }

        // A retry keeps page as it is, because it was already raised for the attempt that failed.
        if (loadMore && !isRetry)
            page = page + 1;

        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {

            if (!loadMore) {
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.removeOnScrollListener(scrollListener);

                // The footer change is posted so the adapter is not updated in the middle of a
                // scroll callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Footer state 100 is used for this offline case, and 101 for failed
                        // requests below.
                        adapter.showFooterState(100);
                    }
                });
            }

            return;
        }

        if (!loadMore) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            loader.setVisibility(View.VISIBLE);
        }

        // For example, page 2 with type t and no date filter gives "?page=2&type=t&size=30".
        String requestString = "?page=" + page + "&type=" + orderType + "&size=" + pageSize + dateFilterQuery;

        Call<ProductCatalogue> apiCall = TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).fetchCatalogueItemByUrl("seller/v2/orders" + requestString);
        loading = true;

        apiCall.enqueue(new Callback<ProductCatalogue>() {
            @Override
            public void onResponse(Call<ProductCatalogue> call, Response<ProductCatalogue> response) {

                // Responses that arrive after the activity has gone are dropped without touching
                // views.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                loader.setVisibility(View.GONE);
                loading = false;

                if (response.isSuccessful()) {
                    // success to get catalogue

                    ProductCatalogue orders = response.body();

                    if (!loadMore) {
                        // A count of zero on a full reload shows the empty view instead of the
                        // list.
                        if (orders.getCount() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // setItems replaces the list, unlike addItems, which appends a later
                            // page.
                            adapter.setItems(orders.getProducts());

                            emptyView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.addItems(orders.getProducts());
                    }

                    // Paging ends once the adapter holds as many items as the reported count; with
                    // count 45 and size 30, page 2 brings the list to 45 and the listener is
                    // removed.
                    if (orders.getCount() == adapter.getItems().size()) {
                        adapter.disableLoadMore();
                        recyclerView.removeOnScrollListener(scrollListener);
                    }

                } else {
                    // api call failed somehow

                    if (!loadMore)
                        errorView.setVisibility(View.VISIBLE);
                    else {
                        recyclerView.removeOnScrollListener(scrollListener);

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.showFooterState(101);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductCatalogue> call, Throwable t) {
                // A network or parsing failure is handled the same way as an unsuccessful
                // response.
                loader.setVisibility(View.GONE);
                loading = false;

                if(!loadMore)
                    errorView.setVisibility(View.VISIBLE);
                else {
                    recyclerView.removeOnScrollListener(scrollListener);

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.showFooterState(101);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a one-item inventory request for the order at position. An empty reason sends the
     * requested and accepted quantities; a non-empty reason sends only the decline reason.
     * position indexes the adapter's current list, so it must still point to the same order.
     */
    private void updateOrderQuantity(final int position, int quantity, String reason) {

        if(!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), "No Internet. Please check your network connection and try again.");
            return;
        }

        // The dialog stays open until either callback hides it, unless the activity is gone by
        // then.
        showLoading();

        HashMap<String, Object> requestBody = new HashMap<>();

        ArrayList<HashMap<String, Object>> inventoryRequests = new ArrayList<>();

        HashMap<String, Object> item = new HashMap<>();
        item.put("id", adapter.getItems().get(position).getId());

        if(TextUtils.isEmpty(reason)) {
            item.put("quantityRequested", adapter.getItems().get(position).getQuantityRequested());
            item.put("quantityAccepted", quantity);
        } else {
            item.put("reasonForDecline", reason);
        }

        inventoryRequests.add(item);

        requestBody.put("inventoryRequests", inventoryRequests);

        inventoryCall = TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).getSellerOrders(requestBody);

        inventoryCall.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {

                if (getActivity() == null || getActivity().isFinishing())
                    return;

                hideLoading();

                if(response.isSuccessful()) {
                    AppUtils.getInstance().showMessage(getContext(), "Updated Successfully.");
                    // The item is removed at once; the server's pages have moved on by it, so this
                    // tab too is loaded again from page 1 below.
                    adapter.removeItem(position);

                    // refresh the other tabs
                    EventBus.getDefault().post(new OrderUpdatedEvent(orderType));
                    // Starts the reload from the first page, because removing the item moves the
                    // server's paging along.
                    page = 1;
                    loadOrders(false, false);
                } else {
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {

                if (getActivity() == null || getActivity().isFinishing())
                    return;

                hideLoading();

                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }

    private void showLoading() {
        loadingDialog = LoadingDialog.newInstance("Please wait...", getContext());
        // Each call shows a new dialog and replaces the previous reference.
        loadingDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void hideLoading() {
        // Dismisses only a dialog that exists and is actually showing.
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing())
            loadingDialog.dismiss();
    }

    private void showBottomSheet(final int position) {

        NoArgCallback sheetCloseListener = new NoArgCallback() {
            @Override
            public void onAction() {
                bottomSheetLayout.dismissSheet();
            }
        };

        NoArgCallback cancelClickListener = new NoArgCallback() {
            @Override
            public void onAction() {
                // The reason dialog is shown before the sheet is dismissed.
                showCancelDialog(position);

                bottomSheetLayout.dismissSheet();
            }
        };

        // A new sheet is built on each tap from the item currently at position.
        FulfilmentBottomSheet bottomSheet = new FulfilmentBottomSheet(getContext(), bottomSheetLayout, adapter.getItems().get(position), sheetCloseListener, actionListener, cancelClickListener, position);
        View view = bottomSheet.getView();
        bottomSheetLayout.showWithSheetView(view);
    }

    private void showCancelDialog(final int position) {

        // Builds the JSON the dialog reads: a "title" string and a "reasons" array of five
        // strings.
        JSONObject title = new JSONObject();
        try {
            title.put("title", getContext().getResources().getString(R.string.cancel_order));

            JSONArray array = new JSONArray();

            array.put(getContext().getResources().getString(R.string.prod_not_available));
            array.put(getContext().getResources().getString(R.string.prod_is_defective));
            array.put(getContext().getResources().getString(R.string.prod_out_of_stock));
            array.put(getContext().getResources().getString(R.string.prod_shipment_connectivity));
            array.put(getContext().getResources().getString(R.string.other_reasons));

            title.put("reasons", array);

        } catch (JSONException e) {
            // If a put fails, the error is logged and the dialog is still shown with whatever was
            // built.
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        final CancellationReasonDialog dialog = CancellationReasonDialog.newInstance(getContext(), title);
        dialog.show(getActivity().getSupportFragmentManager(), null);

        // cancellation reason received
        dialog.setReasonListener(new StringCallback() {
            @Override
            public void onString(String reason) {

                //call api here for cancelling the order with reason

                dialog.dismiss();

                // Quantity 0 with the chosen reason makes updateOrderQuantity send a decline.
                updateOrderQuantity(position, 0, reason);
            }
        });
    }

    /**
     * data must hold "dateFilterType" as an Integer, because the cast unboxes and a missing value
     * throws NullPointerException. It also needs "dateFilterQuery" for type 0, or "fromDate" and
     * "toDate" otherwise, plus "dateFilterDisplayString".
     */
    public void applyDateFilter(HashMap<String, Object> data) {
        this.dateFilter = data;

        int dateFilterType = (int) data.get("dateFilterType");
        dateTagView.setVisibility(View.VISIBLE);

        // For example, type 1 with fromDate A and toDate B gives "&from=A&to=B".
        if (dateFilterType == 0)
            dateFilterQuery = "&" + data.get("dateFilterQuery");
        else
            dateFilterQuery = "&from=" + data.get("fromDate") + "&to=" + data.get("toDate");

        dateTagViewText.setText((String) data.get("dateFilterDisplayString"));

        page = 1;
        loadOrders(false, false);
    }

    public void clearDateFilter() {
        dateTagView.setVisibility(View.GONE);

        // This is an empty map, not null, so getDateFilter can tell a cleared filter apart from
        // one never set.
        dateFilter = new HashMap<>();
        dateFilterQuery = "";

        page = 1;
        loadOrders(false, false);
    }

    public HashMap<String, Object> getDateFilter() {
        return dateFilter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPage(OrderUpdatedEvent event) {
        // A tab ignores its own event, because updateOrderQuantity already reloads it; the type
        // comparison ignores case.
        if(!event.getOrderType().equalsIgnoreCase(orderType)) {
            page = 1;
            loadOrders(false, false);
        }
    }
}
