/*
 * Shows the variants of one multi-product, lets the user set their quantities and sends them to
 * the cart in one request. onCreateView loads the product, and populateAdapter restores saved
 * quantities into a selection map. It then gives MultiProductAdapter a starting total and the
 * minimum-order rule, and the adapter's callback passes each change to updateTotal. submitOrder
 * sends every entry of that map to updateCart, saves each line locally, posts a sticky Placeholder
 * and closes the activity.
 */
package tortalor.it.tortalor.order.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.cart.models.CartPriceChange;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.adapters.MultiProductAdapter;
import tortalor.it.tortalor.order.params.Placeholder;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.ProductResponse;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BulkOrderFragment extends Fragment {

    @BindView(R.id.f_bo_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.f_bo_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_bo_no_internet)
    LinearLayout noConnection;
    @BindView(R.id.f_bo_error)
    LinearLayout errorView;
    @BindView(R.id.f_bo_submit_btn)
    GlobalLoadingButton submitBtn;
    @BindView(R.id.f_bo_submit_btn_wrapper_shadow)
    View submitShadow;
    @BindView(R.id.f_bo_submit_btn_wrapper)
    FrameLayout submitWrapper;

    private MultiProductAdapter adapter;
    private Call<ProductResponse> productCall;
    private ProductResponse multiProductResponse;
    /**
     * Variants in display order; those with a saved quantity are moved to the front.
     */
    private List<Product> selectedMultiProducts = new ArrayList<>();
    /**
     * Keyed by variant id; each value holds Product, multiProduct, price, quantity and
     * multiProductId, the shape sent to updateCart. Entries are added or replaced, never removed.
     */
    private HashMap<String, Object> multiProductSelections = new HashMap<>();
    /**
     * Kept so onStop can cancel a submit that is still in flight.
     */
    private Call<CartResponse> cartCall;

    /**
     * The product id and price changes are read back from these arguments by loadMultiProduct and
     * populateAdapter.
     */
    public static BulkOrderFragment newInstance(String productId, Map<String, CartPriceChange> priceChanges) {
        BulkOrderFragment fragment = new BulkOrderFragment();
        Bundle args = new Bundle();
        args.putString("multiProductId", productId);
        args.putParcelable("cartPriceChangeList", Parcels.wrap(priceChanges));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulk_order, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        loadMultiProduct();
        return view;
    }

    /**
     * Both the error view and the offline view retry the product load.
     */
    @OnClick({R.id.f_bo_error, R.id.f_bo_no_internet, R.id.f_bo_submit_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.f_bo_no_internet:
            case R.id.f_bo_error:
                loadMultiProduct();
                break;
            case R.id.f_bo_submit_btn:
                submitOrder();
                break;
        }
    }

    /**
     * Offline, it shows only the no-connection view and sends no request; otherwise everything
     * except the loader is hidden until the response arrives.
     */
    private void loadMultiProduct() {

        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            submitWrapper.setVisibility(View.GONE);
            submitShadow.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }

        recyclerView.setVisibility(View.GONE);
        submitWrapper.setVisibility(View.GONE);
        submitShadow.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        String productId = getArguments().getString("multiProductId");

        ApiService api = TortalorApi.getInstance(ApiConfig.baseUrl, getContext());
        productCall = api.getMultiProducts(productId);
        productCall.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // The response can arrive after the user has left; returning early keeps it from
                // touching views of a missing or finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    multiProductResponse = response.body();
                    populateAdapter();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }


    /**
     * Runs only after a successful load has set multiProductResponse.
     */
    private void populateAdapter() {
        submitWrapper.setVisibility(View.VISIBLE);
        submitShadow.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        MapCallback callback = new MapCallback() {
            @Override
            public void onMap(HashMap<String, Object> selectedProduct) {
                updateTotal(selectedProduct);
            }
        };

        // A minimum quantity takes priority over a minimum price; if both are 0, the mode stays
        // null and moqCount stays 0. A minimum price is truncated by the int cast, e.g. 99.9
        // becomes 99.
        int moqCount = 0;
        MultiProductAdapter.OrderLimitType orderLimitType = null;
        if (multiProductResponse.getProduct().getMultiProductInfo().getMinQuantity() != 0) {
            orderLimitType = MultiProductAdapter.OrderLimitType.QUANTITY;
            moqCount = multiProductResponse.getProduct().getMultiProductInfo().getMinQuantity();
        } else if (multiProductResponse.getProduct().getMultiProductInfo().getMinPrice() != 0) {
            orderLimitType = MultiProductAdapter.OrderLimitType.PRICE;
            moqCount = (int) multiProductResponse.getProduct().getMultiProductInfo().getMinPrice();
        }
        int selectedTotal = 0;
        for (Product multiProduct : multiProductResponse.getMultiProducts()) {
            int selectedCount = AppUtils.getInstance().getMultiProductQuantity(getContext(), multiProduct.id, multiProductResponse.getProduct().id);
            // A positive saved quantity marks this variant as already chosen, so its map is
            // rebuilt and counted in the starting total.
            if (selectedCount > 0) {
                // Inserting at index 0 puts chosen variants ahead of the rest, with the chosen
                // ones in reverse of their response order.
                selectedMultiProducts.add(0, multiProduct);

                HashMap<String, Object> params = new HashMap<>();
                params.put("Product", multiProductResponse.getProduct().id);
                params.put("multiProduct", true);
                // The price is taken from the variant's first tag and rounded, the same value
                // updateTotal multiplies later.
                params.put("price", Math.round(multiProduct.getMultiProductTags().get(0).getPrice()));
                params.put("quantity", selectedCount);
                params.put("multiProductId", multiProduct.id);
                multiProductSelections.put(multiProduct.id, params);
                multiProduct.setMultiProductSelectedCount(selectedCount);
                // Quantity mode sums the counts, e.g. saved counts 2 and 3 give 5.
                if (orderLimitType == MultiProductAdapter.OrderLimitType.QUANTITY) {
                    selectedTotal = (selectedTotal + selectedCount);
                } else {
                    // This starting total multiplies by the rounded price, as updateTotal does,
                    // so the two agree; e.g. 3 at 12.6 gives 39 in both.
                    selectedTotal = selectedTotal + (selectedCount * Math.round(multiProduct.getMultiProductTags().get(0).getPrice()));
                }
            } else {
                selectedMultiProducts.add(multiProduct);
            }
        }
        // The unwrapped price changes go to the adapter together with the limit, the starting
        // total and the parent product id.
        HashMap<String, CartPriceChange> priceChanges = (HashMap<String, CartPriceChange>) Parcels.unwrap(getArguments().getParcelable("cartPriceChangeList"));
        adapter = new MultiProductAdapter(selectedMultiProducts, priceChanges, moqCount, orderLimitType, selectedTotal, multiProductResponse.getProduct().id, callback, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ignores taps while a submit is loading, so only one updateCart request runs at a time.
     */
    private void submitOrder() {
        if (submitBtn.isLoading()) {
            return;
        }
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), "No Internet. Please check your network connection and try again.");
            return;
        }
        submitBtn.showLoading();

        ApiService api = TortalorApi.getInstance(ApiConfig.baseUrl, getContext());
        // Sends every entry selected on this screen, along with the id from
        // AppPrefs.getAgentBuyerUserId.
        cartCall = api.updateCart(new ArrayList<Object>(multiProductSelections.values()), AppPrefs.getAgentBuyerUserId(getContext()));
        cartCall.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                submitBtn.hideLoading();
                if (response.isSuccessful()) {
                    // Each variant is saved under its parent_child key, which getMultiProductQuantity
                    // reads back when the screen opens again.
                    for (Object selection : multiProductSelections.values()) {
                        HashMap<String, Object> line = (HashMap<String, Object>) selection;
                        AppUtils.getInstance().saveCartItem(getContext(), response.body(), line.get("Product") + "_" + line.get("multiProductId"), (int) line.get("quantity"), false);
                    }
                    // Posted sticky so subscribers that register after this activity finishes
                    // still receive it.
                    EventBus.getDefault().postSticky(new Placeholder());
                    getActivity().finish();
                } else {
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                submitBtn.hideLoading();
                Crashlytics.logException(t);
                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }

    /**
     * Stores the changed variant's map under its id, replacing any older one, then recomputes the
     * total from every entry and gives it to the adapter. In price mode, A at 2 x 50 plus B at 1 x
     * 30 gives 130; in quantity mode the same selection gives 3. With no limit mode, the total
     * stays 0.
     */
    private void updateTotal(HashMap<String, Object> selectedProduct) {
        multiProductSelections.put((String) selectedProduct.get("multiProductId"), selectedProduct);
        int selectedTotal = 0;
        for (Map.Entry<String, Object> parentEntry : multiProductSelections.entrySet()) {
            HashMap<String, Object> selectedMultiProduct = (HashMap<String, Object>) parentEntry.getValue();
            if (adapter.getMode() == MultiProductAdapter.OrderLimitType.PRICE) {
                selectedTotal = selectedTotal + ((int) selectedMultiProduct.get("quantity") * (int) selectedMultiProduct.get("price"));
            } else if (adapter.getMode() == MultiProductAdapter.OrderLimitType.QUANTITY) {
                selectedTotal = selectedTotal + (int) selectedMultiProduct.get("quantity");
            }
        }
        adapter.setSelectedTotal(selectedTotal);
    }

    /**
     * Only the cart update is cancelled here; the product load keeps running and relies on the
     * activity check in its callback.
     */
    @Override
    public void onStop() {
        if (cartCall != null) {
            cartCall.cancel();
        }
        super.onStop();
    }

}
