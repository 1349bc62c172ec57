package billing.iab.core.client.manager;

import java.util.List;

import billing.iab.core.model.PurchaseInfo;

/**
 * Receives the results of a BillingManager. Called on the billing library's callback thread.
 */
public interface BillingUpdatesListener {

    void onBillingClientSetupFinished();

    void onConsumeFinished(String token, int result);

    /**
     * Gets the verified purchases the store knows for this user: the full set after a query,
     * the new ones after a purchase flow.
     */
    void onPurchasesUpdated(List<PurchaseInfo> purchases);
}
