/*
 * Carries one store purchase in public, mutable fields that the single constructor fills as given,
 * with no checks, plus a string form of the main identifiers.
 */
package billing.iab.core.model;

/**
 * A store purchase as the app sees it; originalPurchase keeps the store's own object
 * (com.android.billingclient.api.Purchase for Google Play).
 */
public class PurchaseInfo {

    public String productId;
    public long purchaseTime;
    public String purchaseToken;
    public String orderId;
    public String store;
    public Object originalPurchase;

    public PurchaseInfo(String productId, long purchaseTime, String purchaseToken, String orderId,
                        String store, Object originalPurchase) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.store = store;
        this.originalPurchase = originalPurchase;
    }

    @Override
    public String toString() {
        // The string form lists the product, time, order and store but leaves out purchaseToken
        // and originalPurchase; string concatenation prints any null field as the word null.
        return "PurchaseInfo(productId=" + productId + ", purchaseTime=" + purchaseTime
                + ", orderId=" + orderId + ", store=" + store + ")";
    }
}
