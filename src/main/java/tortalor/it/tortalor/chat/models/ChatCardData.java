/*
 * Carries the payload of a card shown in a chat, such as order, interest, product and rating
 * details. The two-argument constructors set type plus either interestId or address. Only address
 * is private, reached through getAddress.
 */
package tortalor.it.tortalor.chat.models;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

import tortalor.it.tortalor.order.models.Address;

@Parcel
public class ChatCardData {
    private Address address;
    public String type;
    public String orderId;
    public String interestId;
    /**
     * Both lists start empty rather than null, so a fresh card parcels with a count of 0.
     */
    public List<String> productIds = new ArrayList<>();
    public int rating;
    public List<String> ratingReasons = new ArrayList<>();
    public String orderStatus;
    public boolean showcase;
    public String expectedDate;
    public long endTime;
    public String message;

    public ChatCardData() {
    }

    public ChatCardData(String key, String value) {
        this.type = key;
        this.interestId = value;
    }

    public ChatCardData(String key, Address value) {
        this.type = key;
        this.address = value;
    }

    public Address getAddress() {
        return address;
    }
}
