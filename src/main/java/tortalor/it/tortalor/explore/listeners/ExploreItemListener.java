/*
 * Callback for a picked explore item, giving its component id and its index.
 */
package tortalor.it.tortalor.explore.listeners;

import tortalor.it.tortalor.explore.model.ExploreItem;

public interface ExploreItemListener {
    void onExploreItemSelected(int componentId, ExploreItem exploreItem, int index);
}
