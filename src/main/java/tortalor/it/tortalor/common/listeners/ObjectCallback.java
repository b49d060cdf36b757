/*
 * Callback interface handing an arbitrary Object to the implementer via onObject.
 */
package tortalor.it.tortalor.common.listeners;

public interface ObjectCallback
{
    void onObject(Object newObject);
}
