/*
 * Callback interface handing one String to the implementer through onString.
 */
package tortalor.it.tortalor.common.listeners;

public interface StringCallback
{
    void onString(String data);
}
