/*
 * Dagger module with seven provider methods. Each asks the graph for a PaywallPianoInitializer and
 * forwards to its matching provide method, so the graph that installs this module must also be
 * able to supply that initializer. None of the methods is scoped, so Dagger calls the method again
 * on every injection. Whether callers share one instance therefore depends on what the initializer
 * returns.
 */
package ch.valneza.unity.paywall.di

import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider
import ch.valneza.unity.piano.domain.piano.PianoComposeController
import ch.valneza.unity.piano.misc.PianoWebViewUtils
import dagger.Module
import dagger.Provides

/**
 * Hands the Piano objects to the activity graph. Each one comes from the Piano graph that the
 * activity's PaywallPianoInitializer has set up.
 */
@Module
object PaywallPianoModule {

    @Provides
    fun provideOIDCParametersProvider(paywallPianoInitializer: PaywallPianoInitializer): OIDCParametersProvider =
        paywallPianoInitializer.provideOIDCParametersProvider()

    /**
     * Dagger binds by return type, so this method supplies every OIDCLoginController request
     * whatever the method is called.
     */
    @Provides
    fun provideOIDCService(paywallPianoInitializer: PaywallPianoInitializer): OIDCLoginController =
        paywallPianoInitializer.provideOIDCController()

    @Provides
    fun providePianoComposeController(paywallPianoInitializer: PaywallPianoInitializer): PianoComposeController =
        paywallPianoInitializer.providePianoComposeController()

    @Provides
    fun providePianoEntitlementController(paywallPianoInitializer: PaywallPianoInitializer): PianoEntitlementController =
        paywallPianoInitializer.providePianoEntitlementController()

    @Provides
    fun providePianoEventsLogger(paywallPianoInitializer: PaywallPianoInitializer): PianoEventsLogger =
        paywallPianoInitializer.providePianoEventsLogger()

    @Provides
    fun providePianoWebViewUtils(paywallPianoInitializer: PaywallPianoInitializer): PianoWebViewUtils =
        paywallPianoInitializer.providePianoWebViewUtils()

    /**
     * Binds PianoRemoteConfigParametersProvider through provideRemoteConfigParameters, the
     * initializer method whose name differs from the bound type.
     */
    @Provides
    fun provideRemoteConfigParametersProvider(paywallPianoInitializer: PaywallPianoInitializer): PianoRemoteConfigParametersProvider =
        paywallPianoInitializer.provideRemoteConfigParameters()
}
