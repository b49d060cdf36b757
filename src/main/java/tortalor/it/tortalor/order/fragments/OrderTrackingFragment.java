/*
 * Shows shipment tracking for either a whole order or a single shipment, depending on which
 * argument id is non-empty, and swaps between loader, no-connection and error views by visibility.
 * onCreateView waits 300 ms before calling loadTracking, which calls loadOrder or loadShipment.
 * Both store their result in the shared order field and call bindShipments to build the list.
 * While the fragment is started it is registered on the default EventBus, so a neighbour-address
 * update is written into the matching shipment and that row is refreshed.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.adapters.OrderShipmentAdapter;
import tortalor.it.tortalor.order.models.Shipment;
import tortalor.it.tortalor.order.models.ShipmentPage;
import tortalor.it.tortalor.order.params.ShipmentAddressUpdatedEvent;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTrackingFragment extends Fragment {

    @BindView(R.id.f_ot_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_ot_no_internet)
    LinearLayout noConnection;
    @BindView(R.id.f_ot_error)
    LinearLayout errorView;
    @BindView(R.id.f_ot_shipment_rv)
    RecyclerView shipmentRv;

    LinearLayoutManager layoutManager;
    OrderShipmentAdapter shipmentAdapter;
    View rootView;

    String orderId, shipmentId;

    /**
     * Holds the shipments the adapter shows. For a single shipment it is a new ShipmentPage
     * wrapping that one shipment, so both load paths feed the same adapter.
     */
    ShipmentPage order;

    public static OrderTrackingFragment newInstance(String orderId, String shipmentId) {
        OrderTrackingFragment fragment = new OrderTrackingFragment();
        Bundle args;
        args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("shipmentId", shipmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_tracking, container, false);
        ButterKnife.bind(this, rootView);

        orderId = getArguments().getString("orderId");
        shipmentId = getArguments().getString("shipmentId");

        setupViews();

        // The Handler is created on the thread running onCreateView, so loadTracking runs there
        // 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTracking();
            }
        }, 300);
        return rootView;
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(getContext());
        shipmentRv.setLayoutManager(layoutManager);

        // Both retry views run the same order-or-shipment choice again.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTracking();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTracking();
            }
        });
    }

    /**
     * showMerchant is true for whole-order loads and false for a single shipment.
     */
    private void bindShipments(boolean showMerchant) {
        // A response can arrive after the fragment is detached. Without a context the adapter
        // can't be built, so nothing is bound.
        if (getContext() == null) {
            return;
        }
        shipmentAdapter = new OrderShipmentAdapter(order.getShipments(), getContext(), showMerchant);
        shipmentRv.setAdapter(shipmentAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_12dp));
        shipmentRv.addItemDecoration(dividerItemDecoration);
    }

    private void loadTracking() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            shipmentRv.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
        } else {
            shipmentRv.setVisibility(View.GONE);
            noConnection.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);

            // Prefer loading the whole order; fall back to a single shipment
            if (orderId != null && !orderId.isEmpty()) {
                loadOrder();
            } else if (shipmentId != null && !shipmentId.isEmpty()) {
                loadShipment();
            }
        }
    }

    private void loadOrder() {
        TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).getOrderShipments(orderId)
                .enqueue(new Callback<ShipmentPage>() {
                    @Override
                    public void onResponse(Call<ShipmentPage> call, Response<ShipmentPage> response) {
                        if (response.isSuccessful()) {
                            loader.setVisibility(View.GONE);
                            shipmentRv.setVisibility(View.VISIBLE);

                            order = response.body();
                            bindShipments(true);
                        } else {
                            loader.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ShipmentPage> call, Throwable t) {
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void loadShipment() {
        TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).getShipmentDetails(shipmentId)
                .enqueue(new Callback<Shipment>() {
                    @Override
                    public void onResponse(Call<Shipment> call, Response<Shipment> response) {
                        if (response.isSuccessful()) {
                            loader.setVisibility(View.GONE);
                            shipmentRv.setVisibility(View.VISIBLE);

                            Shipment shipment = response.body();
                            // The single shipment is wrapped in a new page so that bindShipments
                            // can read order.getShipments() as it does for a whole order.
                            order = new ShipmentPage();
                            order.addShipment(shipment);
                            bindShipments(false);
                        } else {
                            loader.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Shipment> call, Throwable t) {
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the adapter can be notified
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeighbourAddressSelected(ShipmentAddressUpdatedEvent shipmentAddressUpdatedEvent) {
        // The event's position selects a shipment in order's list, the same list the adapter was
        // built from. Leave-with-neighbour is turned on, and the delivery name, phone, address and
        // landmark are replaced with the event's values.
        order.getShipments().get(shipmentAddressUpdatedEvent.position).setLeaveWithNeighbour(true);
        order.getShipments().get(shipmentAddressUpdatedEvent.position).getDeliveryAddress().setName(shipmentAddressUpdatedEvent.name);
        order.getShipments().get(shipmentAddressUpdatedEvent.position).getDeliveryAddress().setPhone(shipmentAddressUpdatedEvent.phone);
        order.getShipments().get(shipmentAddressUpdatedEvent.position).getDeliveryAddress().setAddress(shipmentAddressUpdatedEvent.address);
        order.getShipments().get(shipmentAddressUpdatedEvent.position).getDeliveryAddress().setLandmark(shipmentAddressUpdatedEvent.landmark);

        // Only the changed row is rebound.
        shipmentAdapter.notifyItemChanged(shipmentAddressUpdatedEvent.position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so events posted while it is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
