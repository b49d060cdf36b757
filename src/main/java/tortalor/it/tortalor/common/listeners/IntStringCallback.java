/*
 * Callback interface passing an int code along with a string message.
 */
package tortalor.it.tortalor.common.listeners;

public interface IntStringCallback {
    void onIntString(int code, String message);
}
