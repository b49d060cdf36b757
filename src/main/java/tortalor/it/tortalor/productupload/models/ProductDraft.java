/*
 * A Gson model of a product being edited for upload. The constructor creates every collection and
 * one blank billed tier. copy() builds an independent draft with fresh PriceTier objects and sets
 * copy to true. convertProduct fills a draft from an existing Product, covering images, lot size,
 * GST-adjusted price tiers, HSN and GST, extra details and highlights.
 */
package tortalor.it.tortalor.productupload.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.ProductAdditionalInfo;
import tortalor.it.tortalor.product.models.ProductDetail;
import tortalor.it.tortalor.product.models.ProductImage;
import tortalor.it.tortalor.product.models.VariablePrice;
import tortalor.it.tortalor.utils.AppUtils;

public class ProductDraft {
    @SerializedName("productId")
    public String id;
    @SerializedName("subCategory")
    public String category_ref;
    public String category;
    public String subcategory;
    public String coverPicLocal;
    @SerializedName("coverPic")
    public String coverPic;
    @SerializedName("name")
    public String productName;
    @SerializedName("lotSize")
    public String lotSize;
    @SerializedName("hsn")
    public String hsnCode;
    @SerializedName("gst")
    public String gstRate;

    @SerializedName("additionalInfo")
    public Map<String, Object> additionalInfo;
    @SerializedName("highlights")
    public List<String> highlights;

    /**
     * These keys store the return period and warranty inside additionalInfo.
     */
    public static final String WARRANTY_DB_KEY ="sellerWarranty";
    public static final String RETURN_DB_KEY ="returnInDays";


    @SerializedName("imageUrl")
    public Collection<String> imageUrl;
    public List<String> localImageUrl;
    /**
     * Maps each local image path to its uploaded URL.
     */
    public Map<String, String> imageCloudinaryUrls;

    @SerializedName("billedPrice")
    public List<PriceTier> billedPrice;
    @SerializedName("unbilledPrice")
    public List<PriceTier> unbilledPrice;

    @SerializedName("showcaseUnavailable")
    public boolean showcaseUnavailable;
    @SerializedName("unavailable")
    public boolean unavailable;
    public boolean customDetails;

    public boolean copy =false;

    public ProductDraft copy(){
        ProductDraft draft = new ProductDraft();
        draft.id= this.id;
        draft.category_ref = this.category_ref;
        draft.category= this.category;
        draft.subcategory= this.subcategory;
        draft.coverPicLocal = this.coverPicLocal;
        draft.coverPic= this.coverPic;
        draft.productName= this.productName;
        draft.lotSize= this.lotSize;
        draft.hsnCode = this.hsnCode;
        draft.gstRate = this.gstRate;
        draft.showcaseUnavailable = this.showcaseUnavailable;
        draft.unavailable = this.unavailable;
        draft.customDetails = this.customDetails;
        // Appends into the empty lists and maps made by the new draft's constructor.
        draft.imageUrl.addAll(this.imageUrl);
        // billedPrice is replaced rather than appended to, so the constructor's blank tier is not
        // carried into the copy.
        draft.billedPrice = new ArrayList<>();
        for(PriceTier tier : this.billedPrice){
            draft.billedPrice.add(new PriceTier(tier));
        }
        for(PriceTier tier : this.unbilledPrice){
            draft.unbilledPrice.add(new PriceTier(tier));
        }
        for(String item : this.localImageUrl){
            draft.localImageUrl.add(item);
        }
        // The map itself is new, but its values are shared with the source draft.
        for(Map.Entry<String, Object> entry : this.additionalInfo.entrySet()){
            draft.additionalInfo.put(entry.getKey(), entry.getValue());
        }
        for(String item : this.highlights){
            draft.highlights.add(item);
        }
        // With no upload mapping, each local path maps to itself, so localImageUrl [u1, u2] gives
        // {u1: u1, u2: u2}.
        if(this.imageCloudinaryUrls.isEmpty()){
            for(String item : localImageUrl){
                draft.imageCloudinaryUrls.put(item, item);
            }
        }
        else{
            for(Map.Entry<String, String> item : this.imageCloudinaryUrls.entrySet()){
                draft.imageCloudinaryUrls.put(item.getKey(), item.getValue());
            }
        }
        draft.copy =true;
        return draft;
    }

