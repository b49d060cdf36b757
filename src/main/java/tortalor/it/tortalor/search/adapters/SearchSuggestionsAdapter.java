/*
 * Lists search suggestions in one of two modes fixed by the constructor: mode 0 shows
 * SearchSuggestion terms and mode 1 shows SearchQuery entries. Both modes inflate the same card
 * layout into a SearchSuggestionsCardViewHolder that gets the IntCallback listener.
 * onBindViewHolder then calls the holder's bind overload for the mode's item type. The setters
 * swap in a new list and refresh the view, while clearSearchTerms empties the current terms list
 * in place.
 */
package tortalor.it.tortalor.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.models.SearchQuery;
import tortalor.it.tortalor.search.models.SearchSuggestion;
import tortalor.it.tortalor.search.viewHolders.SearchSuggestionsCardViewHolder;

public class SearchSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0 for terms, 1 for queries. Only the constructors set it.
     */
    private int mode;

    private List<SearchSuggestion> searchTerms;
    private List<SearchQuery> suggestions;

    private Context context;
    private IntCallback listener;


    public SearchSuggestionsAdapter(List<SearchSuggestion> terms, IntCallback listener, Context context) {
        this.searchTerms = terms;
        this.context = context;
        this.mode = 0;
        this.listener = listener;
    }

    public SearchSuggestionsAdapter(Context context, List<SearchQuery> suggestions, IntCallback listener) {
        this.suggestions = suggestions;
        this.context = context;
        this.mode = 1;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_suggestion_card, parent, false);

        if (mode == 0) {
            return new SearchSuggestionsCardViewHolder(view, listener);
        } else if (mode == 1) {
            return new SearchSuggestionsCardViewHolder(view, listener);
        }
        // Any other mode returns null, but the constructors only set 0 or 1.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (mode == 0) {
            ((SearchSuggestionsCardViewHolder) holder).bind(searchTerms.get(position), context);
        } else if (mode == 1) {
            ((SearchSuggestionsCardViewHolder) holder).bind(suggestions.get(position), context);
        }
    }

    @Override
    public int getItemCount() {
        // Counts searchTerms whenever that list is non-null, whatever the mode. Otherwise it
        // counts suggestions, which must then be set.
        if (searchTerms != null)
            return searchTerms.size();
        else
            return suggestions.size();
    }

    public void setSearchTerms(List<SearchSuggestion> searchTerms) {
        this.searchTerms = searchTerms;
        notifyDataSetChanged();
    }

    public void setSuggestions(List<SearchQuery> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    public List<SearchSuggestion> getSearchTerms() {
        return searchTerms;
    }

    public List<SearchQuery> getSuggestions() {
        return suggestions;
    }

    /**
     * Empties the list the caller passed in and does not notify, so the caller must refresh the
     * adapter.
     */
    public void clearSearchTerms() {
        searchTerms.clear();
    }
}
