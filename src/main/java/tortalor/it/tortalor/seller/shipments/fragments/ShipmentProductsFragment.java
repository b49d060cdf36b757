/*
 * Lists a shipment's products so the seller can change quantities or remove items, then builds
 * shipment details from the selection and pushes CreateShipmentFragment. The shipment arrives as a
 * JSON argument, and each product's selected quantity starts at its full quantity. The list is set
 * up after a short delay. Quantity edits go through a bottom sheet and removals through a confirm
 * dialog; both change the products list and then notify the adapter so the rows redraw. Removing
 * the last product pops this screen.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.content.Context;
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
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.IntPairCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.views.FulfilmentQuantitySheet;
import tortalor.it.tortalor.seller.shipments.adapters.ShipmentProductAdapter;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.seller.shipments.models.ShipmentDetails;
import tortalor.it.tortalor.seller.shipments.models.ShipmentProduct;
import tortalor.it.tortalor.utils.AppUtils;

public class ShipmentProductsFragment extends Fragment {

    // Views
    @BindView(R.id.f_sh_prd_rv) RecyclerView mRecyclerView;
    @BindView(R.id.f_sh_prd_loader) CircularProgressBar mLoader;
    @BindView(R.id.f_sh_prd_continue_btn_wrapper) FrameLayout mContinueWrapper;
    @BindView(R.id.f_sh_prd_bottom_sheet) BottomSheetLayout mBottomSheetLayout;
    @BindView(R.id.f_sh_prd_title) MyTextView mTitle;

    private Context context;
    private Shipment shipmentData;
    /**
     * Products of the parsed shipment. Quantity edits and removals are made on this list, which is
     * also handed to the adapter.
     */
    private List<ShipmentProduct> products;
    private ShipmentProductAdapter productsAdapter;
    private ConfirmDialog confirmDialog;

    public ShipmentProductsFragment() {
        // Required empty public constructor
    }

    public static ShipmentProductsFragment newInstance(String shipmentParam) {
        ShipmentProductsFragment shipmentProductsFragment = new ShipmentProductsFragment();
        Bundle args = new Bundle();
        args.putString("shipmentData", shipmentParam);
        shipmentProductsFragment.setArguments(args);
        return shipmentProductsFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(
                R.layout.fragment_shipment_products, container, false);
        ButterKnife.bind(this, view);
        context = getContext();
        shipmentData = new Gson().fromJson(getArguments().getString("shipmentData"), Shipment.class);
        products = shipmentData.getShipmentProducts();
        // Every product starts with its whole quantity selected, so continuing without edits ships
        // the full amount of each product.
        for (ShipmentProduct product : products) {
            product.setSelectedQuantity(product.getQuantity());
        }

        // The Handler is created on the main thread, so the setup runs there 400 ms later.
        // setupRecyclerView hides the loader and shows the title, list and continue button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupRecyclerView(view);
            }
        }, 400);

        return view;
    }

    private void setupRecyclerView(View view) {
        mLoader.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mContinueWrapper.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        IntCallback editListener = new IntCallback() {
            @Override
            public void onInt(int position) {
                showQuantityDialog(position);
            }
        };

        IntCallback removeListener = new IntCallback() {
            @Override
            public void onInt(final int position) {
                confirmRemoveProduct(position);
            }
        };

        // The adapter reports a row position through the edit callback and through the remove
        // callback.
        productsAdapter = new ShipmentProductAdapter(products, context,
                2, editListener, removeListener);
        mRecyclerView.setAdapter(productsAdapter);
        // Rows are separated by a vertical divider drawn from the given drawable.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_1dp_white_two));
        mRecyclerView.addItemDecoration(itemDecorator);

        View continueBtn = view.findViewById(R.id.f_sh_prd_continue_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToCreateShipment();
            }
        });
    }

    // Open sheet to update quantity
    private void showQuantityDialog(final int position) {
        NoArgCallback closeListener = new NoArgCallback() {
            @Override
            public void onAction() {
                mBottomSheetLayout.dismissSheet();
            }
        };

        IntPairCallback confirmListener = new IntPairCallback() {
            @Override
            public void onIntPair(int position, int quantity) {
                // A zero quantity is rejected with a toast, and the sheet stays open. Any other
                // value closes the sheet and updates only that product.
                if (quantity == 0) {
                    AppUtils.getInstance().showShortToast(context,
                            getString(R.string.quantity_should_be_grather_than_zero));
                    return;
                }
                mBottomSheetLayout.dismissSheet();

                // Update quantity
                products.get(position).setSelectedQuantity(quantity);
                // Only the edited row is redrawn.
                productsAdapter.notifyItemChanged(position);
            }
        };

        // The sheet gets the product's full quantity, its price and its row position. The position
        // that comes back in confirmListener picks the product to update.
        FulfilmentQuantitySheet quantitySheet = new FulfilmentQuantitySheet(getContext(),
                mBottomSheetLayout, closeListener, confirmListener,
                products.get(position).getQuantity(), products.get(position).getPrice(), position);
        View view = quantitySheet.getView();
        mBottomSheetLayout.showWithSheetView(view);
    }

    // Confirm Remove Product
    private void confirmRemoveProduct(final int position) {
        // Open a dialog
        confirmDialog = ConfirmDialog.newInstance(
                this.context.getString(R.string.are_you_sure_you_want_to_remove_this), this.context.getString(R.string.yes),
                this.context.getString(R.string.no));
        // The confirm listener is attached right after show. The removal runs only when the user
        // confirms.
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
        confirmDialog.setOnConfirmListener(new NoArgCallback() {
            @Override
            public void onAction() {
                // The position captured when the dialog opened is used as is, so it must still
                // point at the same row when the user confirms.
                products.remove(position);
                productsAdapter.notifyItemRemoved(position);

                // When no products are left, the screen is popped from the back stack.
                if (productsAdapter.getProducts().size() == 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    // Proceed to create shipment
    private void proceedToCreateShipment() {
        // Get selected products
        List<ShipmentProduct> shipmentProducts = new ArrayList<>();
        // orderValue is price times selected quantity, summed over the selected products; cod sums
        // their cash to collect. For example, selected items at 100 x 2 and 50 x 1, with cash 0
        // and 150, give orderValue 250 and cod 150.
        float orderValue = 0.0f;
        float cod = 0.0f;

        // Only products whose isSelected returns true are counted.
        for (ShipmentProduct product : productsAdapter.getProducts()) {
            if (product.isSelected()) {
                shipmentProducts.add(product);
                orderValue = orderValue + (product.getPrice() * product.getSelectedQuantity());
                cod = cod + product.getCashToCollect();
            }
        }

        // With no product selected, the user gets a toast and stays on this screen.
        if (shipmentProducts.size() == 0) {
            AppUtils.getInstance().showShortToast(context,
                    context.getString(R.string.please_select_at_least_one_product));
            return;
        }

        // New details replace the shipment's old ones, and the product list is narrowed to the
        // selected products before the shipment is serialised.
        ShipmentDetails shipmentDetails = new ShipmentDetails(orderValue,
                cod);
        shipmentData.setShipmentDetails(shipmentDetails);
        shipmentData.setShipmentProducts(shipmentProducts);

        // add keeps this screen underneath, and back returns to it through the back stack entry.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                        R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .add(R.id.a_shipment_content,
                        CreateShipmentFragment.newInstance(
                                new Gson().toJson(shipmentData)))
                .addToBackStack(CreateShipmentFragment.class.getSimpleName())
                .commit();
    }
}
