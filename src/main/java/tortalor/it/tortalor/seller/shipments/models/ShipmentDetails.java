/*
 * Package size, weight and payment terms of a shipment. Gson reads and writes it as JSON, and
 * Parceler makes it Parcelable. Only cashToCollect and orderValue carry SerializedName; the other
 * fields use their own names as JSON keys. One constructor gives the full description with payment
 * mode, and a lighter one takes just order value and cash to collect. getVolumetricWeight derives
 * a figure from the three dimensions through AppUtils.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import tortalor.it.tortalor.utils.AppUtils;

@Parcel
public class ShipmentDetails {

    /**
     * String values meant for paymentMode. Nothing in this class checks paymentMode against them,
     * so any string is kept as given.
     */
    public static final String MODE_PREPAID = "Prepaid";
    public static final String MODE_COD = "COD";
    @SerializedName("cashToCollect")
    private float cashToCollect;
    @SerializedName("orderValue")
    private float orderValue;

    /**
     * These have no SerializedName, so they map to the JSON keys weight, length, breadth and
     * height by field name.
     */
    private float weight;
    private float length;
    private float breadth;
    private float height;

    private String paymentMode;

    /**
     * Leaves cashToCollect at 0. It can be set afterwards with setCashToCollect.
     */
    public ShipmentDetails(float weight, float length, float breadth, float height, float orderValue, String paymentMode) {
        this.weight = weight;
        this.length = length;
        this.breadth = breadth;
        this.height = height;
        this.orderValue = orderValue;
        this.paymentMode = paymentMode;
    }

    public ShipmentDetails() {

    }

    /**
     * Sets only the two money fields. The dimensions stay 0 and paymentMode stays null, so
     * getVolumetricWeight then passes zeros to AppUtils.
     */
    public ShipmentDetails(float orderValue, float cashCollect) {
        this.orderValue = orderValue;
        this.cashToCollect = cashCollect;
    }

    public void setCashToCollect(float cashToCollect) {
        this.cashToCollect = cashToCollect;
    }

    public float getWeight() {
        return weight;
    }

    public float getLength() {
        return length;
    }

    public float getBreadth() {
        return breadth;
    }

    public float getHeight() {
        return height;
    }

    public float getOrderValue() {
        return orderValue;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    /**
     * Passes length, breadth and height, in that order, to AppUtils.calculateChargeableWeight. The
     * weight field plays no part.
     */
    public float getVolumetricWeight() {
        return AppUtils.calculateChargeableWeight(length, breadth, height);
    }

    public float getCashToCollect() {
        return cashToCollect;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setBreadth(float breadth) {
        this.breadth = breadth;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOrderValue(float orderValue) {
        this.orderValue = orderValue;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
}
