/*
 * Builds InAppProductsTrackManager objects from sixteen injected dependencies. Each dependency is
 * held as a javax.inject Provider, so it is fetched only when an instance is requested. The
 * constructor or the static create method stores the providers. get() then pulls one value from
 * every provider and hands them to newInstance, which calls the manager's constructor. newInstance
 * can also be called directly by code that already holds the sixteen objects, and the stored
 * provider references are the only state kept between calls.
 */
package ch.valneza.unity.inapp.domain;

import androidx.fragment.app.FragmentActivity;

import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider;
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.inapp.data.InAppPreferenceUtils;
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker;
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker;
import ch.valneza.unity.inapp.domain.inapp.InAppManager;
import ch.valneza.unity.inapp.domain.inapp.InAppPurchaseResultManager;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.paywall.domain.interactors.PaywallPurchaseTrackingInteractor;
import ch.valneza.unity.paywall.domain.piano.DiscoPianoComposeController;
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils;
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;

import javax.inject.Provider;

/**
 * Implements Provider so an injector can use this factory like any other source of
 * InAppProductsTrackManager; it keeps no cache, so two get() calls yield two separate manager
 * objects.
 */
public final class InAppProductsTrackManager_Factory implements Provider<InAppProductsTrackManager> {
    /**
     * Each provider field is set once in the constructor and only read in get(); none of these
     * providers is called until get() runs, so building the factory resolves no dependency.
     */
    private final Provider<DailyPassChecker> dailyPassCheckerProvider;
    private final Provider<MonthlyPassChecker> monthlyPassCheckerProvider;
    private final Provider<AboProductsManager> aboProductsManagerProvider;
    private final Provider<PaywallPurchaseTrackingInteractor> paywallTrackingInteractorProvider;
    private final Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider;
    private final Provider<InAppPurchaseResultManager> inAppPurchaseResultManagerProvider;
    /**
     * The activity also arrives through a provider, so each manager receives whichever
     * FragmentActivity this provider returns at the moment get() is called, not one fixed when the
     * factory was built.
     */
    private final Provider<FragmentActivity> activityProvider;
    private final Provider<InAppManager> inAppManagerProvider;
    private final Provider<PaywallSystemManager> paywallSystemManagerProvider;
    private final Provider<OIDCLoginController> oidcLoginControllerProvider;
    private final Provider<PaywallUtils> paywallUtilsProvider;
    private final Provider<DiscoPianoComposeController> discoPianoComposeControllerProvider;
    /**
     * Here fbValuesProvider names the Provider wrapper, while in newInstance the same name refers
     * to the FirebaseConfigValuesProvider object itself; keep the two apart when editing.
     */
    private final Provider<FirebaseConfigValuesProvider> fbValuesProvider;
    private final Provider<PianoEntitlementController> pianoEntitlementControllerProvider;
    private final Provider<PianoPaywallUtils> pianoPaywallUtilsProvider;
    private final Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider;

    /**
     * Stores the references as given with no null checks; a null provider is not noticed until
     * get() calls get() on it and a NullPointerException is thrown.
     */
    public InAppProductsTrackManager_Factory(Provider<DailyPassChecker> dailyPassCheckerProvider, Provider<MonthlyPassChecker> monthlyPassCheckerProvider, Provider<AboProductsManager> aboProductsManagerProvider, Provider<PaywallPurchaseTrackingInteractor> paywallTrackingInteractorProvider, Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider, Provider<InAppPurchaseResultManager> inAppPurchaseResultManagerProvider, Provider<FragmentActivity> activityProvider, Provider<InAppManager> inAppManagerProvider, Provider<PaywallSystemManager> paywallSystemManagerProvider, Provider<OIDCLoginController> oidcLoginControllerProvider, Provider<PaywallUtils> paywallUtilsProvider, Provider<DiscoPianoComposeController> discoPianoComposeControllerProvider, Provider<FirebaseConfigValuesProvider> fbValuesProvider, Provider<PianoEntitlementController> pianoEntitlementControllerProvider, Provider<PianoPaywallUtils> pianoPaywallUtilsProvider, Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider) {
        this.dailyPassCheckerProvider = dailyPassCheckerProvider;
        this.monthlyPassCheckerProvider = monthlyPassCheckerProvider;
        this.aboProductsManagerProvider = aboProductsManagerProvider;
        this.paywallTrackingInteractorProvider = paywallTrackingInteractorProvider;
        this.paywallStateListenersUpdaterProvider = paywallStateListenersUpdaterProvider;
        this.inAppPurchaseResultManagerProvider = inAppPurchaseResultManagerProvider;
        this.activityProvider = activityProvider;
        this.inAppManagerProvider = inAppManagerProvider;
        this.paywallSystemManagerProvider = paywallSystemManagerProvider;
        this.oidcLoginControllerProvider = oidcLoginControllerProvider;
        this.paywallUtilsProvider = paywallUtilsProvider;
        this.discoPianoComposeControllerProvider = discoPianoComposeControllerProvider;
        this.fbValuesProvider = fbValuesProvider;
        this.pianoEntitlementControllerProvider = pianoEntitlementControllerProvider;
        this.pianoPaywallUtilsProvider = pianoPaywallUtilsProvider;
        this.inAppPreferenceUtilsProvider = inAppPreferenceUtilsProvider;
    }

