/*
 * Callback interface handing a single int, newPosition, to the implementer.
 */
package tortalor.it.tortalor.common.listeners;

public interface IntCallback
{
    void onInt(int newPosition);
}
