/*
 * Lets the user type a query and then shows either live suggestions from the server or matches
 * from the saved recent searches, and leaves by finishing itself and routing a deep link. onCreate
 * reads the intent extras, then calls setupViews to theme the screen and wire the list,
 * adapter and listeners. Each text change cancels the pending refresh and reposts it 500 ms later,
 * so refreshSuggestions runs only after typing pauses. It either filters the history locally or
 * enqueues a Retrofit call whose callbacks switch the list, error and no-internet views.
 * performSearch updates the stored history, capped at 10 entries with the newest first, before
 * routing.
 */
package tortalor.it.tortalor.search.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.models.SearchQuery;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.search.adapters.SearchSuggestionsAdapter;
import tortalor.it.tortalor.search.models.SearchSuggestion;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * search suggestions for showcase items, as well as all items catalogue view</br>
 * type of search is determined by {@link #isShowcase}</br>
 * behaviour of search is determined by {@see suggestionType} parameter: 0 = real time search
 * suggestions, 1 = recent search history
 * */

public class SearchSuggestionsActivity extends InAppActivity {

    @BindView(R.id.a_ss_search_bg)
    View mSearchBackgroundView;

    @BindView(R.id.a_ss_search_icon)
    FrameLayout mSearchIcon;

    @BindView(R.id.a_ss_search_input)
    EditText searchInput;

    @BindView(R.id.a_ss_suggestions_rv)
    RecyclerView suggestionsRv;

    @BindView(R.id.a_ss_loader)
    CircularProgressBar loader;

    @BindView(R.id.a_ss_error)
    LinearLayout errorView;

    @BindView(R.id.a_ss_no_internet)
    LinearLayout noInternetView;

    /**
     * Created in setupViews and used by onTextChanged to delay refreshes on the thread that
     * created it.
     */
    Handler handler;

    /**
     * The one pending refresh task; removing and reposting it restarts the 500 ms wait.
     */
    Runnable refreshRunnable;

    /**
     * Chooses the theme and hint, is passed to suggestProducts, and adds "?showcase=true"
     * to typed searches.
     */
    private boolean isShowcase;

    /**
     * Built in setupViews from the list for the current mode; the click listener reads from
     * that same list.
     */
    private SearchSuggestionsAdapter adapter;

    /*
     * 0 = search suggestions during search
     * 1 = recent searches
     * */
    private int suggestionType = 0;

    /**
     * Loaded from AppPrefs only when suggestionType is 1; only the mode-1 branches read it.
     */
    private List<SearchQuery> recentSearches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_suggestions);
        // Binding must follow setContentView because it searches the inflated layout, and it must
        // come before setupViews, which uses the bound fields.
        ButterKnife.bind(this);

        // Without the extra the screen shows live suggestions (0).
        if (getIntent() != null) suggestionType = getIntent().getIntExtra("suggestionType", 0);

        isShowcase = getIntent().getBooleanExtra("isShowcase", false);

        // Runs after suggestionType and isShowcase are read, since it picks the adapter and theme
        // from them.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the text fires onTextChanged with empty input: in mode 0 this empties and hides
        // the list, in mode 1 it refreshes at once and shows the whole history, because every
        // query contains the empty string.
        if (searchInput != null) {
            searchInput.getText().clear();
            searchInput.clearFocus();
            searchInput.requestFocus();
            errorView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations closes the screen with no exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * sets up the search bar theme, the suggestions list and the input listeners
     * */
    private void setupViews() {

        // Only the showcase branch sets the status bar colour; the other branch leaves it as it
        // is.
        if (isShowcase) {
            AppUtils.getInstance().setStatusBarColor(this, R.color.green_tealish_dark);
            mSearchBackgroundView.setBackground(ContextCompat.getDrawable(this, R.drawable.green_tealish_bg));
            mSearchIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.green_tealish_circle_bg));
            searchInput.setHint(getString(R.string.search_showcase));
        } else {
            mSearchBackgroundView.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient));
            mSearchIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.primary_purple_circle_bg));
            searchInput.setHint(getString(R.string.search));
        }

        findViewById(R.id.a_ss_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the error or no-internet view retries a refresh for the text currently in the
        // input.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSuggestions();
            }
        });

        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSuggestions();
            }
        });

        suggestionsRv.setLayoutManager(new LinearLayoutManager(this));

        // pos indexes the adapter's list for the current mode: in mode 0 the suggestion's URL is
        // searched with fromList true, in mode 1 the saved query text is searched.
        final IntCallback listener = new IntCallback() {
            @Override
            public void onInt(int pos) {
                if (suggestionType == 0) {
                    performSearch(adapter.getSearchTerms().get(pos).getUrl(), true);
                } else if (suggestionType == 1) {
                    performSearch(adapter.getSuggestions().get(pos).query, false);
                }
            }
        };

        if (suggestionType == 0) adapter = new SearchSuggestionsAdapter(new ArrayList<SearchSuggestion>(), listener, this);
        else if (suggestionType == 1) {
            recentSearches = AppPrefs.getInstance().getSearchHistory(SearchSuggestionsActivity.this);
            adapter = new SearchSuggestionsAdapter(this, recentSearches, listener);
        }

        suggestionsRv.setAdapter(adapter);

        // Created on the UI thread, so the delayed runnable also runs there and may change views.
        handler = new Handler();

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshSuggestions();
            }
        };

        findViewById(R.id.a_ss_search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(searchInput.getText().toString(), false);
            }
        });

        // Any editor action, whatever its actionId, starts a search; returning true marks the
        // event as handled.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                performSearch(searchInput.getText().toString(), false);
                return true;
            }
        });
    }

    @OnTextChanged(value = R.id.a_ss_search_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable s) {
        // Cancelling first means only the last edit of a burst refreshes: typing "abc" quickly
        // posts three times, but only the post made after 'c' runs, 500 ms later.
        handler.removeCallbacks(refreshRunnable);
        // Empty input is handled immediately, with no delay and no network call.
        if (searchInput.getText().toString().isEmpty()) {
            if (suggestionType == 0) {
                adapter.clearSearchTerms();
                suggestionsRv.setVisibility(View.GONE);
            } else if (suggestionType == 1) {
                refreshSuggestions();
            }
        } else handler.postDelayed(refreshRunnable, 500);
    }

    /**
     * On an empty list the view is hidden but the adapter keeps its previous terms, because
     * setSearchTerms is only called when terms is non-empty.
     */
    private void showSuggestions(List<SearchSuggestion> terms) {
        loader.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (terms.size() == 0) {
            suggestionsRv.setVisibility(View.GONE);
        } else {
            suggestionsRv.setVisibility(View.VISIBLE);
            adapter.setSearchTerms(terms);
        }
    }

    /**
     * refreshes the suggestions for the current input: filters the recent searches
     * (suggestionType = 1) or fetches real time search suggestions
     * */
    private void refreshSuggestions() {

        // History mode filters locally and never touches the network.
        if (suggestionType == 1) {
            filterRecentSearches();
            return;
        }

        // Offline, suggestions already on screen stay visible; the no-internet view appears only
        // when there are none, and no request is sent.
        if (!AppUtils.getInstance().isNetworkConnected(SearchSuggestionsActivity.this)) {
            if (adapter.getSearchTerms().size() == 0) {
                loader.setVisibility(View.GONE);
                suggestionsRv.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                loader.setVisibility(View.GONE);
                suggestionsRv.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
            }
            return;
        }

        // The loader stays hidden in both branches, and earlier suggestions remain visible while
        // the new request is in flight.
        if (adapter.getSearchTerms().size() == 0) {
            suggestionsRv.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        } else {
            suggestionsRv.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        }

        Call<List<SearchSuggestion>> call = TortalorApi.getInstance(ApiConfig.baseUrl, SearchSuggestionsActivity.this).suggestProducts(searchInput.getText().toString(), isShowcase);
        call.enqueue(new Callback<List<SearchSuggestion>>() {
            @Override
            public void onResponse(Call<List<SearchSuggestion>> call, Response<List<SearchSuggestion>> response) {
                // The callback can arrive after performSearch has finished the activity, so views
                // are left alone once it is finishing.
                if (SearchSuggestionsActivity.this.isFinishing()) return;
                if (response.isSuccessful()) {
                    List<SearchSuggestion> terms = response.body();
                    showSuggestions(terms);
                } else {
                    loader.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<SearchSuggestion>> call, Throwable t) {
                if (SearchSuggestionsActivity.this.isFinishing()) return;
                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void performSearch(String query, boolean fromList) {

        // The "existing" extra takes precedence over suggestionType and routes to "existing/"
        // followed by the query.
        if (getIntent().getBooleanExtra("existing", false)) {
            finish();
            DeepLinkRouter.openLink("existing/" + query, this);
        } else if (suggestionType == 0) {
            HashMap<String, String> extras = new HashMap<>();
            String url = "search/" + query;
            if (!fromList) {
                extras.put("user_entered_query", searchInput.getText().toString());
                if (isShowcase) {
                    url = "search/" + query + "?showcase=true";
                } else {
                    url = "search/" + query;
                }
            }
            // finish is called before routing, so this screen does not stay behind the one that is
            // opened.
            finish();
            DeepLinkRouter.openLinkWithExtras(url, this, extras);
        } else if (suggestionType == 1) {
            SearchQuery q = new SearchQuery(query);
            // Finding and removing a duplicate relies on SearchQuery's equality, so a repeated
            // query moves to the front instead of appearing twice.
            if (recentSearches.contains(q)) {
                recentSearches.remove(q);
            }
            // With 10 entries the oldest, at index 9, is dropped before the new query is inserted
            // at index 0: [q1..q10] becomes [new, q1..q9]. If a duplicate was removed above, the
            // size is already 9 and nothing else is dropped.
            if (recentSearches.size() == 10) {
                recentSearches.remove(9);
            }
            recentSearches.add(0, q);
            // The history is saved before routing, so the next visit to this screen shows it.
            AppPrefs.getInstance().saveSearchHistory(SearchSuggestionsActivity.this, recentSearches);

            HashMap<String, String> extras = new HashMap<>();
            extras.put("user_entered_query", query);

            finish();
            DeepLinkRouter.openLinkWithExtras("catalogue/" + query, this, extras);
        }
    }

    /**
     * only called for recent searches (suggestionType = 1)
     * */
    private void filterRecentSearches() {
        // The input and each stored query are both lowercased before the substring match: input
        // "Pipe" becomes "pipe", which matches "steel pipe" and "Pipe fittings". With no matches
        // the list is hidden and the adapter keeps its previous
        // suggestions.
        List<SearchQuery> suggestions = new ArrayList<>();
        for (int i = 0; i < recentSearches.size(); i++) {
            if (recentSearches.get(i).query.toLowerCase().contains(searchInput.getText().toString().toLowerCase())) {
                suggestions.add(recentSearches.get(i));
            }
        }
        if (suggestions.size() == 0) {
            suggestionsRv.setVisibility(View.GONE);
        } else {
            suggestionsRv.setVisibility(View.VISIBLE);
            adapter.setSuggestions(suggestions);
        }
    }
}