    /**
     * Static entry point with the same parameter list as the constructor, so callers can build the
     * factory without naming the constructor; it adds no checks or caching.
     */
    public static InAppProductsTrackManager_Factory create(Provider<DailyPassChecker> dailyPassCheckerProvider, Provider<MonthlyPassChecker> monthlyPassCheckerProvider, Provider<AboProductsManager> aboProductsManagerProvider, Provider<PaywallPurchaseTrackingInteractor> paywallTrackingInteractorProvider, Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider, Provider<InAppPurchaseResultManager> inAppPurchaseResultManagerProvider, Provider<FragmentActivity> activityProvider, Provider<InAppManager> inAppManagerProvider, Provider<PaywallSystemManager> paywallSystemManagerProvider, Provider<OIDCLoginController> oidcLoginControllerProvider, Provider<PaywallUtils> paywallUtilsProvider, Provider<DiscoPianoComposeController> discoPianoComposeControllerProvider, Provider<FirebaseConfigValuesProvider> fbValuesProvider, Provider<PianoEntitlementController> pianoEntitlementControllerProvider, Provider<PianoPaywallUtils> pianoPaywallUtilsProvider, Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider) {
        return new InAppProductsTrackManager_Factory(dailyPassCheckerProvider, monthlyPassCheckerProvider, aboProductsManagerProvider, paywallTrackingInteractorProvider, paywallStateListenersUpdaterProvider, inAppPurchaseResultManagerProvider, activityProvider, inAppManagerProvider, paywallSystemManagerProvider, oidcLoginControllerProvider, paywallUtilsProvider, discoPianoComposeControllerProvider, fbValuesProvider, pianoEntitlementControllerProvider, pianoPaywallUtilsProvider, inAppPreferenceUtilsProvider);
    }

    /**
     * Takes already resolved dependencies rather than providers and calls the constructor
     * directly, which lets callers and tests supply ready objects; get() goes through this method,
     * so both paths build the manager the same way.
     */
    public static InAppProductsTrackManager newInstance(DailyPassChecker dailyPassChecker, MonthlyPassChecker monthlyPassChecker, AboProductsManager aboProductsManager, PaywallPurchaseTrackingInteractor paywallTrackingInteractor, PaywallStateListenersUpdater paywallStateListenersUpdater, InAppPurchaseResultManager inAppPurchaseResultManager, FragmentActivity activity, InAppManager inAppManager, PaywallSystemManager paywallSystemManager, OIDCLoginController oidcLoginController, PaywallUtils paywallUtils, DiscoPianoComposeController discoPianoComposeController, FirebaseConfigValuesProvider fbValuesProvider, PianoEntitlementController pianoEntitlementController, PianoPaywallUtils pianoPaywallUtils, InAppPreferenceUtils inAppPreferenceUtils) {
        // Arguments are passed positionally in parameter order, so adding a dependency means
        // updating the fields, constructor, create, newInstance and get() together in matching
        // order.
        return new InAppProductsTrackManager(dailyPassChecker, monthlyPassChecker, aboProductsManager, paywallTrackingInteractor, paywallStateListenersUpdater, inAppPurchaseResultManager, activity, inAppManager, paywallSystemManager, oidcLoginController, paywallUtils, discoPianoComposeController, fbValuesProvider, pianoEntitlementController, pianoPaywallUtils, inAppPreferenceUtils);
    }

    @Override
    public InAppProductsTrackManager get() {
        // Java evaluates the arguments left to right, so the providers are asked in parameter
        // order from the daily pass checker to the preference utilities; if one throws, the later
        // providers are not called and no manager is created. Every call repeats all sixteen
        // lookups.
        return newInstance(this.dailyPassCheckerProvider.get(), this.monthlyPassCheckerProvider.get(), this.aboProductsManagerProvider.get(), this.paywallTrackingInteractorProvider.get(), this.paywallStateListenersUpdaterProvider.get(), this.inAppPurchaseResultManagerProvider.get(), this.activityProvider.get(), this.inAppManagerProvider.get(), this.paywallSystemManagerProvider.get(), this.oidcLoginControllerProvider.get(), this.paywallUtilsProvider.get(), this.discoPianoComposeControllerProvider.get(), this.fbValuesProvider.get(), this.pianoEntitlementControllerProvider.get(), this.pianoPaywallUtilsProvider.get(), this.inAppPreferenceUtilsProvider.get());
    }
}
