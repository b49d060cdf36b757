/*
 * Models a postal address with a contact name, phone and warehouse flag, and renders it for
 * display in several forms. Gson fills the fields by their serialized names, Parceler parcels them
 * through the matching wrapper, and toMap writes the same keys back out. The transient selected
 * flag is kept out of all three. The display helpers skip empty parts so partial addresses still
 * read cleanly, and isValid defines which parts are required.
 */
package tortalor.it.tortalor.order.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * A postal address with its contact name and phone, filled by Gson, parcelled inside chat cards and
 * written to Firebase and request bodies through toMap under the same keys.
 */
@Parcel
public class Address {
    /**
     * Accepts either "id" or "_id" when reading JSON. Gson writes the field back as "id".
     */
    @SerializedName(value = "id", alternate = {"_id"})
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("address")
    String address;
    @SerializedName("landmark")
    String landmark;
    @SerializedName("city")
    String city;
    @SerializedName("state")
    String state;
    @SerializedName("pincode")
    String pincode;
    @SerializedName("phone")
    String phone;
    /**
     * If the key is missing from the JSON, the field stays false, the default for a boolean field.
     */
    @SerializedName("warehouse")
    boolean warehouse;
    // UI selection in address lists, never sent.
    transient boolean selected;

    public Address() {
    }

    /**
     * Leaves warehouse and selected at false.
     */
    public Address(String id, String name, String address, String landmark, String city, String state, String pincode, String phone) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.landmark = landmark;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isWarehouse() {
        return warehouse;
    }

    public void setWarehouse(boolean warehouse) {
        this.warehouse = warehouse;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Street, landmark, city and state joined by commas, then " - pincode"; empty parts are left out.
     */
    public String getAddressString() {
        // Example: street "A", landmark empty, city "C", state "S" and pincode "P" give "A, C, S -
        // P". With only the pincode set, the result is "P", because a separator is added only
        // after earlier text.
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{address, landmark, city, state}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) builder.append(", ");
                builder.append(part);
            }
        }
        if (!TextUtils.isEmpty(pincode)) {
            if (builder.length() > 0) builder.append(" - ");
            builder.append(pincode);
        }
        return builder.toString();
    }

    public String getAddressStringWithNameAndPhone() {
        StringBuilder builder = new StringBuilder();
        // Every part is optional. With no name and no phone this equals getAddressString, and with
        // everything empty it returns an empty string.
        if (!TextUtils.isEmpty(name)) builder.append(name).append("\n");
        builder.append(getAddressString());
        if (!TextUtils.isEmpty(phone)) builder.append("\n").append(phone);
        return builder.toString();
    }

    public String getCityAndState() {
        // With no city, a null state gives "" instead of null. City "C" with state "S" gives "C,
        // S", and with an empty state just "C".
        if (TextUtils.isEmpty(city)) return state != null ? state : "";
        return TextUtils.isEmpty(state) ? city : city + ", " + state;
    }

    public String getCityAndStateWithNewLine() {
        // Makes the same choices as getCityAndState, but puts the state on its own line after the
        // comma.
        if (TextUtils.isEmpty(city)) return state != null ? state : "";
        return TextUtils.isEmpty(state) ? city : city + ",\n" + state;
    }

    /**
     * True when name, street, city, state, pincode and phone are all filled; a new Address() is not valid.
     */
    public boolean isValid() {
        // Landmark is the only text field that is not required.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(city)
                && !TextUtils.isEmpty(state) && !TextUtils.isEmpty(pincode) && !TextUtils.isEmpty(phone);
    }

    public Map<String, Object> toMap() {
        // Keys match the JSON names, with id always under "id". Null fields are still stored as
        // null values, which HashMap allows, and selected is left out.
        HashMap<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("name", name);
        result.put("address", address);
        result.put("landmark", landmark);
        result.put("city", city);
        result.put("state", state);
        result.put("pincode", pincode);
        result.put("phone", phone);
        result.put("warehouse", warehouse);
        return result;
    }
}
