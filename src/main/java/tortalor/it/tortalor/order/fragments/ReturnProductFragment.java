/*
 * Loads one product's return status by product id and shows its image, name and total quantity,
 * the list of its orders, and return and replace buttons for the counts the server reports as
 * eligible. loadProduct switches between the loader, no-connection, error and content views, and
 * on success showProduct fills the content. Each button adds RequestReturnFragment on the back
 * stack, passing the eligible count along with 0 from the return button or 1 from the replace
 * button.
 */
package tortalor.it.tortalor.order.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.adapters.OrderSummaryAdapter;
import tortalor.it.tortalor.order.models.ProductOrders;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnProductFragment extends Fragment {
    View rootView;
    String productId;

    @BindView(R.id.f_rp_orders_rv)
    RecyclerView ordersRv;
    @BindView(R.id.f_rp_return_btn)
    LinearLayout returnBtn;
    @BindView(R.id.f_rp_return_qty_eligible)
    MyTextView returnQtyEligible;
    @BindView(R.id.f_rp_replace_btn)
    LinearLayout replaceBtn;
    @BindView(R.id.f_rp_replace_qty_eligible)
    MyTextView replaceQtyEligible;
    @BindView(R.id.f_rp_content)
    NestedScrollView content;
    @BindView(R.id.f_rp_no_connection)
    LinearLayout noConnection;
    @BindView(R.id.f_rp_loader)
    CircularProgressBar loader;
    @BindView(R.id.f_rp_error)
    LinearLayout errorView;

    public static ReturnProductFragment newInstance(String productId) {
        ReturnProductFragment fragment = new ReturnProductFragment();
        // Arguments are set only for a non-null productId.
        if (productId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", productId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_return_product, container, false);
        ButterKnife.bind(this, rootView);
        productId = getArguments().getString("productId");
        initViews();
        return rootView;
    }

    private void initViews() {
        // The orders list gets its layout and dividers before the load, so showProduct only has to
        // set its adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        ordersRv.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ordersRv.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        ordersRv.addItemDecoration(dividerItemDecoration);
        loadProduct();
    }

    /**
     * The click listeners capture productOrders, so each button uses the counts from the response
     * that set it up.
     */
    private void showProduct(final ProductOrders productOrders) {
        ImageUrls.loadImage(productOrders.getProduct().getImage(), (SimpleDraweeView) rootView.findViewById(R.id.f_rp_product_img), "small");
        ((MyTextView) rootView.findViewById(R.id.f_rp_product_title)).setText(productOrders.getProduct().getName());
        ((MyTextView) rootView.findViewById(R.id.f_rp_product_quantity)).setText(AppUtils.getInstance().formatCount(productOrders.getTotalQuantity(), "Unit"));

        // The button is shown only for a positive count; zero or less hides it.
        if (productOrders.getReturnEligibleCount() > 0) {
            returnBtn.setVisibility(View.VISIBLE);
            // Example: a count of 2 gives "(2" followed by the items_eligible string.
            returnQtyEligible.setText("(" + productOrders.getReturnEligibleCount() + getString(R.string.items_eligible));
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestReturnFragment requestReturnFragment = RequestReturnFragment.newInstance(productOrders.getProduct().getImage(), productOrders.getProduct().getName(), productOrders.getReturnEligibleCount(), productOrders.getProduct().getId(), 0);
                    // Added rather than replaced into a_rp_container, so this fragment stays
                    // underneath; the back stack entry lets Back remove it, using the last two
                    // animations for that pop.
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out).
                            add(R.id.a_rp_container, requestReturnFragment).addToBackStack(null).commit();
                }
            });
        } else {
            returnBtn.setVisibility(View.GONE);
        }

        if (productOrders.getReplaceEligibleCount() > 0) {
            replaceBtn.setVisibility(View.VISIBLE);
            // Example: a count of 3 gives "(3 items eligible)".
            replaceQtyEligible.setText("(" + productOrders.getReplaceEligibleCount() + " items eligible)");
            replaceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the return button, but with the replace count and 1 as the last
                    // argument.
                    RequestReturnFragment requestReturnFragment = RequestReturnFragment.newInstance(productOrders.getProduct().getImage(), productOrders.getProduct().getName(), productOrders.getReplaceEligibleCount(), productOrders.getProduct().getId(), 1);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out).
                            add(R.id.a_rp_container, requestReturnFragment).addToBackStack(null).commit();
                }
            });
        } else {
            replaceBtn.setVisibility(View.GONE);
        }

        // Set only after a successful load, so the list stays empty until then.
        ordersRv.setAdapter(new OrderSummaryAdapter(productOrders.getOrders(), getContext(), 1, false, null));
    }

    private void loadProduct() {
        // Offline, no request is sent and only the no-connection view is shown.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        content.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        TortalorApi.getInstance(ApiConfig.BASE_URL, getContext()).getReturnStatus(productId).enqueue(new Callback<ProductOrders>() {
            @Override
            public void onResponse(Call<ProductOrders> call, Response<ProductOrders> response) {
                // A response that arrives after the fragment has left its activity does not touch
                // the views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ProductOrders productOrders = response.body();
                    // Content is made visible first and then filled by showProduct.
                    content.setVisibility(View.VISIBLE);
                    showProduct(productOrders);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ProductOrders> call, Throwable t) {
                // A network failure shows the same error view as a non-success status.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }
}
