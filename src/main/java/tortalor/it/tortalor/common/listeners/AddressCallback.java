/*
 * Callback interface delivering an Address to the implementer through onAddress.
 */
package tortalor.it.tortalor.common.listeners;

import tortalor.it.tortalor.order.models.Address;

public interface AddressCallback {
    void onAddress(Address address);
}
