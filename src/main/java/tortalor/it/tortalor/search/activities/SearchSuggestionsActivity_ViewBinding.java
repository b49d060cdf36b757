/*
 * Binds SearchSuggestionsActivity's views by id and attaches a TextWatcher to the search input
 * that passes each afterTextChanged event to the activity's onTextChanged. The input view and its
 * watcher are kept so that unbind can detach that exact listener, after which edits no longer
 * reach the activity. A second unbind throws.
 */
package tortalor.it.tortalor.search.activities;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class SearchSuggestionsActivity_ViewBinding implements Unbinder {
    private SearchSuggestionsActivity target;
    private View view2;
    /**
     * The same instance that was added must be passed to removeTextChangedListener, so it is
     * stored here.
     */
    private TextWatcher view2TextWatcher;

    public SearchSuggestionsActivity_ViewBinding(SearchSuggestionsActivity searchSuggestionsActivity, View view) {
        this.target = searchSuggestionsActivity;
        // Looked up as a plain View first because it serves both the field and the listener;
        // castView then checks it is an EditText.
        view2 = Utils.findRequiredView(view, R.id.a_ss_search_input, "field 'searchInput' and method 'onTextChanged'");
        searchSuggestionsActivity.searchInput = Utils.castView(view2, R.id.a_ss_search_input, "field 'searchInput'", EditText.class);
        view2TextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                searchSuggestionsActivity.onTextChanged(editable);
            }

            // Only afterTextChanged forwards, to match the AFTER_TEXT_CHANGED callback declared on
            // the activity method; the other two callbacks do nothing.
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        };
        ((TextView) view2).addTextChangedListener(view2TextWatcher);
        // mSearchBackgroundView is bound without a cast because its field is declared as a plain
        // View.
        searchSuggestionsActivity.mSearchBackgroundView = Utils.findRequiredView(view, R.id.a_ss_search_bg, "field 'mSearchBackgroundView'");
        searchSuggestionsActivity.mSearchIcon = Utils.findRequiredViewAsType(view, R.id.a_ss_search_icon, "field 'mSearchIcon'", FrameLayout.class);
        searchSuggestionsActivity.suggestionsRv = Utils.findRequiredViewAsType(view, R.id.a_ss_suggestions_rv, "field 'suggestionsRv'", RecyclerView.class);
        searchSuggestionsActivity.loader = Utils.findRequiredViewAsType(view, R.id.a_ss_loader, "field 'loader'", CircularProgressBar.class);
        searchSuggestionsActivity.errorView = Utils.findRequiredViewAsType(view, R.id.a_ss_error, "field 'errorView'", LinearLayout.class);
        searchSuggestionsActivity.noInternetView = Utils.findRequiredViewAsType(view, R.id.a_ss_no_internet, "field 'noInternetView'", LinearLayout.class);
    }

    public void unbind() {
        // A null target means bindings were already cleared, so a repeat call throws before
        // detaching anything.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        ((TextView) this.view2).removeTextChangedListener(this.view2TextWatcher);
        this.view2TextWatcher = null;
        this.view2 = null;
    }
}
