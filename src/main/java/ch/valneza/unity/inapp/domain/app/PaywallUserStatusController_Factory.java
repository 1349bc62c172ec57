/*
 * Builds PaywallUserStatusController objects from eight injected providers, among them
 * InAppManager, DailyPassChecker, PaywallSystemManager, OIDCLoginController, AboProductsManager
 * and PianoEntitlementController. The constructor or create stores the providers. get() resolves
 * each one and hands the results to newInstance, which calls the controller's constructor. Nothing
 * is cached, so every get() yields a fresh controller, and newInstance alone can be used when the
 * dependencies are already at hand.
 */
package ch.valneza.unity.inapp.domain.app;

import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.inapp.data.InAppPreferenceUtils;
import ch.valneza.unity.inapp.domain.AboProductsManager;
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker;
import ch.valneza.unity.inapp.domain.inapp.InAppManager;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;

import javax.inject.Provider;

public final class PaywallUserStatusController_Factory implements Provider<PaywallUserStatusController> {
    private final Provider<InAppManager> inAppManagerProvider;
    private final Provider<PaywallUtils> paywallUtilsProvider;
    /**
     * The day pass checker field is spelled daypassCheckerProvider here, unlike
     * dailyPassCheckerProvider in the InAppProductsTrackManager factory; both hold a Provider of
     * DailyPassChecker.
     */
    private final Provider<DailyPassChecker> daypassCheckerProvider;
    private final Provider<PaywallSystemManager> paywallSystemManagerProvider;
    private final Provider<OIDCLoginController> oidcLoginControllerProvider;
    private final Provider<AboProductsManager> aboProductsManagerProvider;
    /**
     * Supplies the PianoEntitlementController under the shorter name
     * entitlementControllerProvider, which create and the constructor also use.
     */
    private final Provider<PianoEntitlementController> entitlementControllerProvider;
    private final Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider;

    /**
     * Stores each provider unchanged and resolves nothing, so no dependency is fetched until get()
     * is called, and a null provider only fails at that point.
     */
    public PaywallUserStatusController_Factory(Provider<InAppManager> inAppManagerProvider, Provider<PaywallUtils> paywallUtilsProvider, Provider<DailyPassChecker> daypassCheckerProvider, Provider<PaywallSystemManager> paywallSystemManagerProvider, Provider<OIDCLoginController> oidcLoginControllerProvider, Provider<AboProductsManager> aboProductsManagerProvider, Provider<PianoEntitlementController> entitlementControllerProvider, Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider) {
        this.inAppManagerProvider = inAppManagerProvider;
        this.paywallUtilsProvider = paywallUtilsProvider;
        this.daypassCheckerProvider = daypassCheckerProvider;
        this.paywallSystemManagerProvider = paywallSystemManagerProvider;
        this.oidcLoginControllerProvider = oidcLoginControllerProvider;
        this.aboProductsManagerProvider = aboProductsManagerProvider;
        this.entitlementControllerProvider = entitlementControllerProvider;
        this.inAppPreferenceUtilsProvider = inAppPreferenceUtilsProvider;
    }

    public static PaywallUserStatusController_Factory create(Provider<InAppManager> inAppManagerProvider, Provider<PaywallUtils> paywallUtilsProvider, Provider<DailyPassChecker> daypassCheckerProvider, Provider<PaywallSystemManager> paywallSystemManagerProvider, Provider<OIDCLoginController> oidcLoginControllerProvider, Provider<AboProductsManager> aboProductsManagerProvider, Provider<PianoEntitlementController> entitlementControllerProvider, Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider) {
        return new PaywallUserStatusController_Factory(inAppManagerProvider, paywallUtilsProvider, daypassCheckerProvider, paywallSystemManagerProvider, oidcLoginControllerProvider, aboProductsManagerProvider, entitlementControllerProvider, inAppPreferenceUtilsProvider);
    }

    /**
     * Accepts resolved objects in the same order as the provider fields and forwards them to the
     * controller's constructor, so this argument order must match that constructor's parameter
     * list.
     */
    public static PaywallUserStatusController newInstance(InAppManager inAppManager, PaywallUtils paywallUtils, DailyPassChecker daypassChecker, PaywallSystemManager paywallSystemManager, OIDCLoginController oidcLoginController, AboProductsManager aboProductsManager, PianoEntitlementController entitlementController, InAppPreferenceUtils inAppPreferenceUtils) {
        return new PaywallUserStatusController(inAppManager, paywallUtils, daypassChecker, paywallSystemManager, oidcLoginController, aboProductsManager, entitlementController, inAppPreferenceUtils);
    }

    @Override
    public PaywallUserStatusController get() {
        // Resolves the eight providers left to right in field order, starting with the
        // InAppManager provider; if any lookup throws, the rest are skipped and no controller is
        // built. Two calls give two distinct controllers, even when a provider hands back the same
        // dependency object both times.
        return newInstance(this.inAppManagerProvider.get(), this.paywallUtilsProvider.get(), this.daypassCheckerProvider.get(), this.paywallSystemManagerProvider.get(), this.oidcLoginControllerProvider.get(), this.aboProductsManagerProvider.get(), this.entitlementControllerProvider.get(), this.inAppPreferenceUtilsProvider.get());
    }
}
