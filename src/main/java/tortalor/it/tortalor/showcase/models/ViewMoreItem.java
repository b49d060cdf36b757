/*
 * Backs a view-more row: a count, an index and a flag that switches the label. For example, count
 * 3 reads "View 3 more" until setShowingAll(true) makes it read "View less".
 */
package tortalor.it.tortalor.showcase.models;

public class ViewMoreItem {
    private int count, index;
    private boolean showingAll;

    public ViewMoreItem(int count, int index) {
        this.count = count;
        this.index = index;
        this.showingAll = false;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return showingAll ? "View less" : "View " + count + " more";
    }

    public int getIndex() {
        return index;
    }

    public boolean isShowingAll() {
        return showingAll;
    }

    public void setShowingAll(boolean showingAll) {
        this.showingAll = showingAll;
    }
}
