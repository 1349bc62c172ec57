/*
 * Starts the Piano SDK for this activity-scoped object and adapts app services to the listener
 * interfaces Piano expects: Firebase config strings, dark mode, and login and logout events.
 * Construction runs initPiano once, then a lifecycle observer attaches the Firebase loading
 * listener on ON_CREATE and detaches it on ON_DESTROY. On destroy, Piano is torn down only when
 * its global service locator is still the one this instance recorded. The provide methods pass
 * straight through to the global Piano object, so they see whichever initialization is current.
 */
package ch.valneza.unity.paywall.domain.piano

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoAppStatusListener
import ch.valneza.unity.piano.api.PianoConfigStringsProvider
import ch.valneza.unity.piano.api.PianoOIDCStateListener
import ch.valneza.unity.piano.config.OIDCApiType
import ch.valneza.unity.piano.config.PianoApiType
import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.config.PianoTarget
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.di.PianoServiceLocator
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementTokenProvider
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider
import ch.valneza.unity.piano.domain.piano.PianoComposeController
import ch.valneza.unity.piano.misc.PianoWebViewUtils
import ch.valneza.unity.piano.ui.PianoOverlayListener
import ch.valneza.unity.ui.base.misc.extensions.isDarkModeEnabled
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils

import okhttp3.OkHttpClient

import timber.log.Timber

