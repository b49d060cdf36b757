/*
 * Holds one phone string. Gson reads it under "phone", Parceler parcels it through its wrapper,
 * and toMap writes it out under the same key.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * The PayTM number a seller takes payments on.
 */
@Parcel
public class OrderPayTMDetails {
    @SerializedName("phone")
    String phone;

    public OrderPayTMDetails() {
    }

    public OrderPayTMDetails(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("phone", phone);
        return result;
    }
}
