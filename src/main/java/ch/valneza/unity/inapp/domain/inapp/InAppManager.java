/*
 * Handles in-app billing for day passes and monthly subscriptions on behalf of one activity. init
 * creates the billing manager, which reports back through UpdateListener. loadInAppProductsDetails
 * sorts visible products by duration type and queries their details; onProductsLoaded passes the
 * results to the products manager. UpdateListener reposts each billing callback to the main
 * thread, where day passes are consumed and subscriptions acknowledged, pass state is persisted
 * through the checkers, and registered listeners are notified. The cached subscription flags start
 * as null, so the status getters read the stored passes until the first purchase update.
 */
package ch.valneza.unity.inapp.domain.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import billing.iab.core.client.manager.AcknowledgeResponseListener;
import billing.iab.core.client.manager.BillingManager;
import billing.iab.core.client.manager.BillingManagerImpl;
import billing.iab.core.client.manager.BillingUpdatesListener;
import billing.iab.core.client.manager.ConsumeTokenRunnable;
import billing.iab.core.client.manager.QueryPurchasesRunnable;
import billing.iab.core.model.ProductInfo;
import billing.iab.core.model.PurchaseInfo;

import ch.valneza.unity.di.ActivityScope;
import ch.valneza.unity.disco.base.misc.logger.DiscoFileLogger;
import ch.valneza.unity.disco.base.model.AboProduct;
import ch.valneza.unity.inapp.domain.AboProductsManager;
import ch.valneza.unity.inapp.domain.IABLicenceProvider;
import ch.valneza.unity.inapp.domain.billing.AdFreePassChecker;
import ch.valneza.unity.inapp.domain.billing.BillingProvider;
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker;
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker;
import ch.valneza.unity.inapp.misc.utils.InAppPurchasesUtils;
import ch.valneza.unity.inapp.model.AboProductSections;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

@ActivityScope
public class InAppManager implements BillingProvider {

	/**
	 * Pass-type codes for notifyListeners; each code selects one listener callback.
	 */
	private static final int DAILY_PASS = 1;
	private static final int SUBSCRIPTION = 2;
	private static final int ERROR = 3;

	private Activity activityContext;

	private BillingManager billingManager;
	private DailyPassChecker dailyPassChecker;
	private MonthlyPassChecker monthlyPassChecker;
	private AdFreePassChecker adFreePassChecker;
	/**
	 * Null until the first purchase update, then true or false. While null, isSubscriptionActive
	 * reads the stored pass, and initiatePurchaseSubscription sends no old token.
	 */
	public Boolean isMonthlySubscriptionAvailable = null;
	/**
	 * Null until a purchase update or a local subscription sets it; while null,
	 * isAdFreeUserActivated reads the stored ad-free pass.
	 */
	private Boolean isAdFreeSubscriptionAvailable = null;
	private AboProductsManager aboProductsManager;
	private IABLicenceProvider licenceProvider;

	/**
	 * Registered and removed by callers; destroy clears the whole list.
	 */
	private List<PurchaseStatusListener> purchaseStatusListeners = new ArrayList<>();
	private boolean isFakeInAppEnabled = false;
	private UpdateListener updateListener = new UpdateListener();
	/**
	 * Bound to the main looper, so the billing callbacks reposted by UpdateListener change state
	 * and notify listeners on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public InAppManager (
			Activity context,
			DailyPassChecker dailyPassChecker,
			MonthlyPassChecker monthlyPassChecker,
			AdFreePassChecker adFreePassChecker,
			AboProductsManager aboProductsManager,
			IABLicenceProvider licenceProvider
	) {
		this.activityContext = context;
		this.dailyPassChecker = dailyPassChecker;
		this.monthlyPassChecker = monthlyPassChecker;
		this.adFreePassChecker = adFreePassChecker;
		this.aboProductsManager = aboProductsManager;
		this.licenceProvider = licenceProvider;
	}

	/**
	 * Adapts onProductsLoaded to the Kotlin callback type expected by querySkuDetailsAsync; each
	 * of the two queries gets its own instance.
	 */
	private Function1<List<ProductInfo>, Unit> getPurchaseInfoCallback() {
		return products -> onProductsLoaded(products);
	}

	/**
	 * A code other than the three constants notifies no one. ERROR passes a null purchase to
	 * onPurchaseError's caller path.
	 */
	private void notifyListeners (int passType, PurchaseInfo purchase) {
		if (purchaseStatusListeners.isEmpty()) {
			return;
		}
		for (PurchaseStatusListener listener : purchaseStatusListeners) {
			if (passType == DAILY_PASS) {
				listener.onDailyPassActivated(purchase);
			} else if (passType == SUBSCRIPTION) {
				listener.onSubscriptionBought(purchase);
			} else if (passType == ERROR) {
				listener.onPurchaseError();
			}
		}
	}