@ActivityScope
class PaywallPianoInitializer(
    val activity: FragmentActivity,
    val okHttpClient: OkHttpClient,
    val fbValuesProvider: FirebaseConfigValuesProvider,
    private val firebaseConfigManager: FirebaseConfigManager,
    private val paywallStateListenersUpdater: PaywallStateListenersUpdater,
    private val unityPreferenceUtils: UnityPreferenceUtils,
    private val pianoOverListener: PianoOverlayListener,
    private val paywallUtils: PaywallUtils
) {

    /**
     * Set right after Piano.init from the global locator and cleared on deInit; it acts both as
     * the re-entry guard in initPiano and as the ownership check on destroy.
     */
    private var serviceLocator: PianoServiceLocator? = null

    /**
     * Each getter reads fbValuesProvider at call time, so Piano always gets the latest Firebase
     * values. Only one update listener is kept, and a later set replaces the earlier one.
     */
    val pianoConfigStringsProvider: PianoConfigStringsProvider = object : PianoConfigStringsProvider {
        var updater: PianoConfigStringsProvider.OnConfigUpdatedListener? = null

        override fun getPaywallServiceId(): String =
            fbValuesProvider.getPaywallServiceId()

        // Gives null rather than calling getPianoOverlayCss when no overlay CSS is configured.
        override fun getPianoAdditionalCss(): String? =
            if (fbValuesProvider.hasPianoOverlayCss()) fbValuesProvider.getPianoOverlayCss() else null

        override fun getPianoFBConfigString(): String =
            fbValuesProvider.getPianoConfig()

        override fun getPianoOIDCConfigString(): String =
            fbValuesProvider.getOIDCConfig()

        override fun getPianoTermIdToProductIdMap(): String =
            fbValuesProvider.getPianoTermIdMap()

        override fun getTokenAlwaysRefreshStatus(): String =
            fbValuesProvider.getTokenAlwaysRefresh()

        // Does nothing until Piano has registered a listener through setOnConfigUpdatedListener.
        override fun onUpdate() {
            updater?.onConfigUpdated()
        }

        override fun setOnConfigUpdatedListener(onConfigUpdatedListener: PianoConfigStringsProvider.OnConfigUpdatedListener) {
            updater = onConfigUpdatedListener
        }
    }

    val pianoAppStatusListener: PianoAppStatusListener = object : PianoAppStatusListener {
        override fun isDarkModeEnabled() = activity.isDarkModeEnabled()
    }

    /**
     * Maps Piano login and logout to paywall state updates with empty identifiers and a default
     * profile; onLogout passes its force flag into UserState.
     */
    val pianoOIDCStateListener: PianoOIDCStateListener = object : PianoOIDCStateListener {
        override fun onLogin() {
            paywallStateListenersUpdater.onLogin("", UserProfile(), false)
        }

        override fun onLogout(isForce: Boolean) {
            paywallStateListenersUpdater.onLogout(UserState("", "", isForce))
        }

        // User migration is accepted and ignored.
        override fun onUserMigrated() {
        }

        override fun getC1SessionId() =
            paywallUtils.sessionId

        override fun isForceOIDCActivated() =
            unityPreferenceUtils.isForceUsePianoLogin
    }

    /**
     * When Firebase loading finishes, Piano is told its config strings may have changed, through
     * pianoConfigStringsProvider.onUpdate.
     */
    val firebaseConfigListener: FirebaseConfigManager.FirebaseConfigLoadingListener = object :
        FirebaseConfigManager.FirebaseConfigLoadingListener {
        override fun onLoadingFinished() {
            pianoConfigStringsProvider.onUpdate()
        }
    }

    init {
        initPiano()

        // addObserver replays lifecycle events up to the current state, so ON_CREATE still arrives
        // when this object is built after the activity was created, and the Firebase listener is
        // still registered.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // The Firebase listener is removed on every destroy, even when Piano belongs
                    // to another initializer and stays running.
                    firebaseConfigManager.removeFirebaseLoadingListener(firebaseConfigListener)
                    // Only tear Piano down if it still runs on the service locator created here
                    if (Piano.getServiceLocator() == serviceLocator) {
                        Timber.d("entitlement deInit")
                        Piano.deInit()
                        // Clearing the field keeps it in step with the global state after deInit.
                        serviceLocator = null
                    }
                }
                Lifecycle.Event.ON_CREATE -> {
                    firebaseConfigManager.addFirebaseLoadingListener(firebaseConfigListener)
                }
                else -> {
                }
            }
        })
    }

    private fun initPiano() {
        // Skips a second Piano.init when this instance already holds a locator.
        if (serviceLocator != null) return

        // Uses the application context, and takes API type, OIDC environment and the bzm target
        // from preferences and constants.
        Piano.init(
            context = activity.application,
            pianoConfigStringsProvider = pianoConfigStringsProvider,
            pianoOIDCStateListener = pianoOIDCStateListener,
            pianoOverlayListener = pianoOverListener,
            pianoAppStatusListener = pianoAppStatusListener,
            type = PianoConfigParameters(
                pianoApiType = pianoApiType(),
                oidcApiType = if (unityPreferenceUtils.isUseOIDCStaging) OIDCApiType.staging else
                    OIDCApiType.prod,
                pianoTarget = PianoTarget.bzm
            ),
            okHttpClient = okHttpClient
        )
        // Recorded as this instance's token so that ON_DESTROY can tell whether a later init has
        // replaced it.
        serviceLocator = Piano.getServiceLocator()
    }

    /**
     * Sandbox takes priority over IGR. For example, with both isUsePianoSandbox and isUsePianoIGR
     * true the result is sandbox, and with both false it is prod.
     */
    private fun pianoApiType(): PianoApiType {
        return when {
            unityPreferenceUtils.isUsePianoSandbox -> PianoApiType.sandbox
            unityPreferenceUtils.isUsePianoIGR -> PianoApiType.igr
            else -> PianoApiType.prod
        }
    }

    /**
     * Checks the global locator rather than serviceLocator, so it reports the current Piano state
     * even after another instance has initialized.
     */
    fun isPianoInitialized(): Boolean = Piano.getServiceLocator().isInitialized

    /**
     * This and the following providers fetch from the global Piano object, not from the locator
     * recorded here.
     */
    fun provideOIDCController(): OIDCLoginController = Piano.provideOIDCController()

    fun provideOIDCParametersProvider(): OIDCParametersProvider = Piano.provideOIDCParametersProvider()

    fun providePianoComposeController(): PianoComposeController = Piano.providePianoComposeController()

    fun providePianoEntitlementController(): PianoEntitlementController = Piano.providePianoEntitlementController()

    fun providePianoEntitlementTokenProvider(): PianoEntitlementTokenProvider = Piano.providePianoEntitlementTokenProvider()

    fun providePianoEventsLogger(): PianoEventsLogger = Piano.providePianoEventsLogger()

    fun providePianoWebViewUtils(): PianoWebViewUtils = Piano.providePianoWebViewUtils()

    fun provideRemoteConfigParameters(): PianoRemoteConfigParametersProvider = Piano.provideRemoteConfigParameters()
}
