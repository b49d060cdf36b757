/*
 * Empty class with no fields or methods; it carries no data at all.
 */
package tortalor.it.tortalor.common.models;

public class PlaceholderModel
{
}
