/*
 * Process-wide entry point to the Piano module. It holds one lazily created service locator and
 * forwards each provide call to it. init replaces any existing locator with a fresh one,
 * configures it with the app's context, listeners, config and HTTP client, and then starts the
 * user migration manager.
 */
package ch.valneza.unity.piano.api

import android.app.Application

import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.di.PianoServiceLocator
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementTokenProvider
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.domain.oidc.C1ToOIDCUserMigrationManager
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider
import ch.valneza.unity.piano.domain.piano.PianoComposeController
import ch.valneza.unity.piano.misc.PianoMapper
import ch.valneza.unity.piano.misc.PianoWebViewUtils
import ch.valneza.unity.piano.ui.PianoOverlayListener

import okhttp3.OkHttpClient

object Piano {
    /**
     * Null until first requested and again after deInit. The next getServiceLocator call then
     * builds a new one.
     */
    private var serviceLocator: PianoServiceLocator? = null

    fun init(
        context: Application,
        pianoConfigStringsProvider: PianoConfigStringsProvider,
        pianoOIDCStateListener: PianoOIDCStateListener,
        pianoOverlayListener: PianoOverlayListener,
        pianoAppStatusListener: PianoAppStatusListener,
        type: PianoConfigParameters,
        okHttpClient: OkHttpClient
    ) {
        // Dropping the old locator first makes init configure a new instance. Components fetched
        // before a re-init stay tied to the previous locator.
        deInit()
        getServiceLocator().init(
            context,
            pianoConfigStringsProvider,
            pianoOIDCStateListener,
            pianoOverlayListener,
            pianoAppStatusListener,
            type,
            okHttpClient
        )

        // Comes after the locator's init, so the manager is taken from the locator just
        // configured.
        provideC1ToOIDCUserMigrationManager().init()
    }

    /**
     * False when no locator exists, and also when the locator reports it is not initialized.
     */
    fun isInitialized() = serviceLocator?.isInitialized == true

    fun deInit() {
        serviceLocator = null
    }

    /**
     * Creates a locator on first use. It stays unconfigured until Piano.init runs its init.
     */
    fun getServiceLocator(): PianoServiceLocator {
        if (serviceLocator == null) {
            serviceLocator = PianoServiceLocator()
        }

        return serviceLocator!!
    }

    /**
     * Every provide function forwards to the current locator and creates one if none exists.
     */
    fun providePianoEntitlementController(): PianoEntitlementController =
        getServiceLocator().providePianoEntitlementController()

    fun providePianoEntitlementTokenProvider(): PianoEntitlementTokenProvider =
        getServiceLocator().providePianoEntitlementTokenProvider()

    fun providePianoComposeController(): PianoComposeController =
        getServiceLocator().providePianoComposeController()

    fun provideRemoteConfigParameters(): PianoRemoteConfigParametersProvider =
        getServiceLocator().provideRemoteConfigParameters()

    fun provideOIDCController(): OIDCLoginController =
        getServiceLocator().provideOIDCLoginController()

    fun providePianoMapper(): PianoMapper =
        getServiceLocator().providePianoMapper()

    fun providePianoEventsLogger(): PianoEventsLogger =
        getServiceLocator().providePianoEventsLogger()

    fun providePianoWebViewUtils(): PianoWebViewUtils =
        getServiceLocator().providePianoWebViewUtils()

    fun provideC1ToOIDCUserMigrationManager(): C1ToOIDCUserMigrationManager =
        getServiceLocator().provideC1ToOIDCUserMigrationManager()

    fun provideOIDCParametersProvider(): OIDCParametersProvider =
        getServiceLocator().provideOIDCParametersProvider()
}
