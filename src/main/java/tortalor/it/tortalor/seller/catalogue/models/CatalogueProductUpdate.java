/*
 * Holds a fixed snapshot of one catalogue product for updating. It keeps the ids, name and image,
 * and the regular price, quantity and unavailable flag. It keeps a second price, quantity and flag
 * for the showcase, plus the GST rate, the HSN code and the list position. The @Parcel annotation
 * lets Parceler carry it between Android components. Values are set only through the constructor
 * and read through getters, and the parcel wrapper uses both when writing and rebuilding.
 */
package tortalor.it.tortalor.seller.catalogue.models;

import org.parceler.Parcel;

import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.VariablePrice;

@Parcel
public class CatalogueProductUpdate {
    private String id;
    private String name;
    private String imageUrl;
    private String productId;
    private VariablePrice variablePrice;
    private Quantity quantity;
    private boolean unavailable;
    private int position;

    private VariablePrice showcaseVariablePrice;
    private boolean showcaseUnavailable;
    private Quantity showcaseQuantity;

    /**
     * gst is a boxed Float so that a missing rate stays null rather than 0. The parcel form marks
     * that case separately.
     */
    private Float gst;
    private String hsn;

    /**
     * Argument order differs from field order: showcaseQuantity comes before showcaseUnavailable,
     * so check positions when calling.
     */
    public CatalogueProductUpdate(String id, String name, String imageUrl, String productId,
                                  VariablePrice variablePrice, Quantity quantity, boolean unavailable,
                                  int position, VariablePrice showcaseVariablePrice, Quantity showcaseQuantity,
                                  boolean showcaseUnavailable, Float gst, String hsn) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.productId = productId;
        this.variablePrice = variablePrice;
        this.quantity = quantity;
        this.unavailable = unavailable;
        this.position = position;
        this.showcaseVariablePrice = showcaseVariablePrice;
        this.showcaseUnavailable = showcaseUnavailable;
        this.showcaseQuantity = showcaseQuantity;
        this.gst = gst;
        this.hsn = hsn;
    }

    public String getId() {
        return id;
    }

    public VariablePrice getVariablePrice() {
        return variablePrice;
    }

    public VariablePrice getShowcaseVariablePrice() {
        return showcaseVariablePrice;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public Quantity getShowcaseQuantity() {
        return showcaseQuantity;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isShowcaseUnavailable() {
        return showcaseUnavailable;
    }

    public Float getGst() {
        return gst;
    }

    public String getHsn() {
        return hsn;
    }
}