	/**
	 * Returns null as the Unit value the Kotlin callback needs; a null list leaves the current
	 * product info unchanged.
	 */
	public Unit onProductsLoaded(List<ProductInfo> products) {
		if (products != null) {
			aboProductsManager.setProductInfo(products);
		}
		return null;
	}

	public void addPurchaseStatusListener(PurchaseStatusListener listener) {
		purchaseStatusListeners.add(listener);
	}

	/**
	 * billingManager is not reset here, so a later init call does not create a new manager.
	 */
	public void destroy() {
		releasePurchaseStatusListeners();
		releaseBillingManager();
	}

	private void releasePurchaseStatusListeners()  {
		purchaseStatusListeners.clear();
	}

	private void releaseBillingManager()    {
		if (billingManager != null)  {
			BillingManagerImpl manager = (BillingManagerImpl) billingManager;
			Timber.d("Destroying the manager.");
			// Ends and drops the client only when it is ready; a client that is not ready is left
			// in place.
			if (manager.billingClient != null && manager.billingClient.isReady()) {
				manager.billingClient.endConnection();
				manager.billingClient = null;
			}
		}
	}

	/**
	 * Only the first call creates the manager, using the licence from the provider; the purchase
	 * and query methods depend on it having run.
	 */
	public void init() {
		if (billingManager == null) {
			billingManager = new BillingManagerImpl(activityContext, updateListener, licenceProvider.provideLicence());
		}
	}

	/**
	 * A product that is neither a day nor a month product starts no purchase.
	 */
	public void initiatePurchase(AboProduct product) {

		if (aboProductsManager.isDayAboProduct(product)) {
			initiatePurchaseDailyPass(product.id);
		} else if (aboProductsManager.isMonthAboProduct(product)) {
			initiatePurchaseSubscription(product.id);
		}

	}

	public void initiatePurchaseDailyPass(String
			purchaseId) {

		Timber.d("PURCHASE initiate day pass " + purchaseId);
		if (!isFakeInAppEnabled) {
			// Without a billing manager, the request is dropped silently.
			if (billingManager != null) {
				((BillingManagerImpl)billingManager).initiatePurchaseFlow(purchaseId,  null, "inapp");
			}
		} else {
			// Local branch: records the pass at the current time with an empty token and notifies
			// listeners at once, with no billing round trip.
			dailyPassChecker.storeLastDailyPassUpdateTime(System.currentTimeMillis(), purchaseId, "");
			notifyListeners(DAILY_PASS, InAppPurchasesUtils.getFakeDailyPurchase());
		}
	}

	public void initiatePurchaseSubscription(String purchaseId) {

		Timber.d("PURCHASE initiate Subscription " + purchaseId);
		if (!isFakeInAppEnabled) {
			if (billingManager != null) {
				// Boolean.TRUE.equals treats null as false, so the old token is sent only after an
				// update has confirmed a monthly subscription.
				if (Boolean.TRUE.equals(isMonthlySubscriptionAvailable)) {
					// Need to provide old token to perform upgrade or downgrade
					((BillingManagerImpl) billingManager).initiatePurchaseFlow(purchaseId,  monthlyPassChecker.getMPassPurchaseToken(), "subs");
				} else {
					((BillingManagerImpl) billingManager).initiatePurchaseFlow(purchaseId,  null, "subs");
				}
			}
		} else {
			// Local branch: marks the subscription active and records the ad-free and mobile flags
			// taken from the product's own fields.
			isMonthlySubscriptionAvailable = true;
			boolean isMobileAbo = false;

			AboProduct product = aboProductsManager.getProductById(purchaseId);
			if (product != null && product.isAdFree) {
				isAdFreeSubscriptionAvailable = true;
				DiscoFileLogger.INSTANCE.appendLog("InAppManager.initiatePurchaseSubscription(): set local variable isAdFreeSubscriptionAvailable=true");
				adFreePassChecker.storeMonthSubscriptionTime(System.currentTimeMillis(), purchaseId);
			}
			if (product != null && product.isMobileAbo) {
				isMobileAbo = true;
			}

			// Uses an empty token because no billing purchase exists in this branch.
			monthlyPassChecker.storeSubscriptionTime(System.currentTimeMillis(), purchaseId, "", isMobileAbo);
			notifyListeners(SUBSCRIPTION, InAppPurchasesUtils.getFakeSubscriptionPurchase());
		}
	}

