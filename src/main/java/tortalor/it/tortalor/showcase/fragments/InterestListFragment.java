/*
 * Shows the user's wishlist in a RecyclerView, grouped by seller, and lets the user remove items,
 * open a product, pick a shipping address and check out one seller's group. loadInterestList
 * fetches the page with Retrofit and switches between the loader, offline, error, empty and list
 * views. showWishLists turns the response into one mixed list of rows and gives the adapter
 * callbacks that lead to removal, the product sheet, checkout and the address screens. Removal and
 * product-sheet results return a new page, which goes back through showWishLists. Checkout writes
 * a chat room to Firebase, opens the chat and finishes the activity. EventBus events, received
 * between onStart and onStop, reload the list or replace the address row.
 */
package tortalor.it.tortalor.showcase.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.models.ChatCardData;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.models.PlaceholderModel;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.fragments.AddressListFragment;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.params.Placeholder;
import tortalor.it.tortalor.order.params.ShipmentAddressEvent;
import tortalor.it.tortalor.order.params.TextHolder;
import tortalor.it.tortalor.product.bottomsheet.ProductBottomSheet;
import tortalor.it.tortalor.showcase.adapters.WishListAdapter;
import tortalor.it.tortalor.showcase.stubs.WishListStub;
import tortalor.it.tortalor.showcase.models.InterestMessages;
import tortalor.it.tortalor.showcase.models.SellerFooter;
import tortalor.it.tortalor.showcase.models.ViewMoreItem;
import tortalor.it.tortalor.showcase.models.WishListResponse;
import tortalor.it.tortalor.showcase.models.WishListsPage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestListFragment extends Fragment {

    @BindView(R.id.f_int_list_loader)
    CircularProgressBar mLoader;
    @BindView(R.id.f_int_list_no_internet)
    LinearLayout mNoConnection;
    @BindView(R.id.f_int_list_error)
    LinearLayout mErrorView;
    @BindView(R.id.f_int_list_empty)
    LinearLayout mEmptyView;
    @BindView(R.id.f_int_list_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.f_int_list_bottom_sheet)
    BottomSheetLayout mBottomSheetLayout;

    /**
     * Cap on products shown inline per seller; the rest go into a view-more group. Product indexes
     * are ints below the list size, so with Integer.MAX_VALUE no index reaches the cap and each
     * product is listed inline.
     */
    private final int maxProductsPerGroup = Integer.MAX_VALUE;

    private Context context;
    /**
     * The flat rows given to the adapter, rebuilt on each showWishLists call; showProductDetail,
     * showSellerCheckout and checkoutSeller look up rows in it by adapter position.
     */
    private List<Object> listItems;
    /**
     * Overflow products for each seller, indexed by the value each ViewMoreItem carries, so the
     * view-more callback can insert or remove them.
     */
    private List<List<WishListResponse.WishListProduct>> productGroups = new ArrayList<>();
    /**
     * Products flagged unavailable in the last rebuild; removeInterests sends their ids when
     * called with removeOutOFStock true.
     */
    private List<WishListResponse.WishListProduct> soldOutProducts = new ArrayList<>();
    /**
     * Shipping address taken from the last page or the latest address event; a null address or an
     * empty id blocks checkout.
     */
    private Address address;
    private WishListAdapter adapter;
    private ConfirmDialog confirmDialog;
    private LoadingDialog progressDialog;
    /**
     * Kept so onStop can cancel any request still in flight.
     */
    private Call<WishListsPage> loadCall, removeCall;
    private Call<InterestMessages> checkoutCall;

    public static InterestListFragment newInstance() {
        InterestListFragment fragment = new InterestListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interest_list, container, false);
        // Binding must happen before setupListeners, which uses the bound views; the list is
        // fetched again each time the view is created.
        ButterKnife.bind(this, view);
        context = getContext();
        setupListeners();
        loadInterestList();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here means a sticky WishListStub posted while the fragment was stopped is
        // delivered as soon as it starts again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering and cancelling the pending calls here stops callbacks and events from
        // updating views once the fragment is stopped.
        EventBus.getDefault().unregister(this);

        if (loadCall != null) loadCall.cancel();
        if (removeCall != null) removeCall.cancel();
        if (checkoutCall != null) checkoutCall.cancel();

        super.onStop();
    }

    private void setupListeners() {
        // Tapping the error view or the offline view retries the load.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadInterestList();
            }
        });

        mNoConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadInterestList();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        MyTextView tvEmptyTitle = (MyTextView) mEmptyView.findViewById(R.id.v_em_title);
        tvEmptyTitle.setText(getString(R.string.your_interest_list_is_empty));

        MyTextView tvEmptyAction = (MyTextView) mEmptyView.findViewById(R.id.v_em_action_btn);
        tvEmptyAction.setText(getString(R.string.start_shopping));
        tvEmptyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button opens the showcase home through the deep-link router.
                DeepLinkRouter.openLink("showcase/home", context);
            }
        });
    }

    /**
     * Leaves one of the offline view, the loader, the list, the empty view or the error view
     * showing. When offline, only the no-connection view is shown and no request is made.
     */
    private void loadInterestList() {
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            mLoader.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mNoConnection.setVisibility(View.VISIBLE);
            return;
        }

        // hide content views and show the loader while loading
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mNoConnection.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);

        loadCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).getWishlist();
        loadCall.enqueue(new Callback<WishListsPage>() {
            @Override
            public void onResponse(Call<WishListsPage> call, Response<WishListsPage> response) {
                // The response can arrive after the host activity is gone or finishing; returning
                // early keeps it from touching views or showing toasts then, and the other
                // callbacks below use the same check.
                if (getActivity() == null || getActivity().isFinishing()) return;

                mLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    WishListsPage wishListsPage = response.body();
                    showWishLists(wishListsPage);
                } else {
                    // A non-2xx response shows the error view, and a tap on it retries.
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<WishListsPage> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // hide loader and show errorView
                mLoader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                t.printStackTrace();
                Crashlytics.logException(t);
            }
        });
    }


    /**
     * Rebuilds the whole list and a new adapter from a page; a page with no wishlists shows the
     * empty view instead. Row order is the address, a placeholder, then for each seller its seller
     * row, its products, a view-more row if it has overflow, and a footer with the total, with a
     * placeholder between sellers but none after the last. For example, two sellers with 2
     * products and 1 product give 10 rows: address 0, placeholder 1, seller A 2, products 3 and 4,
     * footer A 5, placeholder 6, seller B 7, product 8, footer B 9.
     */
    private void showWishLists(WishListsPage wishListsPage) {
        if (wishListsPage.getWishLists().size() > 0) {
            // show recylerView and hide emptyView
            mRecyclerView.setVisibility(View.VISIBLE);

            // clean wishLists relatives data
            soldOutProducts.clear();
            // New lists are made here instead of clearing the old ones, so the new adapter gets
            // its own list and productGroups indexes start again at 0.
            listItems = new ArrayList<>();
            productGroups = new ArrayList<>();

            address = wishListsPage.getAddress();

            // add address as first item
            listItems.add(address);
            // add placeholder after address
            listItems.add(new PlaceholderModel());
            // Counts sellers so the separator placeholder is left out after the last one.
            int iWishList = 0;

            // populate list with all products
            for (WishListResponse wishList : wishListsPage.getWishLists()) {
                // add seller as first items for each group
                listItems.add(wishList.getSeller());

                int iProduct = 0;
                // product overflow will contain all products with an index higher or equal to maxPerGroup
                List<WishListResponse.WishListProduct> productOverflow = new ArrayList<>();
                // populate list with all products
                for (iProduct = 0; iProduct < wishList.getWishListProducts().size(); iProduct++) {
                    if (iProduct >= maxProductsPerGroup) {
                        productOverflow.add(wishList.getWishListProducts().get(iProduct));
                    } else {
                        // Only inline products are checked for unavailability; each unavailable
                        // one is collected for the sold-out dialog.
                        if (wishList.getWishListProducts().get(iProduct).getInfoChange().unavailable) {
                            soldOutProducts.add(wishList.getWishListProducts().get(iProduct));
                        }
                        listItems.add(wishList.getWishListProducts().get(iProduct));
                    }
                }

                // if product overflow exist, add viewMore item and group it
                if (productOverflow.size() > 0) {
                    // The ViewMoreItem stores this group's index in productGroups and its overflow
                    // count; the first seller with overflow gets 0, the next gets 1.
                    int index = productGroups.size();
                    listItems.add(new ViewMoreItem(productOverflow.size(), index));
                    productGroups.add(productOverflow);
                }

                // add seller footer as last item for each group
                listItems.add(new SellerFooter(wishList.getSeller(), wishList.getTotalAmount()));

                // add placeholder if is not the last wish list options
                if (iWishList != wishListsPage.getWishLists().size() - 1) {
                    listItems.add(new PlaceholderModel());
                }

                iWishList++;
            }

            // initialize callbacks
            StringCallback removeCallback = new StringCallback() {
                @Override
                public void onString(String interestId) {
                    // Removing always goes through a confirmation dialog first.
                    confirmRemove(interestId);
                }
            };

            IntCallback showProductCallback = new IntCallback() {
                @Override
                public void onInt(int position) {
                    showProductDetail(position);
                }
            };

            IntCallback showCheckoutDialogCallback = new IntCallback() {
                @Override
                public void onInt(int position) {
                    // Checkout needs a chosen address; without one, a toast is shown and the list
                    // scrolls to row 0, where the address row sits.
                    if (address == null || address.getId().isEmpty()) {
                        AppUtils.getInstance().showShortToast(context, getString(R.string.please_select_an_address));
                        mRecyclerView.smoothScrollToPosition(0);
                        return;
                    }
                    // show checkout confirmation dialog
                    showSellerCheckout(position);
                }
            };

            IntCallback viewMoreCallback = new IntCallback() {
                @Override
                public void onInt(int position) {
                    // The adapter item at this position must be a ViewMoreItem, or the cast
                    // throws.
                    ViewMoreItem item = (ViewMoreItem) adapter.getItems().get(position);
                    if (item.isShowingAll()) {
                        // hide overflow products and update item
                        item.setShowingAll(false);
                        // Hiding assumes the shown overflow products sit just before the view-more
                        // row: with the row at 12 and a group of 3, rows 9 to 11 are removed.
                        int startIndex = position - productGroups.get(item.getIndex()).size();
                        adapter.removeProducts(startIndex, productGroups.get(item.getIndex()).size());
                    } else {
                        // add overflow products and update iten
                        item.setShowingAll(true);
                        // The row is redrawn for its new state before addProducts inserts the
                        // group.
                        adapter.notifyItemChanged(position);
                        adapter.addProducts(productGroups.get(item.getIndex()), position);
                    }
                }
            };

            IntCallback onAddressTap = new IntCallback() {
                @Override
                public void onInt(int position) {
                    // The adapter passes 1 for the address-list action and 2 for the new-address
                    // form; any other value does nothing.
                    if (position == 1) {
                        openAddressList();
                    } else if (position == 2) {
                        openAddressForm();
                    }
                }
            };

            // A new adapter on each rebuild drops any expanded view-more state.
            adapter = new WishListAdapter(listItems, context,
                    removeCallback, showProductCallback, showCheckoutDialogCallback, viewMoreCallback, onAddressTap);
            mRecyclerView.setAdapter(adapter);

            // if sold out products exist, show modal
            if (soldOutProducts.size() > 0) {
                // When the sold-out dialog closes, all collected sold-out products are removed in
                // one request, and its response rebuilds the list.
                NoArgCallback onModalClosed = new NoArgCallback() {
                    @Override
                    public void onAction() {
                        removeInterests(null, true);
                    }
                };
                DialogFragment dialog = WishlistProductSoldOutDialog.newInstance(soldOutProducts, context, onModalClosed);
                dialog.show(getActivity().getSupportFragmentManager(), null);
            }

        } else {
            // hide recyclerView and show emptyView
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a bottom sheet for the product at this row, so listItems at that position must be a
     * WishListProduct. When the sheet reports a change, its map holds the updated page under
     * "wishlist"; that page rebuilds the list, then the sheet is dismissed.
     */
    private void showProductDetail(int position) {
        // ProductBottomSheet callback
        MapCallback sheetCallback = new MapCallback() {
            @Override
            public void onMap(HashMap<String, Object> data) {
                WishListsPage wishListsPage = (WishListsPage) data.get("wishlist");
                showWishLists(wishListsPage);
                mBottomSheetLayout.dismissSheet();
            }
        };

        // ProductBottomSheet close callback
        NoArgCallback closeSheet = new NoArgCallback() {
            @Override
            public void onAction() {
                mBottomSheetLayout.dismissSheet();
            }
        };

        WishListResponse.WishListProduct wishProduct = (WishListResponse.WishListProduct) listItems.get(position);
        ProductBottomSheet productSheet = new ProductBottomSheet(getContext(), mBottomSheetLayout, wishProduct.getProduct(),
                wishProduct.getQuantity(), 0, sheetCallback, closeSheet, 0, true);
        View sheetView = productSheet.getView();
        mBottomSheetLayout.showWithSheetView(sheetView);
    }

    /**
     * The dialog is shown before its confirm listener is set; confirming removes only this one
     * interest id.
     */
    private void confirmRemove(final String interestId) {
        // show confirm dialog
        confirmDialog = ConfirmDialog.newInstance(getString(R.string.are_you_sure_you_want_to_remove_this), getString(R.string.yes), getString(R.string.no));
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
        confirmDialog.setOnConfirmListener(new NoArgCallback() {
            @Override
            public void onAction() {
                // remove interests
                removeInterests(interestId, false);
            }
        });
    }

    /**
     * Sends the ids to remove as a list under "ids": the single interestId, or, when
     * removeOutOFStock is true, every product in soldOutProducts, with interestId ignored. When
     * offline, it shows a message and sends nothing. On success the server returns the updated
     * page, which replaces the list.
     */
    private void removeInterests(String interestId, boolean removeOutOFStock) {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, getString(R.string.no_internet_description));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        List<String> interests = new ArrayList<>();

        if (removeOutOFStock) {
            for (WishListResponse.WishListProduct wishitem : soldOutProducts) {
                interests.add(wishitem.getId());
            }
        } else {
            interests.add(interestId);
        }

        params.put("ids", interests);

        // show progress
        showProgress();

        removeCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).removeFromWishlist(params);
        removeCall.enqueue(new Callback<WishListsPage>() {
            @Override
            public void onResponse(Call<WishListsPage> call, Response<WishListsPage> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // The progress dialog is closed on every path that passes the activity check.
                hideProgress();
                if (response.isSuccessful()) {
                    WishListsPage wishListsPage = response.body();
                    AppUtils.getInstance().showShortToast(context, getString(R.string.removed_successfully));
                    showWishLists(wishListsPage);
                    // A sticky Placeholder event is posted after a successful removal, so
                    // subscribers that register later still receive it.
                    EventBus.getDefault().postSticky(new Placeholder());
                } else {
                    AppUtils.getInstance().showMessage(context, getString(R.string.generic_error_msg));
                }
            }

            @Override
            public void onFailure(Call<WishListsPage> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                hideProgress();
                AppUtils.getInstance().showMessage(context, getString(R.string.generic_error_msg));
            }
        });
    }

    /**
     * position is the SellerFooter row of the seller being checked out; the dialog gets the seller
     * name and, on confirm, passes the same position back to checkoutSeller.
     */
    private void showSellerCheckout(int position) {
        DialogFragment dialog = SellerCheckoutDialog.newInstance(new IntCallback() {
            @Override
            public void onInt(int position) {
                checkoutSeller(position);
            }
        }, position, ((SellerFooter) listItems.get(position)).getSeller().getName());
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Asks the server to register interest for one seller, sending the footer's seller id and the
     * current address id. On success the returned InterestMessages open a chat with that seller; a
     * failure or a non-2xx response only shows a toast.
     */
    private void checkoutSeller(int position) {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, getString(R.string.no_internet_description));
            return;
        }

        final WishListResponse.WishListSeller seller = ((SellerFooter) listItems.get(position)).getSeller();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sellerId", seller.getId());
        // The null and empty-id check on address is done in the checkout callback before the
        // dialog opens.
        params.put("addressId", address.getId());

        // show loader
        showProgress();

        checkoutCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).expressInterest(params);
        checkoutCall.enqueue(new Callback<InterestMessages>() {
            @Override
            public void onResponse(Call<InterestMessages> call, Response<InterestMessages> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                hideProgress();
                if (response.isSuccessful()) {
                    InterestMessages interestMessages = response.body();
                    // start chat with the seller
                    startSellerChat(interestMessages, seller);
                    EventBus.getDefault().postSticky(new Placeholder());
                } else {
                    AppUtils.getInstance().showShortToast(context, getString(R.string.generic_error_msg));
                }
            }

            @Override
            public void onFailure(Call<InterestMessages> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                hideProgress();
                AppUtils.getInstance().showShortToast(context, getString(R.string.generic_error_msg));
            }
        });
    }

    /**
     * Creates the interest chat room in Firebase and opens it. All entries go into one map written
     * with a single updateChildren call. That map covers the buyer's inbox entry, the room details
     * with both members, and the seller's inbox entry, under paths keyed by user id and room id. A
     * null body shows an error and writes nothing.
     */
    private void startSellerChat(InterestMessages interestMessages, WishListResponse.WishListSeller seller) {
        // in case interest messages is not supplied show error
        if (interestMessages == null) {
            AppUtils.getInstance().showShortToast(context, getString(R.string.generic_error_msg));
            return;
        }

        String userId = AppUtils.getInstance().getUserId(context);
        String userName = AppUtils.getInstance().getUsername(context);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Room id and display name both come from the interest id; an interest id of 42 gives room
        // "interest_42" named "Interest #42".
        String interestRoomId = "interest_" + interestMessages.getInterestId();
        String interestName = "Interest #" + interestMessages.getInterestId();

        Map<String, Object> updates = new HashMap<>();

        // add buyer room entries
        String buyerRoomKey = ChatActivity.chatDetailsPath + "/" + userId + "/" + interestRoomId;
        // The buyer's own inbox entry is marked as having no new message, while the seller's entry
        // below is marked as having one.
        updates.put(buyerRoomKey + "/newMessage", false);
        updates.put(buyerRoomKey + "/userName", interestName);
        updates.put(buyerRoomKey + "/lastMessage/message", "");
        updates.put(buyerRoomKey + "/lastMessage/timestamp", currentTime);

        // add room details entries
        String roomKey = ChatActivity.groupDetailsPath + "/" + interestRoomId;
        updates.put(roomKey + "/name", interestName);
        updates.put(roomKey + "/createdAt", currentTime);
        updates.put(roomKey + "/users/" + userId + "/name", userName);
        updates.put(roomKey + "/users/" + userId + "/id", userId);
        updates.put(roomKey + "/users/" + userId + "/isAdmin", true);
        updates.put(roomKey + "/users/" + userId + "/addedAt", currentTime);
        // The profile picture path is written only when a non-empty image is stored for the user.
        String userImage = AppUtils.getInstance().getUserImage(context);
        if (userImage != null && !userImage.isEmpty())
            updates.put(roomKey + "/users/" + userId + "/profilePictureUrl", userImage);

        // add seller room entries
        String sellerRoomKey = ChatActivity.chatDetailsPath + "/" + seller.getId() + "/" + interestRoomId;
        updates.put(sellerRoomKey + "/newMessage", true);
        updates.put(sellerRoomKey + "/userName", interestName);
        updates.put(sellerRoomKey + "/lastMessage/message", "");
        updates.put(sellerRoomKey + "/lastMessage/timestamp", currentTime);
        updates.put(roomKey + "/users/" + seller.getId() + "/name", seller.getName());
        updates.put(roomKey + "/users/" + seller.getId() + "/id", seller.getId());
        // The seller's addedAt is one millisecond after the buyer's, so the two values differ and
        // the buyer's is earlier.
        updates.put(roomKey + "/users/" + seller.getId() + "/addedAt", currentTime + 1);

        // get root reference
        DatabaseReference mDatabaseRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://chat-db.example");

        // update database
        mDatabaseRef.updateChildren(updates);

        // build apiChatArray
        List<Chat> chatArray = new ArrayList<>();
        // add address chat item
        ChatCardData addressData = new ChatCardData("address", address);
        // The chat opens with an address card, then the interest card, then any static messages
        // from the server, in that order.
        chatArray.add(new Chat(addressData));
        // add interest chat item
        ChatCardData interestData = new ChatCardData("interest", interestMessages.getInterestId());
        chatArray.add(new Chat(interestData));
        // add static messages
        if (interestMessages.getMessages() != null)
            for (String message : interestMessages.getMessages()) {
                chatArray.add(new Chat(message));
            }

        // send to inbox and open chat
        DeepLinkRouter.shareToChat(context, interestRoomId, interestName, null, chatArray);
        // The host activity is finished after handing off to the chat.
        getActivity().finish();
    }

    /**
     * Each call creates a new dialog and replaces the reference, so hideProgress dismisses only
     * the latest one.
     */
    private void showProgress() {
        progressDialog = LoadingDialog.newInstance(getString(R.string.please_wait), getContext());
        progressDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void hideProgress() {
        // Dismisses only when the dialog exists and is showing, so a call after it has closed does
        // nothing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both address screens are added over this fragment in the activity's a_int_list_container and
     * pushed on the back stack, so Back returns to the list; their results arrive as the EventBus
     * events handled below.
     */
    private void openAddressList() {
        AddressListFragment fragment = AddressListFragment.newInstance("shipping", null, true);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .add(R.id.a_int_list_container, fragment)
                .addToBackStack(AddressListFragment.class.getSimpleName())
                .commit();
    }

    private void openAddressForm() {
        AddressFragment mFormFragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowcase", true);
        mFormFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .add(R.id.a_int_list_container, mFormFragment)
                .addToBackStack(AddressFragment.class.getSimpleName())
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshInterestListEvent(WishListStub event) {
        // The sticky event is removed first, so it is handled once and not delivered again on the
        // next registration.
        EventBus.getDefault().removeStickyEvent(WishListStub.class);
        loadInterestList();
    }

    // update shipping address based on user select at AddressListFragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShippingAddressSelected(ShipmentAddressEvent event) {
        address = event.getAddress();
        // Row 0 of the adapter is the address row, so it is replaced and redrawn in place.
        adapter.getItems().set(0, address);
        adapter.notifyItemChanged(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressDeleted(TextHolder event) {
        // The current address is cleared only when the deleted id matches it, ignoring case; row 0
        // is redrawn either way and shows no address once cleared.
        if (address != null && event.getText().equalsIgnoreCase(address.getId())) {
            address = null;
        }
        adapter.getItems().set(0, address);
        adapter.notifyItemChanged(0);
    }

}
