/*
 * Immutable holder for a single title string, set once at construction.
 */
package tortalor.it.tortalor.common.models;

public class TitleModel {
    private String title;

    public TitleModel(String title)
    {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
