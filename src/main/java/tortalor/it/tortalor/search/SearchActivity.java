/*
 * Shows product search results: an ACTION_SEARCH intent supplies the base query, createSearchUrl
 * joins it with every entry of selectedFilters into currentUrl, and loadSearchResults fetches that
 * endpoint and passes a non-empty answer to showResults, which builds the list adapter and a
 * scroll listener that requests further pages. Filter screens, tag chips and the list toggles
 * report changes as EventBus events (SearchRequest, SearchFilter, FilterOptionRef). Each handler
 * edits selectedFilters or selectedTags, and the filter handlers rebuild the URL and reload.
 * Events reach this screen only between onStart and onStop. In "existing" mode the screen lets the
 * user pick products and posts the picked ones back as a sticky ProductList event.
 */
package tortalor.it.tortalor.search;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import tortalor.it.tortalor.DividerItemDecoration;
import tortalor.it.tortalor.FooterBarLayout;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.Tortalor;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.activities.ShareToChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.common.events.CartCountUpdatedEvent;
import tortalor.it.tortalor.common.events.WishListCountUpdatedEvent;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.productupload.models.ProductList;
import tortalor.it.tortalor.search.activities.SearchSuggestionsActivity;
import tortalor.it.tortalor.search.adapters.FooterAdapter;
import tortalor.it.tortalor.search.adapters.SearchItemsAdapter;
import tortalor.it.tortalor.search.adapters.TagsAdapter;
import tortalor.it.tortalor.search.models.ActiveFilter;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.search.models.FilterOptionRef;
import tortalor.it.tortalor.search.models.SearchResult;
import tortalor.it.tortalor.search.query.SearchFilter;
import tortalor.it.tortalor.search.query.SearchRequest;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends InAppActivity {
    /**
     * Query plus filter parameters, decoded once, as built by createSearchUrl. It stays null until
     * the first ACTION_SEARCH intent is handled. The endpoint, next-page URLs and the share
     * message are all derived from it.
     */
    private String currentUrl = null;
    /**
     * Position in filters of the group the user opened through selectFilter. getSelectedFilter and
     * removeFilterGroup both read filters at this index.
     */
    private int selectedFilterIndex;
    /**
     * Raw query from the intent's SearchManager.QUERY extra, used as the base of every URL built
     * by createSearchUrl.
     */
    String query = null;
    SearchResult searchResponse = null;
    private String sortBy;
    private FilterFragment filterFragment;
    private FilterTypeFragment filterTypeFragment;
    private FooterAdapter footerAdapter;
    private RecyclerView.OnScrollListener resultsScrollListener;
    /**
     * The single outstanding request, which is either a first-page load or a next-page load.
     * Starting a first-page load cancels whichever one is stored here.
     */
    private Call<SearchResult> searchCall;
    /**
     * Filter groups of the latest successful result. This is null until a response with a positive
     * total reaches showResults.
     */
    public List<FilterGroup> filters = null;
    public String selectedSort = "";
    private boolean isLoadingMore = false;
    /**
     * A next page is requested once the visible items reach within this many items of the end of
     * the adapter.
     */
    private int loadMoreThreshold = 20;
    /**
     * Number of the last page requested. showResults resets it to 1, and a failed page request
     * steps it back by one.
     */
    private int page = 1;
    /**
     * Last scroll state reported by the list. The starting value matches none of the RecyclerView
     * SCROLL_STATE constants, so the footer logic in onScrolled stays off until the first state
     * change.
     */
    private int scrollState = 100;
    /**
     * Counts consecutive onScrolled calls in one direction, so the footer animates only on the
     * first call after the direction changes. Each counter is reset when the other one starts
     * counting.
     */
    private int scrollDownCount = 0;
    private int scrollUpCount = 0;
    CircularProgressBar loader;
    /**
     * Active filters keyed by group name, or by the special keys "sort", "cfe" and "seller_id".
     * Each value set turns into query parameters in createSearchUrl.
     */
    public HashMap<String, ActiveFilter> selectedFilters = new HashMap<>();
    String userEnteredQuery;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private View closeFilterContainer;
    private FloatingActionButton fab;
    /**
     * Set from the "existing" extra. It switches on product picking, the FAB and the two list
     * toggle buttons.
     */
    private boolean isExisting;
    /**
     * Set from the "is_showcase" extra. It selects the green theme, the wishlist button and
     * SearchMode.SHOWCASE.
     */
    private boolean isShowcase;
    private SearchItemsAdapter itemsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Chips shown in the tags bar. Adding or removing a chip does not touch selectedFilters, which
     * the events handle separately.
     */
    List<FilterOptionRef> selectedTags = new ArrayList<>();
    TagsAdapter tagsAdapter;
    /**
     * Groups shown in the filter footer: those with more than one option that are not already
     * active, sorted by priority. While this list is empty, scrolling never shows or hides the
     * footer.
     */
    private List<FilterGroup> multiOptionFilters = new ArrayList<>();
    SearchMode mode;

    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.a_base_toolbar)
    Toolbar toolbar;
    @BindView(R.id.a_base_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.a_search_cart)
    FrameLayout cart;
    @BindView(R.id.a_search_menu_items)
    LinearLayout menuItems;
    @BindView(R.id.a_search_cards_container)
    LinearLayout cards;
    @BindView(R.id.a_search_empty_message)
    LinearLayout emptyMessage;
    @BindView(R.id.a_base_search)
    ImageView search;
    @BindView(R.id.a_base_cart_number)
    MyTextView numCartItems;
    @BindView(R.id.a_base_item_number)
    MyTextView numItems;
    @BindView(R.id.a_base_error_view)
    LinearLayout errorView;
    @BindView(R.id.a_base_appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.a_search_footer)
    FooterBarLayout footer;
    @BindView(R.id.a_search_footer_filter)
    ImageView filter;
    @BindView(R.id.a_search_footer_cards)
    RecyclerView filterCards;
    @BindView(R.id.error_no_connection)
    LinearLayout noConnection;
    @BindView(R.id.a_base_progress_bar_footer)
    CircularProgressBar progressViewFooter;
    @BindView(R.id.a_search_tags_container)
    RelativeLayout tagsContainer;
    @BindView(R.id.a_search_tags_rv)
    RecyclerView tagsRv;
    @BindView(R.id.a_search_toolbar_wishlistbtn)
    RelativeLayout wishListBtn;
    @BindView(R.id.a_search_wishlist_count)
    MyTextView wishListCount;
    @BindView(R.id.whose_product_list_rl)
    RelativeLayout whoseProductListRL;
    @BindView(R.id.my_product_list)
    MyTextView myProductList;
    @BindView(R.id.tortalor_product_list)
    MyTextView tortalorProductList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Both extras are read first because most of the setup below branches on them.
        isExisting = getIntent().getBooleanExtra("existing", false);
        isShowcase = getIntent().getBooleanExtra("is_showcase", false);

        cards.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(SearchActivity.this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterCards.setLayoutManager(layoutManager2);
        filterCards.setNestedScrollingEnabled(false);

        // sortBy is still at its default null here, so this always sets "Brand".
        if (sortBy == null || sortBy.isEmpty()) {
            sortBy = "Brand";
        }

        // Views cast elevation shadows only from Lollipop on, so older devices show the separate
        // shadow view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        }

        closeFilterContainer = findViewById(R.id.closeFilterContainer);
        closeFilterContainer.setVisibility(View.GONE);

        // Tapping the backdrop closes the filter-type layer and then the filter list layer beneath
        // it.
        closeFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFilterTypeFragment();
                closeFilters();
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter screen opens only while no fragment is on the back stack, so repeated
                // taps do not stack copies of it.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showFilterFragment();
                    Tortalor.getInstance().getMixpanel().track(getString(R.string.event_filter_button_clicked));
                }
            }
        });

        // Existing mode hides search and cart and shows the FAB and the toggle between the two
        // product lists.
        if (isExisting) {
            whoseProductListRL.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
            fab = (FloatingActionButton) findViewById(R.id.a_search_fab);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemsAdapter == null) return;
                    // The event is posted as sticky so that a subscriber registering after this
                    // activity finishes still receives the picked products.
                    EventBus.getDefault().postSticky(new ProductList(itemsAdapter.getSelectedProducts()));
                    finish();
                }
            });

            myProductList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = AppUtils.getInstance().getUserId(SearchActivity.this);

                    // removeTag calls this callback after the "MY LIST" tag is dropped, which
                    // brings the "my list" button back.
                    StringCallback callback = new StringCallback() {
                        @Override
                        public void onString(String in) {
                            myProductList.setVisibility(View.VISIBLE);
                        }
                    };

                    FilterOptionRef selectedFilter = new FilterOptionRef("seller_id", "MY LIST", userId, callback) ;
                    LinkedHashSet<String> selectedTag = new LinkedHashSet<>();
                    selectedTag.add(userId);
                    // The SearchFilter with action "whichproductlist" makes
                    // addRemoveTagsOnCheckChanged append the "MY LIST" chip. The FilterOptionRef
                    // posted after it is handled by removeTag for the app-list chip.
                    EventBus.getDefault().post(new SearchFilter(selectedFilter, "whichproductlist"));
                    myProductList.setVisibility(View.GONE);
                    tortalorProductList.setVisibility(View.VISIBLE);

                    EventBus.getDefault().post(new FilterOptionRef("seller_id",getString(R.string.app_list), false));
                    // The "cfe" entry is stored before the SearchRequest is posted. getFilterEvent
                    // rebuilds the URL on that request, so the order puts both "cfe" and
                    // "seller_id" into the same reload.
                    selectedFilters.put("cfe", new ActiveFilter(new LinkedHashSet<>(Arrays.asList("true"))));
                    // getFilterEvent stores the user id under "seller_id" with type "p", which
                    // createSearchUrl writes as p[seller_id]=<user id>.
                    EventBus.getDefault().post(new SearchRequest("seller_id", selectedTag, "p"));
                }
            });

            tortalorProductList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = AppUtils.getInstance().getUserId(SearchActivity.this);
                    // removeTag calls this callback after the app-list tag is dropped, which
                    // brings the app-list button back.
                    StringCallback callback = new StringCallback() {
                        @Override
                        public void onString(String in) {
                            tortalorProductList.setVisibility(View.VISIBLE);
                        }
                    };

                    FilterOptionRef selectedFilter = new FilterOptionRef("seller_id", getString(R.string.app_list), userId, callback) ;
                    // Both keys are removed together, because the "my list" click stores them
                    // together. Any rebuild after this point leaves out the user's seller filter.
                    if (selectedFilters.containsKey("seller_id")) {
                        selectedFilters.remove("seller_id");
                        selectedFilters.remove("cfe");
                    }
                    EventBus.getDefault().post(new SearchFilter(selectedFilter, "whichproductlist"));
                    tortalorProductList.setVisibility(View.GONE);
                    myProductList.setVisibility(View.VISIBLE);
                    // removeTag handles this event. With "seller_id" already gone from the map,
                    // removeTag only drops the matching chip and whatever its flags ask for.
                    EventBus.getDefault().post(new FilterOptionRef("seller_id", "MY LIST"));
                }
            });



        } else {
            // Outside existing mode, the cart and wishlist icons open their screens through deep
            // links.
            cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeepLinkRouter.openLink("cart", SearchActivity.this);
                }
            });
            wishListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeepLinkRouter.openLink("interest-list", SearchActivity.this);
                }
            });

            // Only in this mode does the results list scroll together with the app bar, through
            // ScrollingViewBehavior.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mRecyclerview.getLayoutParams();
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            mRecyclerview.setLayoutParams(params);
        }

        menuItems.findViewById(R.id.item_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, ShareToChatActivity.class);
                List<Chat> chatsToForward = new ArrayList<>();
                try {
                    // The message carries the current URL, encoded and prefixed with the app's
                    // search scheme. Java always supports UTF-8, so the catch is not expected to
                    // run.
                    chatsToForward.add(new Chat("tortalor://search" + URLEncoder.encode(currentUrl, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("chatToForward", Parcels.wrap(chatsToForward));
                startActivity(intent);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In existing mode the suggestions screen opens with the "existing" flag, so the
                // next search stays in picking mode.
                if (isExisting) {
                    final Intent intent = new Intent(SearchActivity.this, SearchSuggestionsActivity.class);
                    intent.putExtra("existing", true);
                    startActivity(intent);
                } else {
                    DeepLinkRouter.openSearchSuggestions(SearchActivity.this, isShowcase);
                }
            }
        });

        mRecyclerview.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.recycler_view_divider)));

        layoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(layoutManager);
        // Both animations are loaded once and reused for every footer slide in showResults and the
        // scroll listener.
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);

        // Checking if mode is showcase or not
        if(isShowcase) {
            mode = SearchMode.SHOWCASE;
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.green_tealish));
            AppUtils.getInstance().setStatusBarColor(this, R.color.green_tealish_dark);
            tagsContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.green_tealish));
            // Each theme has its own loader view, and loadSearchResults shows whichever one is
            // stored here.
            loader = (CircularProgressBar) findViewById(R.id.a_search_loader_green);
        } else {
            mode = SearchMode.NORMAL;
            toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient));
            tagsContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient));
            loader = (CircularProgressBar) findViewById(R.id.a_search_loader);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

        // This call can start a load right away, so loader and mode have to be set before it runs.
        handleSearchIntent(getIntent());

        LinearLayoutManager tagsLayoutManager = new LinearLayoutManager(SearchActivity.this);
        tagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsRv.setLayoutManager(tagsLayoutManager);

        tagsAdapter = new TagsAdapter(SearchActivity.this, selectedTags);
        tagsRv.setAdapter(tagsAdapter);

        // Retrying reloads the existing currentUrl without rebuilding it from the filters.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResults();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSearchResults();
            }
        });




    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means filter, tag and count events
        // are delivered only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Getter that provides components with the current state of the filters
     * @return Map with selected filters
     */
    public HashMap<String, ActiveFilter> getSelectedFilters() {
        // The live map is returned, so a caller's changes show up in the next URL that
        // createSearchUrl builds.
        return selectedFilters;
    }

    private void showTagsContainer() {
        tagsContainer.setVisibility(View.VISIBLE);
    }

    private void hideTagsContainer() {
        tagsContainer.setVisibility(View.GONE);
    }

    /**
     * Scroll, enter-always and snap let the toolbar scroll away with the list, come back on any
     * upward scroll and settle fully shown or fully hidden. closeFilters applies these flags
     * again.
     */
    private void enableToolbarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        toolbar.setLayoutParams(params);
    }

    private void disableToolbarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Clearing the flags pins the toolbar while a filter screen is open.
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The superclass is not called and nothing is written to outState, so no view or fragment
     * state is saved here. Fragment commits elsewhere use commitAllowingStateLoss.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Updating the number of cart items and wishlist count
     */
    private void updateMenuCounts() {
        menuItems.setVisibility(View.VISIBLE);

        // Showcase mode shows the wishlist with its count, and normal mode shows the cart with its
        // count. A count of 0 hides the badge.
        if (isShowcase) {
            cart.setVisibility(View.GONE);
            wishListBtn.setVisibility(View.VISIBLE);

            if (super.getWishlistCount() != 0) {
                wishListCount.setText(String.valueOf(super.getWishlistCount()));
                wishListCount.setVisibility(View.VISIBLE);
            } else {
                wishListCount.setVisibility(View.GONE);
            }

            // When an agent buyer user id is stored, the badge stays hidden whatever the count is.
            if (AppPrefs.getAgentBuyerUserId(this) != null) {
                wishListCount.setVisibility(View.GONE);
            }

        } else {
            wishListBtn.setVisibility(View.GONE);
            cart.setVisibility(View.VISIBLE);
            if (super.getCartCount() != 0) {
                numCartItems.setText(String.valueOf(super.getCartCount()));
                numCartItems.setVisibility(View.VISIBLE);
            } else {
                numCartItems.setVisibility(View.GONE);
            }

            if (AppPrefs.getAgentBuyerUserId(this) != null) {
                numCartItems.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the search url using the filters and queries present in the search
     */
    public void createSearchUrl() {
        // Uri.encode leaves '?', '&' and '=' unescaped, so the query's own path and parameter
        // structure survives parsing. Parameter order follows HashMap iteration, not the order in
        // which filters were picked.
        Uri baseUri = Uri.parse(Uri.encode(query, "?&="));
        Uri.Builder uriBuilder = baseUri.buildUpon();

        for (String filterQuery : selectedFilters.keySet()) {
            ActiveFilter activeFilter = selectedFilters.get(filterQuery);

            for (String filterVal : activeFilter.getValueSet()) {
                if (filterQuery.equalsIgnoreCase("sort")) {
                    // Only the parsed base query is checked for an existing sort. When it has one,
                    // each sort value replaces the earlier one, so the last value stays.
                    if (baseUri.getQueryParameter("sort") != null) {
                        // replaceQueryParameter starts from what uriBuilder holds so far, so
                        // parameters appended earlier in this loop are carried over.
                        uriBuilder = replaceQueryParameter(uriBuilder.build(), "sort", Uri.encode(filterVal));
                    } else {
                        uriBuilder.appendQueryParameter("sort", Uri.encode(filterVal));
                    }
                } else if (filterQuery.equalsIgnoreCase("cfe")) {
                    // "cfe" is sent as a plain name=value pair, without the type prefix and
                    // brackets.
                    uriBuilder.appendQueryParameter(filterQuery, Uri.encode(filterVal));
                } else {
                    // Each value is encoded here and again by appendQueryParameter, and the decode
                    // below removes one layer. For example, group Color of type "f" with value
                    // "Dark Blue" gives "Dark%20Blue", then "Dark%2520Blue", and finally
                    // "f[Color]=Dark%20Blue" in currentUrl.
                    uriBuilder.appendQueryParameter(activeFilter.getFilterType() + "[" + filterQuery + "]", Uri.encode(filterVal));
                }
            }
        }

        Uri finalUri = uriBuilder.build();
        currentUrl = Uri.decode(finalUri.toString());

        loadSearchResults();
    }

    /**
     * Rebuilds baseUri's query with every parameter in the same set, swapping only the value of
     * key (compared case-insensitively). Every value of the other names is kept, and key gets
     * the single new value.
     */
    private Uri.Builder replaceQueryParameter(Uri baseUri, String key, String newValue) {
        Set<String> params = baseUri.getQueryParameterNames();
        // clearQuery keeps the scheme, authority and path and drops only the parameters, which the
        // loop then appends again.
        Uri.Builder newUri = baseUri.buildUpon().clearQuery();

        // Names come back without duplicates, in the order they first appear. For example,
        // a=1&sort=x&b=2 with the new value y becomes a=1&sort=y&b=2.
        for (String param : params) {
            if (param.equalsIgnoreCase(key)) {
                newUri.appendQueryParameter(param, newValue);
            } else {
                for (String value : baseUri.getQueryParameters(param)) {
                    newUri.appendQueryParameter(param, value);
                }
            }
        }

        return newUri;
    }

    private void loadSearchResults() {
        // When there is no connection, only the offline view is shown and nothing else changes.
        // Tapping that view calls this method again.
        if (!AppUtils.getInstance().isNetworkConnected(this)) {
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
            return;
        }

        // All panels are reset so that only the loader is visible until the answer arrives.
        loader.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.GONE);
        numItems.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);

        String fullEndPoint;
        // With a user-entered query, currentUrl goes after a slash: for example "shoes?sort=x"
        // gives "android/search/shoes?sort=x". Without one, currentUrl is appended directly after
        // "android/search".
        if (userEnteredQuery != null && !userEnteredQuery.isEmpty()) {
            fullEndPoint = "android/search/" + currentUrl;
        } else {
            fullEndPoint = "android/search" + currentUrl;
        }

        ApiService firstCallService = TortalorApi.getInstance(ApiConfig.BASE_URL, SearchActivity.this);

        // A page or load request still pending for earlier filters is cancelled, and its late
        // answer is dropped.
        if (searchCall != null) {
            searchCall.cancel();
        }
        // The cancelled page request returns early from its callbacks and would never clear this
        // flag, so it is cleared here.
        isLoadingMore = false;
        searchCall = firstCallService.fetchSearchByUrl(fullEndPoint);
        searchCall.enqueue(new Callback<SearchResult>() {
                    @Override
                    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                        Log.d("foobar", "normal");
                        // The answer of a call cancelled by a newer load is dropped, so it cannot
                        // overwrite newer results.
                        if (call.isCanceled()) {
                            return;
                        }

                        loader.setVisibility(View.GONE);

                        if (response.isSuccessful()) {
                            // A successful response is treated as having a body.
                            searchResponse = response.body();

                            updateMenuCounts();
                            appBarLayout.setVisibility(View.VISIBLE);
                            cards.setVisibility(View.VISIBLE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                            footer.setVisibility(View.VISIBLE);

                            // A total of 0 shows the empty message. A positive total shows the
                            // count and the list. A negative total matches neither branch and
                            // keeps the panels set just above.
                            if (searchResponse.total == 0) {
                                mRecyclerview.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.VISIBLE);
                                footer.setVisibility(View.GONE);
                            }

                            if (searchResponse.total > 0) {
                                emptyMessage.setVisibility(View.GONE);
                                numItems.setVisibility(View.VISIBLE);
                                mRecyclerview.setVisibility(View.VISIBLE);
                                numItems.setText(getString(R.string.showing) + searchResponse.total + getString(R.string.items));
                                footer.setVisibility(View.VISIBLE);
                                showResults(currentUrl, searchResponse);
                            }

                        } else {
                            // A non-2xx status shows the error view, and tapping it retries the
                            // same URL.
                            errorView.setVisibility(View.VISIBLE);
                            footer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchResult> call, Throwable t) {
                        if (call.isCanceled()) {
                            return;
                        }
                        // Network or parsing failures are logged and leave the error view showing
                        // for a retry.
                        Crashlytics.logException(t);
                        t.printStackTrace();
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        footer.setVisibility(View.GONE);
                    }
                });

    }

    private void showResults(final String searchUrl, final SearchResult searchResult) {
        // page starts over at 1 for every new result set. Next-page URLs take their path and query
        // from currentUrl.
        currentUrl = searchUrl;
        filters = searchResult.getFilters();
        page = 1;

        // When the result has no filter groups, the footer is not rebuilt and multiOptionFilters
        // keeps its previous content.
        if (!filters.isEmpty()) {
            updateFilterFooter();

            // A filter list that is already open is refreshed with the new groups.
            if (filterFragment != null) {
                filterFragment.updateFilters(filters);
            }
        }

        if(isExisting) {
            // Existing mode builds the adapter with the boolean constructor. Otherwise the current
            // theme mode is passed.
            itemsAdapter = new SearchItemsAdapter(searchResult, SearchActivity.this, true);
        } else {
            itemsAdapter = new SearchItemsAdapter(searchResult, SearchActivity.this, mode);
        }

        // When the first page already holds every product, the adapter is told there is nothing
        // more to load.
        if (itemsAdapter.getSearchResult().products.size() >= searchResult.total) {
            itemsAdapter.stopLoading();
        }

        mRecyclerview.setAdapter(itemsAdapter);
        mRecyclerview.setNestedScrollingEnabled(true);

        // A new listener is added on every call. The listener added by earlier results is
        // removed from the RecyclerView first.
        if (resultsScrollListener != null) {
            mRecyclerview.removeOnScrollListener(resultsScrollListener);
        }
        resultsScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Hide the filter footer while scrolling down and show it again when scrolling back
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                        || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {

                    if (!multiOptionFilters.isEmpty()) {
                        if (dy > 0) {
                            scrollUpCount = 0;
                            scrollDownCount++;
                            // The footer hides on the first downward callback only. Later
                            // callbacks in the same direction do nothing until the user scrolls up
                            // again.
                            if (scrollDownCount == 1) {
                                footer.startAnimation(slideOutAnimation);
                                footer.setVisibility(View.GONE);
                            }
                        }

                        // A vertical delta of zero during a drag or fling brings the footer back.
                        if (dy == 0) {
                            footer.startAnimation(slideInAnimation);
                            footer.setVisibility(View.VISIBLE);
                        } else if (dy < 0) {
                            scrollDownCount = 0;
                            scrollUpCount++;
                            if (scrollUpCount == 1) {
                                footer.startAnimation(slideInAnimation);
                                footer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Load the next page when the end of the list is near
                if (dy > 0) {
                    if (!isLoadingMore) {
                        // For example, with 50 items, 6 children on screen and the first visible
                        // item at 25, 6 + 25 = 31 is at least 50 - 20 = 30, so the next page is
                        // requested.
                        if (itemsAdapter.isHasMore()
                                && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount() - loadMoreThreshold) {
                            // This flag blocks further page requests until the pending response
                            // arrives. It is cleared when the request completes or fails.
                            isLoadingMore = true;

                            footer.startAnimation(slideOutAnimation);
                            footer.setVisibility(View.GONE);

                            page++;
                            // Only the page parameter is rewritten. The local query shadows the
                            // field of the same name, which stays unchanged.
                            String[] splitArray = currentUrl.split("\\?");
                            String path = splitArray[0];

                            String query = "";
                            String[] params = null;
                            if (splitArray.length > 1) {
                                query = splitArray[1];
                                params = query.split("&");
                            }

                            String queryResult = query;
                            // Any parameter containing "page" is replaced with the new page
                            // number, and all others keep their order. For example,
                            // shoes?sort=x&page=2 with page 3 becomes shoes?sort=x&page=3.
                            if (params != null && query.contains("page")) {
                                List<String> paramList = new ArrayList<>();
                                for (String param : params) {
                                    if (param.contains("page")) {
                                        paramList.add("page=" + page);
                                        continue;
                                    }

                                    paramList.add(param);
                                }

                                queryResult = TextUtils.join("&", paramList.toArray(new String[paramList.size()]));

                            } else if (params != null && !query.contains("page")) {
                                // When there is a query but no page parameter, the page is
                                // appended: shoes?sort=x becomes shoes?sort=x&page=2.
                                queryResult = query + "&page=" + page;
                            } else {
                                // Without any query, the page becomes the only parameter, so shoes
                                // becomes shoes?page=2.
                                queryResult = "page=" + page;
                            }

                            String requestUrl = path + "?" + queryResult;
                            String newEndpoint;
                            if (userEnteredQuery != null && !userEnteredQuery.isEmpty()) {
                                newEndpoint = "android/search/" + requestUrl;
                            } else {
                                newEndpoint = "android/search" + requestUrl;
                            }

                            ApiService nextPageService = TortalorApi.getInstance(ApiConfig.BASE_URL, SearchActivity.this);

                            // Storing the call here lets a new first-page load cancel this page
                            // request.
                            searchCall = nextPageService.fetchSearchByUrl(newEndpoint);
                            searchCall.enqueue(new Callback<SearchResult>() {
                                        @Override
                                        public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                                            // Once the activity is finishing, or this call was
                                            // cancelled, the answer is not applied to the adapter.
                                            if (isFinishing() || call.isCanceled()) {
                                                return;
                                            }

                                            isLoadingMore = false;
                                            if (response.isSuccessful()) {
                                                SearchResult nextPageResult = response.body();

                                                // The new products are appended to the current
                                                // adapter, and the count is compared with the total
                                                // of the first page, which was captured in
                                                // searchResult.
                                                itemsAdapter.addProducts(nextPageResult.products);

                                                if (itemsAdapter.getSearchResult().products.size() >= searchResult.total) {
                                                    itemsAdapter.stopLoading();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SearchResult> call, Throwable t) {
                                            if (call.isCanceled()) {
                                                return;
                                            }
                                            isLoadingMore = false;
                                            // The page number is stepped back, so the next
                                            // qualifying scroll asks for the same page again.
                                            page--;
                                        }
                                    });
                        }
                    }
                }

            }
        };
        mRecyclerview.addOnScrollListener(resultsScrollListener);
    }


    private void updateFilterFooter() {
        // The list is rebuilt from scratch on every result. With no active filters, every group
        // with more than one option qualifies.
        multiOptionFilters.clear();

        if (selectedFilters.isEmpty()) {
            for (FilterGroup group : filters) {
                if (group.options.size() > 1) {
                    multiOptionFilters.add(group);
                }
            }
        } else {
            Set<String> activeFilterGroups = selectedFilters.keySet();
            for (FilterGroup group : filters) {
                // Groups the user already filtered on are left out of the footer, so it offers
                // only new choices.
                if (!activeFilterGroups.contains(group.name) && group.options.size() > 1) {
                    multiOptionFilters.add(group);
                }
            }
        }

        // Groups are ordered by the natural order of their priority values, lowest first.
        Collections.sort(multiOptionFilters, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareGroups((FilterGroup) o1, (FilterGroup) o2);
            }

            public int compareGroups(FilterGroup group1, FilterGroup group2) {
                return group1.priority.compareTo(group2.priority);
            }
        });

        if (multiOptionFilters.size() > 0) {
            footer.setVisibility(View.VISIBLE);
            // The footer shows cards for the first group after sorting only.
            footerAdapter = new FooterAdapter(SearchActivity.this, multiOptionFilters.get(0), 1);
            filterCards.setAdapter(footerAdapter);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This runs when an intent is delivered to the running instance. Filters selected for the
        // earlier query stay in selectedFilters and are applied to the new one.
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        // Only search intents change the query and trigger a load. Any other intent leaves the
        // current results as they are.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            userEnteredQuery = intent.getStringExtra("user_entered_query");

            if (userEnteredQuery != null && !userEnteredQuery.isEmpty()) {
                toolbarTitle.setText(userEnteredQuery);
            } else {
                toolbarTitle.setText(getString(R.string.app_name));
            }

            createSearchUrl();
        }
    }

    private void showFilterFragment() {
        // The filter screen opens only while the empty message is hidden, which means during a
        // load or when results are shown.
        if (emptyMessage.getVisibility() == View.GONE) {
            if (filters == null || filters.size() == 0) {
                Toast.makeText(getApplicationContext(), "No filter available for this result", Toast.LENGTH_SHORT).show();
                return;
            }

            closeFilterContainer.setVisibility(View.VISIBLE);
            // A fresh fragment is created on each open and is the one that showResults and
            // closeFilters later reach through filterFragment.
            filterFragment = FilterFragment.newInstance();
            filterFragment.setArguments(createFilterArguments());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.add(R.id.filterContainer, filterFragment)
                    .addToBackStack("filterFrag").commitAllowingStateLoss();

            // The toolbar is pinned while the filter screen is open. closeFilters makes it scroll
            // again.
            disableToolbarScroll();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry, or finishes the activity when the stack is empty.
        super.onBackPressed();
        // The tags bar is restored only once every filter fragment has been popped, so it shows
        // only on the results list, and the backdrop goes with the filter screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            closeFilterContainer.setVisibility(View.GONE);
            if (selectedTags.size() > 0) {
                showTagsContainer();
            } else {
                hideTagsContainer();
            }
        }
    }

    public void closeFilters() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
        // The filter fragment is removed explicitly and its back-stack entry is popped, so that
        // back does not replay the transaction.
        transaction.remove(filterFragment).commitAllowingStateLoss();
        fm.popBackStack();
        closeFilterContainer.setVisibility(View.GONE);
        enableToolbarScroll();

        // fab is only assigned in existing mode, so it is only touched there.
        if(isExisting) {
            fab.show();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Before the first successful load the menu is hidden, so the counts are refreshed only
        // once the results list is visible.
        if (mRecyclerview.getVisibility() == View.VISIBLE) {
            updateMenuCounts();
        }
    }

    public void selectFilter(int mappedListPosition) {
        // The position must index filters, because getSelectedFilter and removeFilterGroup read
        // filters at it.
        selectedFilterIndex = mappedListPosition;
        showFilterTypeFragment();
    }

    public FilterGroup getSelectedFilter() {
        return filters.get(selectedFilterIndex);
    }

    private void showFilterTypeFragment() {
        // The filter-type screen takes the same color theme as the toolbar.
        FilterTypeFragment.Theme theme = isShowcase ? FilterTypeFragment.Theme.GREEN : FilterTypeFragment.Theme.PURPLE;
        filterTypeFragment = FilterTypeFragment.newInstance(theme);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
        // The filter-type screen is stacked above the filter list in the same container, so back
        // returns to the list.
        transaction.add(R.id.filterContainer, filterTypeFragment).addToBackStack("filterTypeFrag").commitAllowingStateLoss();
    }

    private Bundle createFilterArguments() {
        Bundle activeFilters = new Bundle();

        // The first value of the sort entry, in insertion order, becomes "sortOrder". Without a
        // sort entry it falls back to "Relevance".
        LinkedHashSet<String> selectedSortSet = selectedFilters.containsKey("sort")
                ? selectedFilters.get("sort").getValueSet()
                : null;

        if (selectedSortSet != null && selectedSortSet.iterator().hasNext()) {
            activeFilters.putString("sortOrder", selectedSortSet.iterator().next());
        } else {
            activeFilters.putString("sortOrder", "Relevance");
        }

        return activeFilters;
    }


    /* --------------------------- Public functions ------------------------------- */

    /**
     * Public function for the component to communicate with it's parent
     */
    public void closeFilterTypeFragment() {
        // filterTypeFragment is null until selectFilter has opened one at least once.
        if (filterTypeFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.remove(filterTypeFragment).commitAllowingStateLoss();
            fm.popBackStack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFilterEvent(SearchRequest filterToSave) {
        Log.d("foobar", "calling from filters event");

        // An empty tag set clears the group. Any other set replaces the group's whole entry
        // instead of merging with it, with type "f" when none is given. For example, "seller_id"
        // with {id} and type "p" is written as p[seller_id]=id.
        if (filterToSave.tags.isEmpty()) {
            if (selectedFilters.containsKey(filterToSave.query)) {
                selectedFilters.remove(filterToSave.query);
            }
        } else {
            String filterType = filterToSave.type != null && !filterToSave.type.isEmpty() ? filterToSave.type : "f";
            selectedFilters.put(filterToSave.query, new ActiveFilter(filterToSave.tags, filterType));
        }

        // The URL is rebuilt and reloaded on every request, even when the map did not change.
        createSearchUrl();
    }

    /**
     * Public function for the components to communicate with their parent on events
     * @param search Tag that has been added or removed
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRemoveTagsOnCheckChanged(SearchFilter search) {
        // "add" and "whichproductlist" append the tag. Any other action removes the first tag
        // matching the event's key and value.
        String action = search.value.toLowerCase();
        // The action is lowercased first, so "ADD" and "add" behave the same. Appending allows
        // duplicate chips, and neither branch changes selectedFilters or reloads.
        switch (action) {
            case "add":
                selectedTags.add(search.category);
                break;

            case "whichproductlist":
                selectedTags.add(search.category);
                break;

            default:
                for (Iterator<FilterOptionRef> it = selectedTags.iterator(); it.hasNext(); ) {
                    FilterOptionRef tag = it.next();
                    if (tag.key.equalsIgnoreCase(search.category.key) && tag.value.equalsIgnoreCase(search.category.value)) {
                        it.remove();
                        break;
                    }
                }
                break;
        }
        updateTagsView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeTag(FilterOptionRef tag) {
        Log.d("foobar", "calling from tags event");
        String key = tag.key;
        if (selectedFilters.keySet().contains(key)) {
            // Both the visible value and the hidden value are removed, so whichever of them was
            // stored goes. For example, Color {Blue, Red} minus Blue leaves {Red}, and then minus
            // Red removes the Color group entirely.
            LinkedHashSet<String> selectedValues = selectedFilters.get(key).getValueSet();
            selectedValues.remove(tag.value);
            selectedValues.remove(tag.hiddenValue);

            if (selectedValues.isEmpty()) {
                selectedFilters.remove(key);
            }
        }

        // Only tags flagged for it trigger a reload. Otherwise the filter map changes without a
        // new request.
        if (tag.makeApiCall) {
            createSearchUrl();
        }

        // Drop every shown tag with the removed value
        List<FilterOptionRef> remove = new ArrayList<>();
        for (FilterOptionRef tags : selectedTags) {
            // Chips are matched by value alone, ignoring case and key, so equal values under
            // different keys are all dropped.
            if (tags.value.equalsIgnoreCase(tag.value)) {
                remove.add(tags);
            }
        }

        selectedTags.removeAll(remove);
        updateTagsView();

        // The callback runs last, after the chips are updated, so the caller can bring back its
        // own button.
        if (tag.callback != null) {
            tag.callback.onString("foo");
        }
    }

    /**
     * Public function for the components to communicate with their parent on events
     */
    public void removeFilterGroup() {
        // The local named sort holds the name of the group at selectedFilterIndex, which is then
        // removed from the filters and from the chips.
        String sort = filters.get(selectedFilterIndex).name;
        LinkedHashSet<String> selectedSortSet = selectedFilters.containsKey(sort)
                ? selectedFilters.get(sort).getValueSet()
                : null;

        if (selectedSortSet != null) {
            selectedFilters.remove(sort);
        }

        // The URL is rebuilt and reloaded even when the group had no selection.
        createSearchUrl();

        // Drop every shown tag of the cleared filter group
        List<FilterOptionRef> remove = new ArrayList<>();
        for (FilterOptionRef tags : selectedTags) {
            if (tags.key.equalsIgnoreCase(sort)) {
                remove.add(tags);
            }
        }

        selectedTags.removeAll(remove);
        updateTagsView();
    }

    /**
     * Public function for the components to refresh the selected filters
     */
    public void resetFilters() {
        // Every filter and chip is cleared, and the search reloads with only the base query.
        selectedFilters.clear();
        createSearchUrl();
        selectedTags.clear();
        updateTagsView();
    }
    private void updateTagsView() {
        if (selectedTags.isEmpty()) {
            hideTagsContainer();
        } else {
            showTagsContainer();
        }

        tagsAdapter.setTags(selectedTags);
        // The chip row scrolls toward its end, so the newest tag comes into view.
        tagsRv.smoothScrollToPosition(tagsAdapter.getTagCount());
    }

    /**
     * Public function for the components to communicate with their parent to fetch parent's data
     *
     * @return List of filters
     */
    public List<FilterGroup> getAvailableFilters() {
        // The live list from the latest results is returned, or null before any result has been
        // shown.
        return filters;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountUpdated(CartCountUpdatedEvent event) {
        // Count events are delivered only while registered, and onResume refreshes the counts when
        // the screen comes back.
        updateMenuCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWishListCountUpdated(WishListCountUpdatedEvent event) {
        updateMenuCounts();
    }

    /**
     * NORMAL uses the purple gradient and the cart. SHOWCASE uses the green theme and the
     * wishlist. The mode is also passed to the results adapter outside existing mode.
     */
    public enum SearchMode {
        NORMAL,
        SHOWCASE
    }


}