    /**
     * New drafts start with showcaseUnavailable true and unavailable false.
     */
    public ProductDraft() {
        this.billedPrice = new ArrayList<>();
        this.billedPrice.add(new PriceTier());
        this.localImageUrl = new ArrayList<>();
        this.imageUrl = new ArrayList<>();
        this.highlights = new ArrayList<>();
        this.additionalInfo=new HashMap<>();
        this.unbilledPrice = new ArrayList<>();
        this.imageCloudinaryUrls = new HashMap<>();
        this.showcaseUnavailable = true;
        this.unavailable = false;
    }

    public static ProductDraft convertProduct(Product item) {
        ProductDraft draft = new ProductDraft();
        draft.category = item.getCategory();
        draft.subcategory = item.getSubCategory();
        draft.id = item.id;


        draft.productName = item.name;

        // Image URLs become the draft's local paths; an image flagged isDefault becomes the cover,
        // and if several are flagged, the last one wins.
        for(ProductImage  productImage : item.images){
            draft.localImageUrl.add(productImage.url);
            if(productImage.isDefault){
                draft.coverPicLocal = productImage.url;
            }
        }

        // Lot size and all tiers are taken from the first seller price entry only.
        draft.lotSize =  String.valueOf(item.getSeller().sellerPriceDataList.get(0).quantity.step);

        VariablePrice variablePrice =  item.getSeller().sellerPriceDataList.get(0).variablePrice;

        // Removes the blank tier from the constructor so that only converted tiers remain.
        draft.billedPrice.remove(0);

        // A missing or empty seller GST is treated as 0.
        String gst =  item.getSeller().getGst() == null ? null : item.getSeller().getGst().toString();

        if(gst == null || gst.isEmpty()){
            gst ="0";
        }
        // price[0] is the final price of the first tier. AppUtils.removePercentOf derives the
        // pre-GST price from it, and quantity.min is the minimum order quantity.
        draft.billedPrice.add(new PriceTier(AppUtils.removePercentOf(String.valueOf(variablePrice.price[0]), gst).toString(), String.valueOf(variablePrice.price[0]), String.valueOf(item.getSeller().sellerPriceDataList.get(0).quantity.min)));

        // Tier i pairs price[i] with range[i-1] as its minimum quantity. For example, price {100,
        // 90} with range {50} and min 10 gives tiers (10, 100) and (50, 90).
        for (int i=1; i < variablePrice.price.length; i++){
            String unitFinalPrice = String.valueOf(variablePrice.price[i]);
            draft.billedPrice.add(new PriceTier(AppUtils.removePercentOf(unitFinalPrice, gst).toString(), unitFinalPrice, String.valueOf(variablePrice.range[i-1])));
        }

       draft.hsnCode = item.getHsn();
       // The product GST is stored with a "%" suffix, so 18 becomes "18%".
       draft.gstRate = item.getGst()+"%";

       draft.additionalInfo.put("mrp", String.valueOf(item.mrp));

       // Detail keys are written after "mrp", so a detail named "mrp" overwrites it, and a
       // repeated key keeps its last value.
       for(ProductDetail productDetail : item.productDetails){
           draft.additionalInfo.put(productDetail.key, productDetail.value);
       }

       // A NullPointerException in either lookup is swallowed, leaving that key and any key after
       // it unset.
       try{
           draft.additionalInfo.put(ProductDraft.RETURN_DB_KEY, item.getSeller().getReturnInDays());
           draft.additionalInfo.put(ProductDraft.WARRANTY_DB_KEY, item.getSeller().getSellerWarranty());
       }catch (NullPointerException ex){
       }


       for(ProductAdditionalInfo  productAdditionalInfo : item.productAdditionalInfo){
           draft.highlights.add(productAdditionalInfo.info);
       }
        return draft;
    }
}
