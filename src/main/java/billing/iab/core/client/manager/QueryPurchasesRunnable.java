package billing.iab.core.client.manager;

/**
 * Queries the user's purchases; run directly or as the follow-up of a new connection.
 */
public class QueryPurchasesRunnable implements Runnable {

    private final BillingManager billingManager;

    public QueryPurchasesRunnable(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void run() {
        billingManager.queryPurchases();
    }
}
