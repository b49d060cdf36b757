/*
 * Callback interface passing a data string together with a second, extra string.
 */
package tortalor.it.tortalor.common.listeners;

public interface StringPairCallback
{
    void onStringPair(String data, String extraData);
}
