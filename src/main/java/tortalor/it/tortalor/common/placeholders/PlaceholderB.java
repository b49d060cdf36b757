/*
 * Empty class with no members of its own; it holds no state.
 */
package tortalor.it.tortalor.common.placeholders;

public class PlaceholderB
{
}
