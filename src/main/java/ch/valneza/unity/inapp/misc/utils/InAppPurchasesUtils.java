/*
 * Builds two placeholder PurchaseInfo objects, one for a day pass and one for a subscription, from
 * fixed Purchase JSON with an empty signature, and parses a formatted price string into a double.
 * The fake-purchase methods return null on a JSON error, and the price parser returns 0 on any
 * failure.
 */
package ch.valneza.unity.inapp.misc.utils;

import com.android.billingclient.api.Purchase;

import billing.iab.core.model.PurchaseInfo;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

import timber.log.Timber;

public class InAppPurchasesUtils {

    public static PurchaseInfo getFakeDailyPurchase() {
        try {
            Purchase fakePurchase = new Purchase("{\"orderId\":\"GPA.3330-1941-5301-37593\",\"packageName\":\"com.example.newsapp\",\"productId\":\"newsapp.daypass.24h\",\"purchaseTime\":1531484954865,\"purchaseState\":0,\"purchaseToken\":\"PURCHASE_TOKEN_PLACEHOLDER\"}", "");
            // The product id is the first entry of getSkus(), or an empty string when that list is
            // empty.
            String firstSku = CollectionsKt.firstOrNull(fakePurchase.getSkus());
            return new PurchaseInfo(firstSku != null ? firstSku : "", fakePurchase.getPurchaseTime(), fakePurchase.getPurchaseToken(), fakePurchase.getOrderId(), "Google Play", fakePurchase);


        } catch (JSONException e) {
            Timber.e(e);
        }
        return null;
    }

    public static PurchaseInfo getFakeSubscriptionPurchase() {
        try {
            Purchase fakePurchase = new Purchase("{\"orderId\":\"GPA.3330-1941-5301-37595\",\"packageName\":\"com.example.newsapp\",\"productIds\":\"newsapp.digitalbasic.monthly\",\"purchaseTime\":1531484954866,\"purchaseState\":0,\"purchaseToken\":\"PURCHASE_TOKEN_PLACEHOLDER\"}", "");
            String firstSku = CollectionsKt.firstOrNull(fakePurchase.getSkus());
            return new PurchaseInfo(firstSku != null ? firstSku : "", fakePurchase.getPurchaseTime(), fakePurchase.getPurchaseToken(), fakePurchase.getOrderId(), "Google Play", fakePurchase);

        } catch (JSONException e) {
            Timber.e(e);
        }
        return null;
    }

    public static double getPriceInDouble(String price, String currency) {
        String priceTemp = "";

        try {
            price = price.replace("-", "");
            price = price.replace(",", "");
            price = price.trim();
            String[] chunks = price.split("\u00A0");
            for (String chunk : chunks) {

                if (!chunk.equals(currency)) {
                    priceTemp = chunk;
                    break;
                }

            }

            return Double.parseDouble(priceTemp);
        } catch (Throwable e) {
            Timber.e(e);
        }
        return 0;
    }
}
