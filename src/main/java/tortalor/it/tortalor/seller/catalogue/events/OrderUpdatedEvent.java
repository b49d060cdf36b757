package tortalor.it.tortalor.seller.catalogue.events;

/**
 * Event posted after an order update; the field carries the poster's order type, compared against
 * each tab's own type.
 */
public class OrderUpdatedEvent {

    private String orderId;

    public OrderUpdatedEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
