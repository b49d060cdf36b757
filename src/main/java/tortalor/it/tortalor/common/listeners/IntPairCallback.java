/*
 * Callback interface passing a group position and a child position together.
 */
package tortalor.it.tortalor.common.listeners;

public interface IntPairCallback {
    void onIntPair(int groupPosition, int childPosition);
}