	public boolean isAdFreeUserActivated() {
		// fall back to the stored pass until the billing client has reported the purchases
		return isAdFreeSubscriptionAvailable != null
				? isAdFreeSubscriptionAvailable
				: adFreePassChecker.isAdFreePassActive();
	}

	@Override
	public boolean isDailyPassActivated() {
		return dailyPassChecker.isDailyPassActive();
	}

	@Override
	public boolean isSubscriptionActive() {
		// fall back to the stored pass until the billing client has reported the purchases
		return isMonthlySubscriptionAvailable != null ?
				isMonthlySubscriptionAvailable : monthlyPassChecker.isPassActive();
	}

	public void loadInAppProductsDetails() {

		// Runs asynchronously. Null sections end the callback before either query is made.
		aboProductsManager.loadAboProducts(aboProducts -> {

			List<String> dayPassProductsList = new ArrayList<>();
			List<String> subscriptionProductsList =  new ArrayList<>();

			if (aboProducts == null) {
				return;
			}

			for (AboProductSections.AboProductSection section : aboProducts) {
				if (section.items != null) {
					for (AboProduct product : section.items) {
						if (!product.hidden) {
							// Only "d" counts as a day pass; any other duration type is queried as
							// a subscription. For example, visible items d1 ("d") and m1 ("m")
							// plus hidden x give day list [d1] and subscription list [m1].
							if (product.durationType.equals("d")) {
								dayPassProductsList.add(product.id);
							} else {
								subscriptionProductsList.add(product.id);
							}
						}
					}
				}
			}
			// query details for all known day-pass sku's
			((BillingManagerImpl)billingManager).querySkuDetailsAsync(
					false, dayPassProductsList,
					getPurchaseInfoCallback());
			// query subscriptions
			((BillingManagerImpl)billingManager).querySkuDetailsAsync(
					true, subscriptionProductsList,
					getPurchaseInfoCallback());
		});

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing to forward to the billing manager
	}

	public void removePurchaseStatusListener(PurchaseStatusListener listener) {
		purchaseStatusListeners.remove(listener);
	}

	/**
	 * Queries only when the stored response code is 0. If the service is not connected, the query
	 * is handed to startServiceConnection instead of running at once.
	 */
	public void updatePurchases() {

		if (billingManager != null) {
			BillingManagerImpl manager = (BillingManagerImpl) billingManager;
			if (manager.billingClientResponseCode == 0) {
				QueryPurchasesRunnable queryRequest = new QueryPurchasesRunnable(manager);
				if (manager.isServiceConnected) {
					queryRequest.run();
				} else {
					manager.startServiceConnection(queryRequest);
				}
			}
		}
	}

	public interface PurchaseStatusListener {
		void onDailyPassActivated(PurchaseInfo pass);
		void onSubscriptionBought(PurchaseInfo subscription);
		void onPurchaseError();
	}

