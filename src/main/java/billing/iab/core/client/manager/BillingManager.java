package billing.iab.core.client.manager;

/**
 * Connection to the store's billing service.
 */
public interface BillingManager {

    /**
     * Connects to the billing service; runs executeOnSuccess once connected.
     */
    void startServiceConnection(Runnable executeOnSuccess);

    /**
     * Queries the user's purchases and reports them to the BillingUpdatesListener.
     */
    void queryPurchases();

    /**
     * Consumes a one-time purchase so it can be bought again.
     */
    void consumeAsync(String purchaseToken);
}
