/*
 * Carries the order type of the tab whose order was just updated, for EventBus subscribers.
 */
package tortalor.it.tortalor.seller.catalogue.events;

public class OrderUpdatedEvent {

    private String orderType;

    public OrderUpdatedEvent(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }
}
