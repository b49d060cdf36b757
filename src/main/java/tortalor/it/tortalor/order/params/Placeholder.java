/*
 * Empty class with no state or behaviour; instances differ only by identity.
 */
package tortalor.it.tortalor.order.params;

public class Placeholder {
}
