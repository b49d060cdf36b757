/*
 * Has no fields, so Gson maps any JSON object onto it and drops every key.
 */
package tortalor.it.tortalor.seller.shipments.models;

public class EmptyShipmentResponse {
}
