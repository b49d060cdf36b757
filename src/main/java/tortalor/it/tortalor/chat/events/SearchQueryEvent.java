/*
 * Carries a chat search query from the selection screen to subscribers over EventBus.
 */
package tortalor.it.tortalor.chat.events;

public class SearchQueryEvent {

    /**
     * The submitted query, or "" when the search box is closed.
     */
    public String text;

    public SearchQueryEvent(String text) {
        this.text = text;
    }
}
