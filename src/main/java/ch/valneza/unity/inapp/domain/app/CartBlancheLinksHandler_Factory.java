/*
 * Creates CartBlancheLinksHandler objects from four injected providers for the activity,
 * navigator, domain config and paywall system manager. The constructor or create stores the
 * providers, and get() resolves each one and passes the results to newInstance, which calls the
 * handler's constructor; each get() builds a new handler.
 */
package ch.valneza.unity.inapp.domain.app;

import android.app.Activity;

import ch.valneza.unity.domain.config.UnityDomainConfig;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.ui.base.navigation.AppNavigator;

import javax.inject.Provider;

public final class CartBlancheLinksHandler_Factory implements Provider<CartBlancheLinksHandler> {
    private final Provider<Activity> activityProvider;
    private final Provider<AppNavigator> navigatorProvider;
    private final Provider<UnityDomainConfig> domainConfigProvider;
    private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

    public CartBlancheLinksHandler_Factory(Provider<Activity> activityProvider, Provider<AppNavigator> navigatorProvider, Provider<UnityDomainConfig> domainConfigProvider, Provider<PaywallSystemManager> paywallSystemManagerProvider) {
        this.activityProvider = activityProvider;
        this.navigatorProvider = navigatorProvider;
        this.domainConfigProvider = domainConfigProvider;
        this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    }

    public static CartBlancheLinksHandler_Factory create(Provider<Activity> activityProvider, Provider<AppNavigator> navigatorProvider, Provider<UnityDomainConfig> domainConfigProvider, Provider<PaywallSystemManager> paywallSystemManagerProvider) {
        return new CartBlancheLinksHandler_Factory(activityProvider, navigatorProvider, domainConfigProvider, paywallSystemManagerProvider);
    }

    /**
     * Direct construction path for callers that already hold the four objects; get() delegates
     * here, so both paths end in the same constructor call.
     */
    public static CartBlancheLinksHandler newInstance(Activity activity, AppNavigator navigator, UnityDomainConfig domainConfig, PaywallSystemManager paywallSystemManager) {
        return new CartBlancheLinksHandler(activity, navigator, domainConfig, paywallSystemManager);
    }

    @Override
    public CartBlancheLinksHandler get() {
        // Each provider is asked once per call, left to right; an exception from one stops the
        // later lookups and no handler is returned.
        return newInstance(this.activityProvider.get(), this.navigatorProvider.get(), this.domainConfigProvider.get(), this.paywallSystemManagerProvider.get());
    }
}
