/*
 * Shows a seller's shipments in a RecyclerView in one of two modes, chosen by the integer passed
 * to newInstance. Mode 1 fetches shipment assignments in one request and lists a create-shipment
 * entry above them. Mode 2 fetches shipments page by page and appends pages as the user scrolls.
 * loadShipments runs the network calls and switches between the loader, error, no-internet and
 * empty views; showShipments builds the item list and adapter; openShipment pushes a detail
 * fragment for a tapped item. The loading flag and pageQuery are shared by the scroll listener and
 * the callbacks, and pending calls are cancelled in onDetach.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.models.TitleModel;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.seller.shipments.adapters.ManageShipmentsAdapter;
import tortalor.it.tortalor.seller.shipments.models.AssignShipmentsRequest;
import tortalor.it.tortalor.seller.shipments.models.EmptyShipmentResponse;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.seller.shipments.models.ShipmentsPage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageShipmentsFragment extends Fragment {
    private ManageShipmentsAdapter adapter;
    /**
     * Item list handed to the adapter; it mixes EmptyShipmentResponse, TitleModel and Shipment
     * entries in mode 1 and holds only Shipment in mode 2, and openShipment reads it by the index
     * the adapter reports.
     */
    private List<Object> items;
    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Attached only in mode 2; it is removed when paging ends or a page fails, and re-added by the
     * adapter's load-more callback.
     */
    RecyclerView.OnScrollListener scrollListener;
    @BindView(R.id.f_man_sh_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.f_man_sh_loader)
    CircularProgressBar mLoader;
    @BindView(R.id.f_man_sh_no_internet)
    LinearLayout mNoInternetView;
    @BindView(R.id.f_man_sh_empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.f_man_sh_error)
    LinearLayout mErrorView;
    private Call<AssignShipmentsRequest> shipmentsCall;
    private Call<ShipmentsPage> shipmentsPageCall;
    /**
     * Read from the arguments; only 1 and 2 are handled, and any other value loads and shows
     * nothing.
     */
    private int shipmentType;
    /**
     * Query for the first mode 2 request; after each successful page it is replaced by the
     * response's next URL, which is appended after "seller/shipments" on the next request, and
     * null means there are no more pages.
     */
    private String pageQuery = "?page=1&size=30";
    /**
     * True from the start of a request until its response or failure is handled; the scroll
     * listener checks it so scrolling does not start a second page request while one is pending.
     */
    private boolean loading = false;

    /**
     * Keeping the type in the arguments Bundle lets it survive fragment recreation; onCreateView
     * reads it back.
     */
    public static ManageShipmentsFragment newInstance(int shipmentType) {
        ManageShipmentsFragment fragment = new ManageShipmentsFragment();
        Bundle args = new Bundle();
        args.putInt("shipmentType", shipmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manage_shipments, container, false);
        // Must run before initViews, since it fills the view fields that initViews and
        // loadShipments use.
        ButterKnife.bind(this, v);
        context = getContext();
        // Relies on the arguments set by newInstance; a fragment built without them would fail
        // here.
        shipmentType = getArguments().getInt("shipmentType");
        initViews();
        // Initial load, which shows the full-screen loader rather than the list footer.
        loadShipments(false);
        return v;
    }

    @Override
    public void onDetach() {
        // Cancelling the calls stops their callbacks from running against a detached fragment; the
        // callbacks also check getActivity for the same reason.
        if (shipmentsCall != null)
            shipmentsCall.cancel();
        if (shipmentsPageCall != null)
            shipmentsPageCall.cancel();
        super.onDetach();
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page once scrolling down within three items of the end
                if (dy > 0) {
                    if (!loading) {
                        // Visible child count plus first visible position approximates the
                        // position just past the last visible item; e.g. 10 children from position
                        // 17 gives 27, which meets 30 items minus 3, so the next page loads.
                        if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= (layoutManager.getItemCount() - 3)) {
                            loadShipments(true);
                        }
                    }
                }
            }
        };
        // Only mode 2 pages, so mode 1 never gets the listener.
        if (shipmentType == 2)
            mRecyclerView.addOnScrollListener(scrollListener);
        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShipments(false);
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShipments(false);
            }
        });
        ((MyTextView) mEmptyView.findViewById(R.id.v_em_title)).setText(getString(R.string.no_shipments_found));
        // The shared empty-state layout's action button has no use here, so it is hidden.
        mEmptyView.findViewById(R.id.v_em_action_btn).setVisibility(View.GONE);
    }

    private void loadShipments(final boolean loadMore) {
        // When offline, an initial load shows the no-internet view, while a load-more stops paging
        // and sets footer state 100 instead of touching the full-screen views.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            if (!loadMore) {
                mLoader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mNoInternetView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.removeOnScrollListener(scrollListener);
                // The adapter change is posted so it runs on a later main-thread pass, outside the
                // scroll callback that triggered this load.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setFooterState(100);
                    }
                });
            }
            return;
        }
        if (!loadMore) {
            mErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.GONE);
            mLoader.setVisibility(View.VISIBLE);
        }
        // Set before enqueueing so scroll events arriving during the request are ignored.
        loading = true;
        if (shipmentType == 1) {
            // Mode 1 fetches everything in one request and never pages.
            shipmentsCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).getShipmentAssignments();
            shipmentsCall.enqueue(new Callback<AssignShipmentsRequest>() {
                @Override
                public void onResponse(Call<AssignShipmentsRequest> call, final Response<AssignShipmentsRequest> response) {
                    // The activity is gone or closing, so the views are left untouched.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    loading = false;
                    if (response.isSuccessful()) {
                        AssignShipmentsRequest assignShipmentsRequest = response.body();
                        // The response carries one from-address for all shipments; copying it into
                        // each shipment lets a single shipment carry it when openShipment
                        // serializes it.
                        for (Shipment shipment : assignShipmentsRequest.getShipments()) {
                            shipment.setFromAddress(assignShipmentsRequest.getFromAddress());
                        }
                        mLoader.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        showShipments(assignShipmentsRequest.getShipments());
                    } else {
                        // Like the failure path, this path hides the loader and shows the error
                        // view.
                        mLoader.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<AssignShipmentsRequest> call, Throwable t) {
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    mLoader.setVisibility(View.GONE);
                    loading = false;
                    mErrorView.setVisibility(View.VISIBLE);
                    Crashlytics.logException(t);
                }
            });
        } else if (shipmentType == 2) {
            // Each page request uses the current pageQuery, so a retried load-more asks for the
            // same page again because pageQuery only advances on success.
            shipmentsPageCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).fetchShipmentByUrl("seller/shipments" + pageQuery);
            shipmentsPageCall.enqueue(new Callback<ShipmentsPage>() {
                @Override
                public void onResponse(Call<ShipmentsPage> call, final Response<ShipmentsPage> response) {
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    loading = false;
                    if (response.isSuccessful()) {
                        ShipmentsPage shipmentsPage = response.body();
                        // An initial load builds a new adapter through showShipments, while a
                        // load-more appends to the existing one.
                        if (!loadMore) {
                            mLoader.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            showShipments(shipmentsPage.getShipments());
                        } else {
                            adapter.appendShipments(shipmentsPage.getShipments());
                        }
                        // Stored before the null check, so a later load-more would use whatever
                        // URL the server returned.
                        pageQuery = shipmentsPage.getNextUrl();
                        // no further pages: stop paging
                        if (pageQuery == null && adapter != null) {
                            adapter.stopLoadMore();
                            mRecyclerView.removeOnScrollListener(scrollListener);
                        }
                    } else {
                        // A failed initial load shows the error view; a failed load-more keeps the
                        // list and sets footer state 101, from which the adapter's load-more
                        // callback can retry.
                        if (!loadMore) {
                            mLoader.setVisibility(View.GONE);
                            mErrorView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.removeOnScrollListener(scrollListener);
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setFooterState(101);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShipmentsPage> call, Throwable t) {
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // The loader is hidden in both cases; during a load-more it is already hidden.
                    mLoader.setVisibility(View.GONE);
                    loading = false;
                    if (!loadMore) {
                        mErrorView.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.removeOnScrollListener(scrollListener);
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setFooterState(101);
                            }
                        });
                    }
                    Crashlytics.logException(t);
                }
            });
        }
    }

    private void showShipments(List<Shipment> shipments) {
        // A fresh list is built on every call, and a new adapter replaces any previous one.
        items = new ArrayList<>();
        IntCallback openShipmentCallback = new IntCallback() {
            @Override
            public void onInt(int item) {
                openShipment(item);
            }
        };
        // Called by the adapter from its footer: it re-attaches the scroll listener removed on
        // failure, resets the footer, and requests the next page again.
        NoArgCallback loadMoreCalled = new NoArgCallback() {
            @Override
            public void onAction() {
                mRecyclerView.addOnScrollListener(scrollListener);
                adapter.resetFooterState();
                loadShipments(true);
            }
        };
        if (shipmentType == 1) {
            // The create-shipment entry is always first in mode 1, even with no shipments, so mode
            // 1 never shows the empty view; e.g. 3 shipments give 5 items: entry, title, then the
            // 3 shipments.
            items.add(new EmptyShipmentResponse());
            if (shipments.size() > 0) {
                items.add(new TitleModel(getString(R.string.pending_shipments)));
                items.addAll(shipments);
            }
            adapter = new ManageShipmentsAdapter(items, context, openShipmentCallback, shipmentType, loadMoreCalled);
            mRecyclerView.setAdapter(adapter);
        } else if (shipmentType == 2) {
            // An empty first page in mode 2 shows the empty view and creates no adapter.
            if (shipments.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                items.addAll(shipments);
                adapter = new ManageShipmentsAdapter(items, context, openShipmentCallback, shipmentType, loadMoreCalled);
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Opens the fragment for the item at the given index of items, depending on the mode and the
     * item's type.
     */
    private void openShipment(int index) {
        Gson gson = new Gson();
        if (shipmentType == 1) {
            // Only Shipment and EmptyShipmentResponse items react; tapping the title row does
            // nothing.
            if (items.get(index) instanceof Shipment) {
                Shipment shipment = (Shipment) items.get(index);
                ShipmentProductsFragment shipmentProductsFragment = ShipmentProductsFragment.newInstance(gson.toJson(shipment));
                // The fragment is added rather than replaced and put on the back stack, so
                // pressing back returns to this list with its state intact.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                        .add(R.id.a_shipment_content, shipmentProductsFragment)
                        .addToBackStack(ShipmentProductsFragment.class.getSimpleName())
                        .commit();
            } else if (items.get(index) instanceof EmptyShipmentResponse) {
                // A new shipment with the flag set to true and two empty addresses is passed as
                // JSON to start shipment creation.
                Shipment shipment = new Shipment(true, new Address(), new Address());
                CreateShipmentFragment createShipmentFragment = CreateShipmentFragment.newInstance(gson.toJson(shipment));
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                                R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                        .add(R.id.a_shipment_content, createShipmentFragment)
                        .addToBackStack(CreateShipmentFragment.class.getSimpleName())
                        .commit();
            }
        } else if (shipmentType == 2) {
            // Mode 2 items are all Shipment, so the cast holds; only the shipment id is passed,
            // not the whole object.
            ReviewShipmentFragment reviewShipmentFragment = ReviewShipmentFragment.createWithShipmentId(((Shipment) items.get(index)).getShipmentId());
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                            R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                    .add(R.id.a_shipment_content, reviewShipmentFragment)
                    .addToBackStack(ReviewShipmentFragment.class.getSimpleName())
                    .commit();
        }
    }
}
