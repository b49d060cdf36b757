/*
 * Wraps one Integer count, which is null until something assigns it.
 */
package tortalor.it.tortalor.order.params;

public class CountHolder {
    public Integer count;
}
