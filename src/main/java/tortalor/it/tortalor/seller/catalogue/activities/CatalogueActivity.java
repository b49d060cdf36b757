/*
 * Lists the results of a catalogue search as an endlessly scrolling list of products, lets the
 * user narrow them with filters and tags, and edits or removes single products. handleIntent takes
 * the base query. fetchProducts turns it, the active filters and the page into a request path, and
 * loadProducts sends it and fills the adapter, the views and the available filter groups from the
 * reply. Filter and tag changes arrive as EventBus events or through calls from the filter
 * fragments, and each change rebuilds the path from page 1. Product edits are applied to the
 * adapter first and rolled back if the update request fails. The filters map, tags list, page
 * counter and loading flag are shared by all these paths.
 */
package tortalor.it.tortalor.seller.catalogue.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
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

import tortalor.it.tortalor.FooterBarLayout;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.VariablePrice;
import tortalor.it.tortalor.search.FilterFragment;
import tortalor.it.tortalor.search.FilterTypeFragment;
import tortalor.it.tortalor.search.activities.SearchSuggestionsActivity;
import tortalor.it.tortalor.search.adapters.FooterAdapter;
import tortalor.it.tortalor.search.adapters.TagsAdapter;
import tortalor.it.tortalor.search.models.ActiveFilter;
import tortalor.it.tortalor.search.models.FilterGroup;
import tortalor.it.tortalor.search.models.FilterOptionRef;
import tortalor.it.tortalor.search.query.SearchFilter;
import tortalor.it.tortalor.search.query.SearchRequest;
import tortalor.it.tortalor.seller.catalogue.adapters.CatalogueAdapter;
import tortalor.it.tortalor.seller.catalogue.fragments.UpdateCatalogueProductFragment;
import tortalor.it.tortalor.seller.catalogue.listeners.ItemChangeListener;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueProductUpdate;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueSearchResult;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity holding the list, the filter panel and the product update screen. The filter and update
 * screens are fragments on the back stack, and the back stack listener restores the toolbar once
 * they are all gone.
 */
@SuppressWarnings ("ALL")
public class CatalogueActivity extends InAppActivity {

