/*
 * Checks that the seller catalogue's search screen suggests queries from a history stored on the
 * device, not from the server. Each test seeds AppPrefs through history before the screen opens
 * and drives the screen reached by openFromCatalogue. It then reads the stored history back as
 * plain strings through savedHistory to compare their order. Looper and row helpers come from
 * SearchJobsTest.
 */
package tortalor.it.tortalor.search;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.models.SearchQuery;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.search.activities.SearchSuggestionsActivity;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.search.SearchJobsTest.home;
import static tortalor.it.tortalor.search.SearchJobsTest.idle;
import static tortalor.it.tortalor.search.SearchJobsTest.row;
import static tortalor.it.tortalor.search.SearchJobsTest.text;
import static tortalor.it.tortalor.search.SearchJobsTest.until;

/** Search suggestions in the seller's catalogue: recent searches kept on the device instead of server suggestions. */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seeds the stored history with one SearchQuery per argument, in argument order, so the first
     * argument comes first in the list.
     */
    private void history(String... queries) {
        List<SearchQuery> saved = new ArrayList<>();
        for (String query : queries) saved.add(new SearchQuery(query));
        AppPrefs.getInstance().saveSearchHistory(app, saved);
    }

    /**
     * Reads the history back in its stored order, so toString prints it as "[a, b, c]".
     */
    private List<String> savedHistory() {
        List<String> queries = new ArrayList<>();
        for (SearchQuery query : AppPrefs.getInstance().getSearchHistory(app)) queries.add(query.query);
        return queries;
    }

    /** Home, the catalogue, then its search icon. */
    private SearchSuggestionsActivity openFromCatalogue() {
        // home() signs in and lands on the home screen before the catalogue link is followed.
        DeepLinkRouter.openLink("catalogue", home());
        CatalogueActivity catalogue = App.follow(CatalogueActivity.class);
        catalogue.findViewById(R.id.a_catalogue_search_icon).performClick();
        return App.follow(SearchSuggestionsActivity.class);
    }

    @Test
    public void catalogueSearchMatchesRecentSearchesAndMovesThePickFirst() {
        history("steel pipe", "pvc pipe", "nails");
        SearchSuggestionsActivity suggestions = openFromCatalogue();
        RecyclerView list = (RecyclerView) suggestions.findViewById(R.id.a_ss_suggestions_rv);
        idle();
        // With nothing typed, all three saved queries are listed.
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) suggestions.findViewById(R.id.a_ss_search_input)).setText("Pipe");
        until(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is pvc pipe, the second of the two matches, in history order.
        assertEquals("pvc pipe", text(row(list, 1), R.id.v_ssc_text));

        row(list, 1).performClick();
        Intent catalogue = shadowOf(suggestions).getNextStartedActivity();
        assertEquals(CatalogueActivity.class.getName(), catalogue.getComponent().getClassName());
        // The picked query is sent both as the search query and as the typed text.
        assertEquals("pvc pipe", catalogue.getStringExtra("query"));
        assertEquals("pvc pipe", catalogue.getStringExtra("user_entered_query"));
        // The picked query moves to the front and the others keep their order: [steel pipe, pvc
        // pipe, nails] becomes [pvc pipe, steel pipe, nails].
        assertEquals("[pvc pipe, steel pipe, nails]", savedHistory().toString());
        // No server suggestion request went out for the typed text.
        assertTrue(App.requests("/android/v2/suggest/pipe").isEmpty());
    }

    @Test
    public void recentSearchesKeepTheNewestTen() {
        // Ten entries fill the history, with q1 first and q10 last.
        history("q1", "q2", "q3", "q4", "q5", "q6", "q7", "q8", "q9", "q10");
        SearchSuggestionsActivity suggestions = openFromCatalogue();
        EditText input = (EditText) suggestions.findViewById(R.id.a_ss_search_input);
        input.setText("elbow");
        // Submitting from the keyboard saves the typed query as the newest entry.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        List<String> saved = savedHistory();
        // The list stays at ten: elbow goes in front and q10 at the end falls off, so q9 ends up
        // last at index 9.
        assertEquals(10, saved.size());
        assertEquals("elbow", saved.get(0));
        assertEquals("q9", saved.get(9));
    }
}
