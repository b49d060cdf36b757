/*
 * Callback interface reporting a single int position through onPosition to implementers.
 */
package tortalor.it.tortalor.common.listeners;

public interface PositionCallback
{
    void onPosition(int position);
}