  @BindView(R.id.a_catalogue_recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.a_catalogue_empty_view)
  LinearLayout emptyView;
  @BindView(R.id.a_catalogue_no_internet_view)
  LinearLayout noInternetView;
  @BindView(R.id.emptyview_container)
  LinearLayout errorView;
  @BindView(R.id.a_catalogue_numOfItems)
  MyTextView numOfItems;
  @BindView(R.id.a_catalogue_loader)
  CircularProgressBar loader;
  private CatalogueAdapter catalogueAdapter;
  @BindView(R.id.a_catalogue_toolbar_filter_btn)
  MyTextView toolbarFilterBtn;
  @BindView(R.id.a_catalogue_filter_cards_container)
  RecyclerView filterCards;
  @BindView(R.id.a_catalogue_footer)
  FooterBarLayout footer;
  @BindView(R.id.a_catalogue_tags_container)
  LinearLayout tagsContainer;
  @BindView(R.id.a_catalogue_tags_rv)
  RecyclerView tagsRv;
  Toolbar toolbar;
  @BindView(R.id.a_catalogue_toolbar_title)
  MyTextView toolbarTitle;
  @BindView(R.id.a_catalogue_toolbar_search_icon)
  ImageView toolbarSearchIcon;
  @BindView(R.id.a_catalogue_filter_backdrop)
  View closeFilterBackdrop;
  private FooterAdapter footerAdapter;
  TagsAdapter tagsAdapter;
  // Query part of the request path, appended to "seller/search/". After fetchProducts it ends with
  // the page and size parameters. It must be non-null before fetchProducts first runs, and
  // handleIntent sets it before that call.
  private String url = null;
  private Context context;
  private LoadingDialog progressDialog;
  // Base query from the launching intent; every non-append fetch restarts url from it.
  String query = "";
  // True while a list request is in flight; the scroll listener checks it so that one scroll does
  // not start a second page request.
  private boolean loading = false;
  // Page number sent with the next request. It is reset to 1 for a new search, advanced for each
  // appended page, and overwritten with the page the server reports back.
  private int page = 1;
  private int pageSize = 30;
  // Latest list request, kept so a newer fetch can cancel it; its callbacks ignore canceled calls.
  private Call<CatalogueSearchResult> call;
  private RecyclerView.OnScrollListener scrollListener;
  // Filter groups from the last first-page response. It stays null until one arrives, which
  // openFilter checks.
  private List<FilterGroup> availableFilters;
  // Groups shown as footer cards: only those not already active and with more than one option,
  // ordered by priority.
  private List<FilterGroup> visibleFilters = new ArrayList<>();
  private FilterFragment filterFragment;
  // Tags shown in the tags strip, kept in step with filters through the EventBus handlers.
  List<FilterOptionRef> tags = new ArrayList<>();
  // Active filters keyed by filter name, plus the special key sort; each entry's value set becomes
  // query parameters.
  public HashMap<String, ActiveFilter> filters = new HashMap<>();
  // Index into availableFilters of the group chosen in the filter panel. setFilterIndex sets it,
  // and getSelectedFilter and removeFilterGroup read it.
  private int filterIndex;
  private FilterTypeFragment filterTypeFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_catalogue);
    ButterKnife.bind(this);
    context = this;
    setUpListeners();
    // Comes last because it starts the first fetch, which needs the views, adapter and scroll
    // listener set up above.
    handleIntent(getIntent());
  }

  private void setUpListeners() {
    toolbar = (Toolbar) findViewById(R.id.a_catalogue_toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        int stackHeight = getSupportFragmentManager().getBackStackEntryCount();
        // Once every fragment is popped, the list screen gets back its toolbar buttons and
        // scrolling toolbar, and the backdrop is hidden.
        if (stackHeight == 0) {
          showToolbarButtons();
          expandToolbar();
          closeFilterBackdrop.setVisibility(View.GONE);
        }
      }
    });

    // Both retry views start a fresh first-page load with the current filters.
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchProducts(false, false);
      }
    });
    noInternetView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchProducts(false, false);
      }
    });

    LinearLayoutManager llm = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(llm);

    LinearLayoutManager footerLlm = new LinearLayoutManager(this);
    footerLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
    filterCards.setLayoutManager(footerLlm);
    filterCards.setNestedScrollingEnabled(false);

    // loads the next page when scrolled close to the end of the list
    scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fires when the last visible row is within three rows of the end. For example, with 30
        // items, 8 rows on screen and row 19 first visible, 8 + 19 = 27 reaches 30 - 3, so the
        // next page is requested. dy > 0 limits this to downward scrolls.
        if (dy > 0 && !loading && (llm.getChildCount() + llm.findFirstVisibleItemPosition()) >= (llm.getItemCount() - 3)) {
          fetchProducts(true, false);
        }
      }
    };

    recyclerView.addOnScrollListener(scrollListener);

    DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_20dp));
    recyclerView.addItemDecoration(dividerDecoration);

    // The adapter reports status changes as a map with position, type and showcaseChecked, which
    // updateProduct handles.
    MapCallback updateStatusCallback = new MapCallback() {
      @Override
      public void onMap(HashMap<String, Object> data) {
        updateProduct((int) data.get("position"), (int) data.get("type"), (boolean) data.get("showcaseChecked"));
      }
    };
    IntCallback updateItemCallback = new IntCallback() {
      @Override
      public void onInt(int position) {
        openUpdateProduct(position);
      }
    };
    // Retrying after a failed page asks for the same page again, because retried stops the page
    // counter from advancing. It also re-adds the scroll listener that the error path removed.
    NoArgCallback onErrorRetryBtnClick = new NoArgCallback() {
      @Override
      public void onAction() {
        catalogueAdapter.clearItems();
        fetchProducts(true, true);
        recyclerView.addOnScrollListener(scrollListener);
      }
    };
    catalogueAdapter = new CatalogueAdapter(new ArrayList<CatalogueSearchResult.CatalogueProduct>(), context, updateStatusCallback, updateItemCallback,
        onErrorRetryBtnClick);
    recyclerView.setAdapter(catalogueAdapter);

    tagsRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    tagsAdapter = new TagsAdapter(context, tags);
    tagsRv.setAdapter(tagsAdapter);

    toolbarFilterBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        openFilter();
      }
    });

    closeFilterBackdrop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pops the back stack twice, here and in closeFilters, so a filter type screen and the
        // panel under it both close.
        popFilterFragment();
        closeFilters();
      }
    });

    toolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens search suggestions with the extra suggestionType set to 1, and the zero
        // transitions switch screens without animation.
        Intent searchIntent = new Intent(context, SearchSuggestionsActivity.class);
        searchIntent.putExtra("suggestionType", 1);
        startActivity(searchIntent);
        overridePendingTransition(0, 0);
      }
    });
  }

  private void openFilter() {
    // The filter panel only opens once a response has supplied at least one filter group.
    if (availableFilters == null || availableFilters.size() == 0) {
      Toast.makeText(context, "No filter available for this result", Toast.LENGTH_SHORT).show();
    } else {
      filterFragment = FilterFragment.newInstance();
      filterFragment.setArguments(buildSortArgs());
      getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
          .add(R.id.a_catalogue_filter_container, filterFragment).addToBackStack(FilterFragment.class.getSimpleName()).commit();
      // Collapsing pins the toolbar while the panel is open; the back stack listener expands it
      // again.
      collapseToolbar();
      closeFilterBackdrop.setVisibility(View.VISIBLE);
    }
  }

  // Builds the panel arguments. sortOrder is the first value in the sort filter's set, or
  // Relevance when there is no sort filter or its set is empty. For example, a sort filter holding
  // [price_asc] gives sortOrder price_asc.
  private Bundle buildSortArgs() {
    Bundle bundle = new Bundle();
    LinkedHashSet<String> currentSortIds = null;

    if (filters.containsKey("sort")) {
      ActiveFilter currentSort = filters.get("sort");
      currentSortIds = currentSort.getValueSet();
    }
    if (currentSortIds != null && currentSortIds.iterator().hasNext()) {
      bundle.putString("sortOrder", currentSortIds.iterator().next());
    } else {
      bundle.putString("sortOrder", "Relevance");
    }
    return bundle;
  }

  // Builds the request path and then calls loadProducts. append false starts over from page 1 with
  // the current filters. append true with retried false moves to the next page, and append true
  // with retried true requests the same page again.
  public void fetchProducts(boolean append, boolean retried) {
    // Removes the old paging suffix together with the separator before it, so it can be re-added
    // with the new page. For example, q?brand=A&page=2&size=30 becomes q?brand=A, and with page 3
    // it is rebuilt as q?brand=A&page=3&size=30. q?page=1&size=30 drops back to q.
    if (url.contains("page=" + page + "&size=" + pageSize)) {
      url = url.substring(0, url.indexOf("page=" + page + "&size=" + pageSize) - 1);
    }

    if (!append) {
      page = 1;
      url = query;

      catalogueAdapter.clear();

      // Each value of each active filter becomes one parameter. The first parameter uses ? and the
      // rest use &, judged against the whole path including the base query.
      Iterator iterator = filters.keySet().iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        ActiveFilter activeFilter = filters.get(key);
        Iterator<String> valuesIterator = activeFilter.getValueSet().iterator();
        while (valuesIterator.hasNext()) {
          String value = valuesIterator.next();

          // Sort is sent as sort=value. Any other filter is sent as its filter type followed by
          // the key in brackets: type T, key brand and value A give T[brand]=A. Keys and values
          // are URL-encoded; the type is not.
          if (key.equalsIgnoreCase("sort")) {
            url += (url.contains("?") ? "&" : "?") + Uri.encode(key) + "=" + Uri.encode(value);
          } else {
            url += ((url.contains("?") ? "&" : "?") + activeFilter.getFilterType() + "[" + Uri.encode(key) + "]" + "=" + Uri.encode(value));
          }
        }
      }
      // Removing before adding keeps exactly one registration, whether the listener was still
      // attached or had been removed at the end of the list or after an error.
      recyclerView.removeOnScrollListener(scrollListener);
      recyclerView.addOnScrollListener(scrollListener);
    } else if (!retried) {
      page++;
    }
    // Paging always goes last, which the stripping step at the top relies on for the next call.
    url += (url.contains("?") ? "&" : "?") + "page=" + page + "&size=" + pageSize;

    loadProducts(append);
  }

  // Sends the request built by fetchProducts. A first-page load swaps the whole screen between
  // loader, list, empty, error and no-internet views, while an appended page only changes the
  // adapter's footer.
  private void loadProducts(boolean append) {
    if (!AppUtils.getInstance().isNetworkConnected(context)) {
      // Without a connection, a first page shows the no-internet view. A later page instead stops
      // paging and sets footer state 100 on the adapter.
      if (!append) {
        loader.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        noInternetView.setVisibility(View.VISIBLE);
        numOfItems.setVisibility(View.GONE);
        hideToolbarButtons();
      } else {
        recyclerView.removeOnScrollListener(scrollListener);
        // This path can be reached from onScrolled, so the footer change is posted to run after
        // the current scroll pass rather than inside it.
        recyclerView.post(new Runnable() {
          @Override
          public void run() {
            catalogueAdapter.setFooterState(100);
          }
        });
      }
      return;
    }
    if (!append) {
      hideToolbarButtons();
      errorView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      noInternetView.setVisibility(View.GONE);
      numOfItems.setVisibility(View.GONE);
      loader.setVisibility(View.VISIBLE);
    }
    loading = true;
    // The footer filter bar stays hidden until a first-page response rebuilds it.
    footer.setVisibility(View.GONE);

    // Only one list request runs at a time: the older one is canceled and its callbacks return
    // early.
    if (call != null) {
      call.cancel();
    }
    call = TortalorApi.getInstance(ApiConfig.baseUrl, context).fetchCatalogueByUrl("seller/search/" + url);
    call.enqueue(new Callback<CatalogueSearchResult>() {
      @Override
      public void onResponse(Call<CatalogueSearchResult> call, Response<CatalogueSearchResult> response) {
        // A response can arrive after the activity has finished or after a newer request replaced
        // this one; views are then left untouched.
        if (context == null || isFinishing() || call.isCanceled()) {
          return;
        }
        loading = false;
        loader.setVisibility(View.GONE);
        if (response.isSuccessful()) {
          CatalogueSearchResult searchResult = response.body();
          if (!append) {
            showToolbarButtons();
            if (searchResult.getProducts().size() != 0) {
              recyclerView.setVisibility(View.VISIBLE);
              emptyView.setVisibility(View.GONE);
              catalogueAdapter.setProducts(searchResult.getProducts());
              numOfItems.setVisibility(View.VISIBLE);
              // The count text shows the server's total for the whole search, not the number of
              // rows loaded so far.
              numOfItems.setText(getString(R.string.showing) + AppUtils.getInstance().formatCount(searchResult.getTotal(), "item"));
            } else {
              recyclerView.setVisibility(View.GONE);
              numOfItems.setVisibility(View.GONE);
              emptyView.setVisibility(View.VISIBLE);
            }
            // Filter groups are taken only from first-page responses. An empty list leaves the
            // footer and any open filter panel as they were.
            availableFilters = searchResult.getFilters();
            if (!availableFilters.isEmpty()) {
              updateFooterFilters();
              if (filterFragment != null && filterFragment.isAdded()) {
                filterFragment.updateFilters(availableFilters);
              }
            }
          } else {
            catalogueAdapter.appendProducts((searchResult.getProducts()));
          }
          // Paging stops once the adapter holds at least the total the server reports. For
          // example, with a total of 45, paging ends after the second page brings the list to 30 +
          // 15.
          if (searchResult.getTotal() <= catalogueAdapter.getProducts().size()) {
            catalogueAdapter.setEndReached();
            recyclerView.removeOnScrollListener(scrollListener);
          }
          // The server's page number is kept, so the next strip and increment start from it.
          page = searchResult.getPage();
        } else {
          // A non-success status on the first page shows the tappable error view. On a later page,
          // paging stops and footer state 101 is set, posted for the same reason as above.
          if (!append) {
            errorView.setVisibility(View.VISIBLE);

            hideToolbarButtons();
          } else {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.post(new Runnable() {
              @Override
              public void run() {
                catalogueAdapter.setFooterState(101);
              }
            });
          }
        }
      }

      @Override
      public void onFailure(Call<CatalogueSearchResult> call, Throwable t) {
        // Same guard as onResponse: late or replaced requests leave the views alone.
        if (context == null || isFinishing() || call.isCanceled()) {
          return;
        }
        loader.setVisibility(View.GONE);
        loading = false;
        if (!append) {
          errorView.setVisibility(View.VISIBLE);

          hideToolbarButtons();
        } else {
          recyclerView.removeOnScrollListener(scrollListener);
          recyclerView.post(new Runnable() {
            @Override
            public void run() {
              catalogueAdapter.setFooterState(101);
            }
          });
        }
        // The failure is reported to Crashlytics after the views have been updated.
        Crashlytics.logException(t);
      }
    });
  }

  // Changes one product's status with an optimistic update. The adapter's item is changed first, a
  // one-element list holding the change is sent, and on error restoreProduct puts the old state
  // back. Type 0 marks the product unavailable, 1 marks it available and 2 deletes it; for types 0
  // and 1, showcasePage also sets the showcase flag. Any other type sends only the two ids.
  private void updateProduct(final int productPosition, int type, boolean showcasePage) {
    if (!AppUtils.getInstance().isNetworkConnected(context)) {
      AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
      return;
    }
    showProgress();

    ArrayList<Object> list = new ArrayList<>();
    HashMap<String, Object> jsonBody = new HashMap<>();
    final CatalogueSearchResult.CatalogueProduct product = catalogueAdapter.getProducts().get(productPosition);
    // The product reference and both old flags are captured before the change, so a failed request
    // can undo it, including re-inserting a deleted item.
    final boolean wasUnavailable = product.isUnavailable();
    final boolean wasShowcaseUnavailable = product.isShowcaseUnavailable();
    jsonBody.put("_id", catalogueAdapter.getProducts().get(productPosition).getId());
    jsonBody.put("Product", catalogueAdapter.getProducts().get(productPosition).getProductDetails().id);


    if (type == 0) {
      catalogueAdapter.getProducts().get(productPosition).setUnavailable(true);
      jsonBody.put("unavailable", true);

      if (showcasePage) {
        catalogueAdapter.getProducts().get(productPosition).setShowcaseUnavailable(true);
        jsonBody.put("showcaseUnavailable", true);
      }

    } else if (type == 1) {
      catalogueAdapter.getProducts().get(productPosition).setUnavailable(false);
      jsonBody.put("unavailable", false);

      if (showcasePage) {
        catalogueAdapter.getProducts().get(productPosition).setShowcaseUnavailable(false);
        jsonBody.put("showcaseUnavailable", false);
      }
    } else if (type == 2) {
      catalogueAdapter.getProducts().remove(productPosition);
      jsonBody.put("deleted", true);
    }
    list.add(jsonBody);
    TortalorApi.getInstance(ApiConfig.baseUrl, context).updateProducts(list).enqueue(new Callback<ResponseStatus>() {
      @Override
      public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
        if (context == null || isFinishing()) {
          return;
        }
        hideProgress();
        if (response.isSuccessful()) {
          catalogueAdapter.notifyDataChanged();
          // On success the count text is rebuilt from catalogueAdapter.getCount(), since the
          // server total is not fetched again.
          numOfItems.setText(getString(R.string.showing) + AppUtils.getInstance().formatCount(catalogueAdapter.getCount(), "item"));
          // The short delay lets the dialog close before the update screen, if open, is popped.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              getSupportFragmentManager().popBackStack();
            }
          }, 200);
        } else {
          restoreProduct(productPosition, type, product, wasUnavailable, wasShowcaseUnavailable);
          AppUtils.getInstance().showMessage(context, null);
        }
      }

      @Override
      public void onFailure(Call<ResponseStatus> call, Throwable t) {
        if (context == null || isFinishing()) {
          return;
        }
        hideProgress();
        restoreProduct(productPosition, type, product, wasUnavailable, wasShowcaseUnavailable);
        AppUtils.getInstance().showMessage(context, null);
      }
    });
  }

  // Undoes updateProduct's local change: both flags return to their captured values, and a deleted
  // product goes back at its old position.
  private void restoreProduct(int position, int type, CatalogueSearchResult.CatalogueProduct product, boolean unavailable,
      boolean showcaseUnavailable) {
    product.setUnavailable(unavailable);
    product.setShowcaseUnavailable(showcaseUnavailable);
    if (type == 2) {
      catalogueAdapter.getProducts().add(position, product);
    }
    catalogueAdapter.notifyDataChanged();
  }

  // Opens the edit screen for the product at position. The fragment gets a snapshot of the
  // product's fields and a listener that writes edited values back into the same adapter position.
  // It also gets the same status callback the list uses, so status changes made there go through
  // updateProduct.
  private void openUpdateProduct(final int position) {
    hideToolbarButtons();
    CatalogueSearchResult.CatalogueProduct product = catalogueAdapter.getProducts().get(position);
    CatalogueProductUpdate productUpdate = new CatalogueProductUpdate(product.getId(), product.getProductDetails().name,
        product.getProductDetails().getProductImage().url, product.getProductDetails().id, product.getVariablePrice(), product.getQuantity(),
        product.isUnavailable(), position, product.getShowcaseVariablePrice(), product.getShowcaseQuantity(), product.isShowcaseUnavailable(),
        product.getGst(), product.getHsn());

    ItemChangeListener itemChangeListener = new ItemChangeListener() {
      @Override
      public void onItemChanged(VariablePrice price, Quantity quantity, VariablePrice showcasePrice, Quantity showcaseQuantity,
          boolean showcaseStatus, Float gst, String hsn, boolean status) {
        // Writes every edited field back and refreshes only that row, then goes back after 200 ms
        // to close the edit screen.
        CatalogueSearchResult.CatalogueProduct catalogueProduct = catalogueAdapter.getProducts().get(position);
        catalogueProduct.setVariablePrice(price);
        catalogueProduct.setQuantity(quantity);
        catalogueProduct.setShowcaseVariablePrice(showcasePrice);
        catalogueProduct.setShowcaseUnavailable(showcaseStatus);
        catalogueProduct.setShowcaseQuantity(showcaseQuantity);
        catalogueProduct.setGst(gst);
        catalogueProduct.setHsn(hsn);
        catalogueProduct.setUnavailable(status);
        catalogueAdapter.notifyItemChanged(position);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            onBackPressed();
          }
        }, 200);
      }
    };

    MapCallback updateStatusCallback = new MapCallback() {
      @Override
      public void onMap(HashMap<String, Object> data) {
        updateProduct((int) data.get("position"), (int) data.get("type"), (boolean) data.get("showcaseChecked"));
      }
    };
    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_right_in,
        R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out)
        .add(R.id.a_catalogue_container, UpdateCatalogueProductFragment.newInstance(
            productUpdate, itemChangeListener, updateStatusCallback, position))
        .addToBackStack(UpdateCatalogueProductFragment.class.getSimpleName()).commit();
    collapseToolbar();
  }

  private void showProgress() {
    // Each call creates a new dialog and overwrites progressDialog, so hideProgress only closes
    // the latest one.
    progressDialog = LoadingDialog.newInstance(null, context);
    progressDialog.show(getSupportFragmentManager(), null);
  }

  private void hideProgress() {
    // Dismisses only when the dialog is actually showing, so a second call, or a call before the
    // dialog exists, does nothing.
    if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
      progressDialog.dismiss();
    }
  }

  // The filter panel calls this with the chosen group's index. It stores the index, then opens the
  // filter type screen, which reads the group back through getSelectedFilter.
  public void setFilterIndex(int filterIndex) {
    this.filterIndex = filterIndex;
    showFilterType();
  }

  private void showFilterType() {
    FilterTypeFragment filterTypeFragment = FilterTypeFragment.newInstance(FilterTypeFragment.Theme.PURPLE);
    this.filterTypeFragment = filterTypeFragment;
    // commitAllowingStateLoss lets this run even after the activity state is saved, where commit
    // would throw.
    getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
        .add(R.id.a_catalogue_filter_container, filterTypeFragment).addToBackStack("filterTypeFrag").commitAllowingStateLoss();
  }

  // Clears every filter and tag and reloads from page 1.
  public void resetFilters() {
    filters.clear();
    fetchProducts(false, false);
    tags.clear();
    refreshTags();
  }

  // Hides the strip when there are no tags, and scrolls it toward the end so a newly added tag
  // comes into view.
  private void refreshTags() {
    if (tags.isEmpty()) {
      hideTags();
    } else {
      showTags();
    }
    tagsAdapter.setTags(tags);
    tagsRv.smoothScrollToPosition(tagsAdapter.getTagCount());
  }

  private void showTags() {
    tagsContainer.setVisibility(View.VISIBLE);
  }

  private void hideTags() {
    tagsContainer.setVisibility(View.GONE);
  }

  // Pops one entry and hides the backdrop.
  public void closeFilters() {
    getSupportFragmentManager().popBackStack();
    closeFilterBackdrop.setVisibility(View.GONE);
  }

  public void popFilterFragment() {
    getSupportFragmentManager().popBackStack();
  }

  public List<FilterGroup> getAvailableFilters() {
    return availableFilters;
  }

  // Needs setFilterIndex to have run first and availableFilters to be loaded.
  public FilterGroup getSelectedFilter() {
    return availableFilters.get(filterIndex);
  }

  // Clears the selected group's whole filter and reloads page 1. It then drops every tag whose key
  // matches the group name, ignoring case.
  public void removeFilterGroup() {
    FilterGroup filterGroup = availableFilters.get(filterIndex);
    String key = filterGroup.name;
    ActiveFilter activeFilter = null;
    LinkedHashSet<String> linkedHashSet = null;
    if (filters.containsKey(key)) {
      activeFilter = filters.get(key);
      linkedHashSet = activeFilter.getValueSet();
    }
    if (linkedHashSet != null) {
      filters.remove(key);
    }
    fetchProducts(false, false);

    List<FilterOptionRef> filtersToRemove = new ArrayList<>();
    for (FilterOptionRef filter : tags) {
      if (filter.key.equalsIgnoreCase(key)) {
        filtersToRemove.add(filter);
      }
    }
    tags.removeAll(filtersToRemove);
    refreshTags();
  }

  // Lets the toolbar scroll away with the list and snap back. collapseToolbar clears these flags
  // so the toolbar stays fixed while a fragment is open.
  private void expandToolbar() {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
    toolbar.setLayoutParams(params);
  }

  private void collapseToolbar() {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
    params.setScrollFlags(0);
    toolbar.setLayoutParams(params);
  }

  public HashMap<String, ActiveFilter> getFilters() {
    return filters;
  }

  private void hideToolbarButtons() {
    toolbarFilterBtn.setVisibility(View.GONE);
    toolbarSearchIcon.setVisibility(View.GONE);

  }

  private void showToolbarButtons() {
    toolbarFilterBtn.setVisibility(View.VISIBLE);
    toolbarSearchIcon.setVisibility(View.VISIBLE);
  }

  private void handleIntent(Intent intent) {
    // A missing query extra becomes empty. user_entered_query only sets the title, which falls
    // back to the catalogue title.
    query = intent.getStringExtra("query") != null ? intent.getStringExtra("query") : "";
    String name = intent.getStringExtra("user_entered_query");
    if (name != null && !name.isEmpty()) {
      toolbarTitle.setText(name);
    } else {
      toolbarTitle.setText(getString(R.string.catalogue_activity_title));
    }
    // url must be set here, because fetchProducts reads it before anything else.
    url = query;
    fetchProducts(false, false);
  }

  // Replaces the filter for request.query with the event's tags, or removes it when the tags are
  // empty, then reloads page 1.
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getFilterEvent(SearchRequest request) {
    if (request.tags.isEmpty()) {
      if (filters.containsKey(request.query)) filters.remove(request.query);
    } else filters.put(request.query, new ActiveFilter(request.tags));
    fetchProducts(false, false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void addRemoveTagsOnCheckChanged(SearchFilter searchFilter) {
    // Any value other than "add" removes the first tag matching the event's key and value.
    if (searchFilter.value.equalsIgnoreCase("add")) tags.add(searchFilter.category);
    else {
      for (Iterator<FilterOptionRef> it = tags.iterator(); it.hasNext(); ) {
        FilterOptionRef tag = it.next();
        if (tag.key.equalsIgnoreCase(searchFilter.category.key) && tag.value.equalsIgnoreCase(searchFilter.category.value)) {
          it.remove();
          break;
        }
      }
    }
    refreshTags();
  }

  // Removes one value from its filter and drops the filter once its value set is empty. It then
  // reloads page 1 and updates the tag strip.
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void removeTag(FilterOptionRef filter) {
    String key = filter.key;
    if (filters.keySet().contains(key)) {
      ActiveFilter activeFilter = filters.get(key);
      // This local tags is the filter's value set. It hides the tag list field only inside this
      // block; the loop below uses the field.
      LinkedHashSet<String> tags = activeFilter.getValueSet();
      tags.remove(filter.value);
      if (tags.isEmpty()) {
        filters.remove(key);
      }
    }
    fetchProducts(false, false);
    List<FilterOptionRef> filtersToRemove = new ArrayList<>();
    for (FilterOptionRef FilterTag : tags) {
      if (FilterTag.value.equalsIgnoreCase(filter.value)) {
        filtersToRemove.add(filter);
      }
    }
    tags.removeAll(filtersToRemove);
    refreshTags();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration is paired with onStop, so the subscriber methods run only while the activity is
    // started.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's up arrow acts like back, closing an open fragment first, or the activity when
    // none is open.
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new intent reruns the search with its own query and title; filters and tags are not
    // cleared here.
    handleIntent(intent);
  }

  // Rebuilds the footer from availableFilters. Groups with one option or already in filters are
  // skipped, the rest are sorted by priority, and only the first becomes the footer card. For
  // example, with groups A (priority 2) and B (priority 1), each with two options and neither
  // active, the footer shows B.
  private void updateFooterFilters() {
    visibleFilters.clear();
    if (filters.isEmpty()) {
      for (FilterGroup filter : availableFilters) {
        if (filter.options.size() > 1) visibleFilters.add(filter);
      }
    } else {
      Set<String> filterSet = filters.keySet();
      for (FilterGroup filter : availableFilters) {
        if (!filterSet.contains(filter.name) && filter.options.size() > 1) visibleFilters.add(filter);
      }
    }
    Collections.sort(visibleFilters, new Comparator() {
      @Override
      public int compare(Object lhs, Object rhs) {
        return compareGroups((FilterGroup) lhs, (FilterGroup) rhs);
      }

      public int compareGroups(FilterGroup lhs, FilterGroup rhs) {
        return lhs.priority.compareTo(rhs.priority);
      }
    });
    if (visibleFilters.size() > 0) {
      footer.setVisibility(View.VISIBLE);
      footerAdapter = new FooterAdapter(this, visibleFilters.get(0), 1);
      filterCards.setAdapter(footerAdapter);
    } else {
      footer.setVisibility(View.GONE);
    }

  }
}
