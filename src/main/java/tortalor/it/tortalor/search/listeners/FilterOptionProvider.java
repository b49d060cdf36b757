/*
 * Handed by a filter type screen to its FilterTypeAdapter; it declares no methods.
 */
package tortalor.it.tortalor.search.listeners;

public interface FilterOptionProvider {
}