	/**
	 * Its private constructor means only InAppManager creates it; it writes the manager's flags
	 * and fields directly.
	 */
	public class UpdateListener
			implements BillingUpdatesListener {

		public PurchaseInfo purchase; // Purchase currently being consumed

		private UpdateListener() {}

		@Override
		public void onBillingClientSetupFinished() {
			// Refreshes purchases once setup finishes, on the main thread.
			handler.post(() -> updatePurchases());
		}

		@Override
		public void onConsumeFinished(String token, int result) {
			handler.post(() -> processConsume(token, result));
		}

		@Override
		public void onPurchasesUpdated(List<PurchaseInfo> purchasesList) {
			handler.post(() -> processPurchaseUpdate(purchasesList));
		}

		/**
		 * The result is attributed to the purchase last stored in the purchase field, not looked
		 * up by token. When several day passes are consumed in one update, each success records
		 * the last one scheduled.
		 */
		private void processConsume(String token, int result) {
			Timber.d("Consumption finished. Purchase token: " + token + ", result: " + result);
			if (result == BillingClient.BillingResponseCode.OK) {
				Timber.d("Consumption successful. Provisioning.");
				String productId = purchase != null ? purchase.productId : "";
				String purchaseToken =  purchase != null ? purchase.purchaseToken : "";
				dailyPassChecker.storeLastDailyPassUpdateTime(purchase.purchaseTime, productId, purchaseToken);
				notifyListeners(DAILY_PASS, purchase);
			} else {
				notifyListeners(ERROR, null);
			}
		}

		/**
		 * Rebuilds the state from scratch on each update. Both flags are reset to false first, so
		 * a pass missing from the list is cleared at the end.
		 */
		private void processPurchaseUpdate(List<PurchaseInfo> purchases) {

			isMonthlySubscriptionAvailable = false;
			DiscoFileLogger.INSTANCE.appendLog("InAppManager.onPurchasesUpdated(): set local variable isAdFreeSubscriptionAvailable=false");
			isAdFreeSubscriptionAvailable = false;

			PurchaseInfo currentMonthlyPurchase = null;
			AboProduct currentProduct = null;
			for (PurchaseInfo purchase : purchases) {

				String period = aboProductsManager.getDurationTypeById(purchase.productId);
				AboProduct product = aboProductsManager.getProductById(purchase.productId);

				// only completed purchases grant access; pending ones are picked up once they complete
				if (purchase.originalPurchase instanceof Purchase
						&& ((Purchase) purchase.originalPurchase).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					Timber.d("Purchase is not completed yet - skipping " + purchase.productId);
					continue;
				}

				if ("d".equals(period)) {

					// Day pass purchase: schedule its consumption
					Timber.d("We have purchase. Consuming it. " + purchase.purchaseToken);
					updateListener.purchase = purchase;
					BillingManagerImpl manager = (BillingManagerImpl) billingManager;
					String purchaseToken = purchase.purchaseToken;
					// The token set is created lazily and blocks repeat consumption. A token that
					// arrives again in a later update is skipped instead of being consumed twice.
					if (manager.tokensToBeConsumed == null) {
						manager.tokensToBeConsumed = new HashSet<>();
					} else if (manager.tokensToBeConsumed.contains(purchaseToken)) {
						Timber.i("Token was already scheduled to be consumed - skipping...");
						continue;
					}
					manager.tokensToBeConsumed.add(purchaseToken);
					ConsumeTokenRunnable consumeRequest = new ConsumeTokenRunnable(manager, purchaseToken);
					// Consumes at once if connected; otherwise the request runs through
					// startServiceConnection.
					if (manager.isServiceConnected) {
						consumeRequest.run();
					} else {
						manager.startServiceConnection(consumeRequest);
					}

				} else if ("m".equals(period)) {

					// Monthly subscription

					Timber.d("We have subscription " + purchase.productId);
					BillingManagerImpl manager = (BillingManagerImpl) billingManager;
					Purchase originalPurchase = (Purchase) purchase.originalPurchase;
					// acknowledge purchased subscriptions that are not acknowledged yet
					if (originalPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
							&& !originalPurchase.isAcknowledged()) {
						AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(originalPurchase.getPurchaseToken())
								.build();
						manager.billingClient.acknowledgePurchase(params, AcknowledgeResponseListener.INSTANCE);
					}

					// The ad-free flag is set only for a known product marked ad-free; other
					// subscriptions leave it false from the reset.
					if (product != null && product.isAdFree) {
						isAdFreeSubscriptionAvailable = true;
						DiscoFileLogger.INSTANCE.appendLog("InAppManager.onPurchasesUpdated(): set local variable isAdFreeSubscriptionAvailable=true");
						adFreePassChecker.storeMonthSubscriptionTime(
								purchase.purchaseTime,
								purchase.productId);
					}

					isMonthlySubscriptionAvailable = true;
					// Keeps the newest subscription by purchase time. With times 100 and 250, the
					// purchase at 250 is kept; on equal times the first one seen stays.
					if (currentMonthlyPurchase == null || currentMonthlyPurchase.purchaseTime < purchase.purchaseTime) {
						currentMonthlyPurchase = purchase;
						currentProduct =  product;
					}
				}
			}

			if (isMonthlySubscriptionAvailable) {
				boolean isMobileAbo = false;
				// An unknown product (null) counts as not mobile.
				if (currentProduct != null && !currentProduct.isBoutique) {
					isMobileAbo = true;
				}
				// Only the newest subscription is stored, and listeners are notified once, however
				// many subscriptions the list held.
				monthlyPassChecker.storeSubscriptionTime(
						currentMonthlyPurchase.purchaseTime,
						currentMonthlyPurchase.productId,
						currentMonthlyPurchase.purchaseToken,
						isMobileAbo);
				notifyListeners(SUBSCRIPTION, currentMonthlyPurchase);
			}

			if (!isMonthlySubscriptionAvailable) {
				// Writes -1 and null values, replacing the stored subscription record when the
				// update held no completed monthly purchase.
				monthlyPassChecker.storeSubscriptionTime (-1, null, null, null);
			}
			if (!isAdFreeSubscriptionAvailable) {
				// Likewise replaces the stored ad-free record when no ad-free subscription was
				// found.
				adFreePassChecker.storeMonthSubscriptionTime (-1, null);
			}
		}
	}
}
