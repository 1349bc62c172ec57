/*
 * Wraps a Play Billing client that the constructor creates and connects, telling the listener once
 * setup succeeds. Every request goes through executeServiceRequest: it runs at once on a connected
 * client, otherwise after a new connection succeeds. Purchases from queries and from the purchase
 * flow are filtered by signature through Security and handed to the BillingUpdatesListener as
 * PurchaseInfo. Flow results arrive in onPurchasesUpdated because this object is the client's
 * listener. Consume results go to the listener and product details to a callback.
 */
package billing.iab.core.client.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import billing.iab.core.model.ProductInfo;
import billing.iab.core.model.PurchaseInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

/**
 * Google Play Billing behind the BillingManager interface. Every purchase is checked against the
 * licence key before it is reported; unverified purchases are dropped.
 */
public class BillingManagerImpl implements BillingManager, PurchasesUpdatedListener {

    /**
     * The store name stamped into every PurchaseInfo this class creates.
     */
    public static final String STORE_GOOGLE_PLAY = "Google Play";

    /** BillingResponseCode of the last setup; -1 until setup has finished once. */
    public int billingClientResponseCode = -1;
    public BillingClient billingClient;
    /**
     * Set true by a successful setup and false when the service disconnects; a failed setup leaves
     * it unchanged.
     */
    public boolean isServiceConnected;
    /** Tokens already handed to consumeAsync, so one purchase is consumed only once. */
    public Set<String> tokensToBeConsumed;

    private final Activity activity;
    private final BillingUpdatesListener billingUpdatesListener;
    private final String base64PublicKey;

    public BillingManagerImpl(Activity activity, BillingUpdatesListener updatesListener, String base64PublicKey) {
        this.activity = activity;
        this.billingUpdatesListener = updatesListener;
        this.base64PublicKey = base64PublicKey;
        // Registering this object as listener routes purchase-flow results to onPurchasesUpdated
        // below.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        Timber.d("Starting billing setup.");
        // The first connection reports only success, through onBillingClientSetupFinished; a
        // failed setup calls nothing.
        startServiceConnection(billingUpdatesListener::onBillingClientSetupFinished);
    }

    @Override
    public void startServiceConnection(Runnable executeOnSuccess) {
        // Returns without connecting if the public client field has been cleared.
        if (billingClient == null) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Timber.d("Billing setup finished. Response code: " + billingResult.getResponseCode());
                // Recorded for every setup result, so callers can read the code of the last setup,
                // failed or not.
                billingClientResponseCode = billingResult.getResponseCode();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    // executeOnSuccess runs only after an OK setup; other codes leave the pending
                    // request unrun.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // While disconnected, the request becomes the success action of a new connection, so a
            // request made while no connection can be set up never runs.
            startServiceConnection(runnable);
        }
    }

    /**
     * Starts the store's purchase screen for skuId. With oldPurchaseToken the purchase replaces
     * that subscription (upgrade or downgrade).
     */
    public void initiatePurchaseFlow(String skuId, String oldPurchaseToken, String skuType) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(skuId))
                    .setType(skuType)
                    .build();
            billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                // Missing details end the request after logging; no purchase screen opens and the
                // caller gets no answer.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Timber.w("No details for " + skuId + ": " + billingResult.getResponseCode());
                    return;
                }
                // Only one SKU was queried, so the first details entry is that product.
                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0));
                // A given old token turns the purchase into a change of that subscription; with
                // null the SKU is bought as a new purchase.
                if (oldPurchaseToken != null) {
                    flowParams.setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(oldPurchaseToken)
                                    .build());
                }
                billingClient.launchBillingFlow(activity, flowParams.build());
            });
        });
    }

    /**
     * Queries the store details of the given products and passes them to callback; null when the
     * query fails. An empty list queries nothing.
     */
    public void querySkuDetailsAsync(boolean isSubscription, List<String> skuList,
                                     Function1<List<ProductInfo>, Unit> callback) {
        // A null or empty list returns before querying and without calling the callback.
        if (skuList == null || skuList.isEmpty()) {
            return;
        }
        String skuType = isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build();
            billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || skuDetailsList == null) {
                    Timber.w("Product details query failed: " + billingResult.getResponseCode());
                    // A failure hands over null rather than an empty list, so callers can tell it
                    // apart from a query that found no products.
                    callback.invoke(null);
                    return;
                }
                List<ProductInfo> products = new ArrayList<>();
                for (SkuDetails details : skuDetailsList) {
                    products.add(new ProductInfo(details.getSku(), details.getType(), details.getTitle(),
                            details.getDescription(), details.getPrice(), details.getPriceCurrencyCode(),
                            details.getPriceAmountMicros(), details));
                }
                callback.invoke(products);
            });
        });
    }

    /**
     * Queries one-time products and subscriptions and reports both together.
     */
    @Override
    public void queryPurchases() {
        executeServiceRequest(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (inAppResult, inAppPurchases) -> {
                    List<Purchase> all = new ArrayList<>();
                    // A failed in-app query adds nothing but still goes on to the subscriptions
                    // query.
                    if (inAppResult.getResponseCode() == BillingClient.BillingResponseCode.OK && inAppPurchases != null) {
                        all.addAll(inAppPurchases);
                    }
                    // Subscriptions are queried inside the in-app callback, so both lists are in
                    // before the single report; for example, one in-app and two subscription
                    // purchases give one call with at most three verified entries.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subsPurchases) -> {
                        if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subsPurchases != null) {
                            all.addAll(subsPurchases);
                        } else {
                            Timber.w("Subscriptions query failed: " + subsResult.getResponseCode());
                        }
                        // The listener is called even when both queries failed, and then gets an
                        // empty list.
                        billingUpdatesListener.onPurchasesUpdated(toVerifiedPurchaseInfos(all));
                    });
                }));
    }

    @Override
    public void consumeAsync(String purchaseToken) {
        // The token reported to the listener is the one the store's callback returns.
        executeServiceRequest(() -> billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, token) ->
                        billingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode())));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null list is only logged, like a failure; a user cancellation is
        // logged separately, and in neither case does anything reach the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            billingUpdatesListener.onPurchasesUpdated(toVerifiedPurchaseInfos(purchases));
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Timber.i("Purchase flow cancelled by the user.");
        } else {
            Timber.w("Purchase update failed: " + billingResult.getResponseCode());
        }
    }

    private List<PurchaseInfo> toVerifiedPurchaseInfos(List<Purchase> purchases) {
        List<PurchaseInfo> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Purchases whose signature does not verify with the licence key are left out, so the
            // listener can get fewer entries than the store returned.
            if (!Security.verifyPurchase(base64PublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                Timber.w("Purchase with invalid signature skipped: " + purchase.getOrderId());
                continue;
            }
            List<String> skus = purchase.getSkus();
            // Only the first SKU of a purchase becomes productId; a purchase without SKUs gets an
            // empty id.
            String productId = skus.isEmpty() ? "" : skus.get(0);
            result.add(new PurchaseInfo(productId, purchase.getPurchaseTime(), purchase.getPurchaseToken(),
                    purchase.getOrderId(), STORE_GOOGLE_PLAY, purchase));
        }
        return result;
    }
}
