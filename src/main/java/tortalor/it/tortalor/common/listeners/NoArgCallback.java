/*
 * Callback interface signalling an action that carries no data, via onAction.
 */
package tortalor.it.tortalor.common.listeners;

public interface NoArgCallback
{
    void onAction();
}
