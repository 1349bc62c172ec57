package billing.iab.core.client.manager;

/**
 * Consumes one purchase token; run directly or as the follow-up of a new connection.
 */
public class ConsumeTokenRunnable implements Runnable {

    private final BillingManager billingManager;
    private final String purchaseToken;

    public ConsumeTokenRunnable(BillingManager billingManager, String purchaseToken) {
        this.billingManager = billingManager;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        billingManager.consumeAsync(purchaseToken);
    }
}
