package tortalor.it.tortalor.search.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.models.SearchQuery;
import tortalor.it.tortalor.search.models.SearchSuggestion;

/**
 * One row of the suggestion list: a server suggestion or a recent search. Tapping the row reports
 * its adapter position to the listener.
 */
public class SearchSuggestionsCardViewHolder extends RecyclerView.ViewHolder {

    MyTextView suggestionText;

    public SearchSuggestionsCardViewHolder(View itemView, final IntCallback listener) {
        super(itemView);
        suggestionText = (MyTextView) itemView.findViewById(R.id.v_ssc_text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips clicks that arrive while the row has no position.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onInt(getAdapterPosition());
                }
            }
        });
    }

    public void bind(SearchSuggestion suggestion, Context context) {
        suggestionText.setText(suggestion.getName());
    }

    public void bind(SearchQuery searchQuery, Context context) {
        suggestionText.setText(searchQuery.query);
    }
}
