/*
 * Shows the buyer's cart from the Tortalor API as one flat RecyclerView list, and handles removing
 * items, editing them and clearing sold-out items. Each path ends the same way: loadCart,
 * removeItem, removeSoldOutItems or the edit sheet's callback stores the server's response in cart
 * and calls showCart. showCart rebuilds the rows and then scans them for sold-out items. Row
 * positions from the adapter callbacks index into that rebuilt list, so remove and edit read the
 * CartItem at the shown position. The three Retrofit calls are kept in fields so onStop can cancel
 * them, and EventBus registration lasts from onStart to onStop.
 */
package tortalor.it.tortalor.cart.fragments;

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
import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.cart.ItemsSoldOutDialog;
import tortalor.it.tortalor.cart.adapters.CartAdapter;
import tortalor.it.tortalor.cart.models.CartInterestList;
import tortalor.it.tortalor.cart.models.CartItem;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.cart.models.SellerCartGroup;
import tortalor.it.tortalor.cart.models.SellerCartSummary;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.models.PlaceholderModel;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.params.Placeholder;
import tortalor.it.tortalor.product.bottomsheet.ProductBottomSheet;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartFragment extends Fragment {

    @BindView(R.id.f_cart_rv) RecyclerView mRecyclerView;
    @BindView(R.id.f_cart_loader) CircularProgressBar mLoader;
    @BindView(R.id.f_cart_no_internet) LinearLayout mNoInternetView;
    @BindView(R.id.f_cart_error) LinearLayout mErrorView;
    @BindView(R.id.f_cart_empty) LinearLayout mEmptyView;
    @BindView(R.id.f_cart_del_charges) MyTextView mHeaderDeliveryCharge;
    @BindView(R.id.f_cart_sub_total) MyTextView mHeaderSubTotal;
    @BindView(R.id.f_cart_bottom_sheet) BottomSheetLayout mBottomSheetLayout;

    /**
     * Mixed row objects built by showCart in display order: interest list, spacers, seller
     * headers, cart items and seller summaries.
     */
    private List<Object> listItems;
    private CartAdapter adapter;
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Kept so onStop can cancel any request still in flight; each is overwritten by the next
     * request of its kind.
     */
    private Call<CartResponse> loadCall, removeCall, soldOutCall;
    /**
     * Latest cart body from the server; null if a successful response had no body, which showCart
     * treats as an empty cart.
     */
    private CartResponse cart;
    private ConfirmDialog confirmDialog;
    // soldout items
    private ArrayList<String> soldOutIds = new ArrayList<>();   // ids of sold out items to delete
    /**
     * Rebuilt on each sold-out scan and handed to ItemsSoldOutDialog.
     */
    private List<CartItem> soldOutProducts;
    /**
     * Entries are either a plain product id or, for a part of a multi-product, the parent and part
     * ids joined by an underscore.
     */
    private ArrayList<String> soldOutProductIds = new ArrayList<>();    // product ids of sold out items

    public CartFragment() {
        soldOutProducts = new ArrayList<>();
    }

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        // The arguments bundle is set but empty; nothing in this class reads arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // context is captured before loadCart, because its network check and API client use it.
        context = getContext();
        // Binding must come before setupViews and loadCart, which both touch the bound views.
        ButterKnife.bind(this, view);
        setupViews(view);
        loadCart();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky Placeholder event to onCartUpdated right
        // away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Cancelling makes onFailure run with a cancelled call; in the remove paths that branch
        // only closes the progress dialog.
        EventBus.getDefault().unregister(this);
        if (loadCall != null) loadCall.cancel();
        if (removeCall != null) removeCall.cancel();
        if (soldOutCall != null) soldOutCall.cancel();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCartUpdated(Placeholder event) {
        // Clearing the sticky event stops the next onStart registration from reloading again for
        // the same update.
        EventBus.getDefault().removeStickyEvent(Placeholder.class);  // removes sticky event
        loadCart();
    }

    private void setupViews(View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCart();
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCart();
            }
        });

        view.findViewById(R.id.f_cart_start_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openLink("shop/home", getActivity());
            }
        });
    }

    private void loadCart() {
        // When offline, only the no-internet view is shown, and clicking it retries this method.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            mLoader.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }
        mErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
        loadCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).getCart(AppPrefs.getAgentBuyerUserId(context));
        loadCall.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                // The response can arrive after the host activity is gone, and in that case the
                // views are not touched.
                if (getActivity() == null || getActivity().isFinishing()) return;
                mLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    cart = response.body();
                    showCart();
                }
                else mErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                mLoader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds rows from cart. Example: a wishlist with items plus two seller groups holding 3 and
     * 1 products gives 2 + (1+3+1+1) + (1+1+1+1) = 12 rows. These are the interest list and a
     * spacer, then for each group a seller header, its products, a summary and a spacer.
     */
    private void showCart() {
        listItems = new ArrayList<>();
        // The cart counts as empty only when both cart items and wishlist are empty; a wishlist
        // alone still shows the list.
        if (cart == null || (!(cart.getCartItems().size() > 0)
                && !(cart.getWishlist().size() > 0))) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        if (cart.getWishlist().size() > 0) {
            listItems.add(new CartInterestList(cart.getWishlistCount(), cart.getWishlist()));
            listItems.add(new PlaceholderModel());
        }

        for (SellerCartGroup cartGroup : cart.getCartItems()) {
            listItems.add(cartGroup.getSeller());
            for (CartItem cartItem : cartGroup.getCartProducts()) listItems.add(cartItem);
            listItems.add(new SellerCartSummary(cartGroup.getSeller(), cartGroup.getTotalAmount(),
                    cartGroup.getTotal(), cartGroup.getProductTotal(), cartGroup.getDeliveryCharge(),
                    cartGroup.allowCheckout(), cartGroup.getWarningText()));
            listItems.add(new PlaceholderModel());
        }

        IntCallback removeListener = new IntCallback() {
            @Override
            public void onInt(int pos) {
                confirmRemove(pos);
            }
        };

        IntCallback editListener = new IntCallback() {
            @Override
            public void onInt(int pos) {
                editItem(pos);
            }
        };

        StringCallback footerListener = new StringCallback() {
            @Override
            public void onString(String param) {
                DeepLinkRouter.openLink("confirmorder/" + param, context);
            }
        };

        // The adapter is created once with the three listeners; later rebuilds only swap its
        // items.
        if (adapter == null) {
            adapter = new CartAdapter(listItems, context, removeListener, editListener, footerListener);
        } else {
            adapter.setItems(listItems);
        }
        // The adapter is attached once, and later calls reuse the already attached adapter.
        if (mRecyclerView.getAdapter() != adapter) mRecyclerView.setAdapter(adapter);
        // Runs after every rebuild, so each fresh cart is scanned again for sold-out items.
        showSoldOutDialog();
    }

    private void showProgress() {
        progressDialog = LoadingDialog.newInstance(getString(R.string.please_wait), getContext());
        progressDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void hideProgress() {
        // Dismisses only while the dialog is showing, so a second call, or a call before
        // showProgress, does nothing.
        if (progressDialog != null && progressDialog.getDialog() != null
                && progressDialog.getDialog().isShowing()) progressDialog.dismiss();
    }

    /**
     * position is the adapter row of a CartItem; it is final so the Yes callback can pass it to
     * removeItem.
     */
    private void confirmRemove(final int position) {
        confirmDialog = ConfirmDialog.newInstance(getString(R.string.are_you_sure_you_want_to_remove_this),
                getString(R.string.yes), getString(R.string.no));
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
        confirmDialog.setListener(new NoArgCallback() {
            @Override
            public void onAction() {
                removeItem(position);
            }
        });
    }

    void removeItem(final int pos) {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(),
                    "No Internet. Please check your network connection and try again.");
            return;
        }
        showProgress();
        // The row at pos must be a CartItem; a header, summary or spacer row would fail this cast.
        final CartItem item = (CartItem) adapter.getItems().get(pos);
        HashMap<String, Object> params = new HashMap<>();
        ArrayList<String> idList = new ArrayList<>();
        idList.add(item.id);
        // The server takes a list of cart item ids; here the list holds just this one.
        params.put("ids", idList);
        removeCall = TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).removeFromCart(params, AppPrefs.getAgentBuyerUserId(context));
        removeCall.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response.isSuccessful()) {
                    hideProgress();
                    cart = response.body();
                    // Local cart data is updated through AppUtils with the removed product's id
                    // and 0 before the list is redrawn.
                    AppUtils.getInstance().saveCartItem(getContext(), cart,
                            item.product.id, 0, true);
                    showCart();
                } else {
                    hideProgress();
                    AppUtils.getInstance().showMessage(getContext(), null);
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // A call cancelled in onStop only closes the progress dialog, allowing state loss
                // because the fragment is stopping, and reports nothing.
                if (call.isCanceled()) {
                    if (progressDialog != null) progressDialog.dismissAllowingStateLoss();
                    return;
                }
                Crashlytics.logException(t);
                hideProgress();
                AppUtils.getInstance().showMessage(getContext(), null);
            }
        });
    }

    private void editItem(final int pos) {
        MapCallback updateCallback = new MapCallback() {
            @Override
            public void onMap(HashMap<String, Object> map) {
                // The bottom sheet returns the updated cart under the key "cart"; it replaces the
                // current cart and the list is redrawn.
                cart = (CartResponse) map.get("cart");
                showCart();
                mBottomSheetLayout.dismissSheet();
            }
        };
        NoArgCallback closeCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                mBottomSheetLayout.dismissSheet();
            }
        };
        CartItem item = (CartItem) adapter.getItems().get(pos);
        // The stored cart value is looked up by product id, with the product's minimum quantity
        // for seller index 0 passed alongside.
        int savedValue = AppUtils.getInstance().getCartValue(getContext(), item.product.id,
                item.product.getQuantityForSeller(0).min);
        ProductBottomSheet bottomSheet = new ProductBottomSheet(getContext(), mBottomSheetLayout,
                item.product, savedValue, 0, updateCallback, closeCallback, pos);
        View bottomView = bottomSheet.getView();
        mBottomSheetLayout.showWithSheetView(bottomView);
    }

    private void showSoldOutDialog() {
        // All three collections are reset so each scan reflects only the current cart.
        if (!soldOutIds.isEmpty()) soldOutIds.clear();
        soldOutProductIds.clear();
        soldOutProducts = new ArrayList<>();
        boolean soldOutExist = false;
        for (SellerCartGroup group : cart.getCartItems()) {
            for (CartItem item : group.getCartProducts()) {
                // A multi-product entry is checked part by part, using the first tag of each part;
                // a plain item is checked through its cartPriceChange flag.
                if (item.product.isMultiProduct()) {
                    for (CartItem cartItem : item.multiProducts) {
                        if (cartItem.product.getMultiProductTags().get(0).isUnavailable()) {
                            soldOutProducts.add(cartItem);
                            soldOutIds.add(cartItem.id);
                            // Joins the parent and part product ids, e.g. parent "p1" and part
                            // "p2" give "p1_p2".
                            soldOutProductIds.add(item.product.id + "_" + cartItem.product.id);
                            soldOutExist = true;
                        }
                    }
                } else {
                    if (item.cartPriceChange != null && item.cartPriceChange.unavailable) {
                        soldOutProducts.add(item);
                        soldOutIds.add(item.id);
                        soldOutProductIds.add(item.product.id);
                        soldOutExist = true;
                    }
                }
            }
        }
        if (soldOutExist) {
            NoArgCallback listener = new NoArgCallback() {
                @Override
                public void onAction() {
                    removeSoldOutItems();
                }
            };
            ItemsSoldOutDialog dialog = ItemsSoldOutDialog.newInstance(soldOutProducts);
            dialog.setListener(listener);
            // Confirming in the dialog calls removeSoldOutItems, which sends the ids collected
            // above.
            dialog.show(getActivity().getSupportFragmentManager(), ItemsSoldOutDialog.class.getSimpleName());
        }
    }

    public void removeSoldOutItems() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), "No Internet. Please check your network connection and try again.");
            return;
        }
        showProgress();
        HashMap<String, Object> params = new HashMap<>();
        // Sends the ids gathered by the most recent showSoldOutDialog scan.
        params.put("ids", soldOutIds);
        soldOutCall = TortalorApi.getInstance(ApiConfig.baseUrl, getContext()).removeFromCart(
                params, AppPrefs.getAgentBuyerUserId(context));
        soldOutCall.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response.isSuccessful()) {
                    hideProgress();
                    cart = response.body();
                    // Drops the local entries for the sold-out keys, then redraws, which scans the
                    // new cart again.
                    AppUtils.getInstance().removeCartEntries(getContext(), cart, soldOutProductIds);
                    showCart();
                } else {
                    hideProgress();
                    AppUtils.getInstance().showGenericError(getContext());
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // As in removeItem, a cancelled call only closes the progress dialog.
                if (call.isCanceled()) {
                    if (progressDialog != null) progressDialog.dismissAllowingStateLoss();
                    return;
                }
                hideProgress();
                Crashlytics.logException(t);
                AppUtils.getInstance().showGenericError(getContext());
            }
        });
    }
}
