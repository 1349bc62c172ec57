package billing.iab.core.model;

/**
 * Store details of one product (price and texts as the store shows them);
 * originalProductDetails keeps the store's own object
 * (com.android.billingclient.api.SkuDetails for Google Play).
 */
public class ProductInfo {

    public String productId;
    public String type;
    public String title;
    public String description;
    public String price;
    public String priceCurrencyCode;
    public long priceAmountMicros;
    public Object originalProductDetails;

    public ProductInfo(String productId, String type, String title, String description, String price,
                       String priceCurrencyCode, long priceAmountMicros, Object originalProductDetails) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.originalProductDetails = originalProductDetails;
    }

    @Override
    public String toString() {
        return "ProductInfo(productId=" + productId + ", type=" + type + ", price=" + price + ")";
    }
}
