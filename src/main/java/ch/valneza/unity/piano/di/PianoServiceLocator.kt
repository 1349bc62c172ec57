/*
 * Hand-wired dependency container for the Piano integration: init stores the host app's
 * Application, listeners, config parameters and OkHttp client, and the provide methods build the
 * object graph from those values on demand. Most providers create their object on first request,
 * keep it in a nullable field and return that same instance afterwards, so the controllers share
 * one service, one converter and one set of preferences. Providers call each other to fill
 * constructor arguments; for example, the entitlement controller pulls in the login controller,
 * which pulls in the service, converter and remote config. init must run before any provider,
 * because they read its lateinit fields.
 */
package ch.valneza.unity.piano.di

import android.app.Application
import ch.valneza.unity.piano.api.PianoAppStatusListener
import ch.valneza.unity.piano.api.PianoConfigStringsProvider
import ch.valneza.unity.piano.api.PianoOIDCStateListener
import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.data.PianoService
import ch.valneza.unity.piano.data.local.OIDCPreferences
import ch.valneza.unity.piano.data.local.PianoEventsPreferences
import ch.valneza.unity.piano.data.network.PianoRetrofitProvider
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementTokenProvider
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.domain.oidc.C1ToOIDCUserMigrationManager
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider
import ch.valneza.unity.piano.domain.piano.PianoComposeController
import ch.valneza.unity.piano.domain.piano.PianoPurchaseTracker
import ch.valneza.unity.piano.misc.PianoMapper
import ch.valneza.unity.piano.misc.PianoObjectToStringConverter
import ch.valneza.unity.piano.misc.PianoWebViewUtils
import ch.valneza.unity.piano.ui.PianoOverlayListener
import com.google.gson.Gson
import io.piano.android.api.PianoClient
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * One locator holds one graph; a second instance builds its own separate copies of everything.
 */
class PianoServiceLocator {

    /**
     * Set by init and read by the preferences, compose and entitlement providers, so calling any
     * of them first throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    /**
     * Public so other code can read the listeners that init received; reading either before init
     * throws.
     */
    lateinit var pianoOverlayListener: PianoOverlayListener
    lateinit var pianoConfigStringsProvider: PianoConfigStringsProvider

    private lateinit var okHttpClient: OkHttpClient
    private lateinit var parameters: PianoConfigParameters
    private lateinit var oidcStateListener: PianoOIDCStateListener
    private lateinit var pianoAppStatusListener: PianoAppStatusListener

    /**
     * Set to true by init and never reset here; lets callers check that the lateinit fields are
     * filled before using a provider.
     */
    var isInitialized: Boolean = false

    /**
     * Cache fields for the lazily built objects; null means not yet built, and init clears only
     * the login controller.
     */
    private var pianoService: PianoService? = null
    private var pianoClient: PianoClient? = null
    private var gson: Gson? = null
    private var pianoEventsPreferences: PianoEventsPreferences? = null
    private var oidcPreferences: OIDCPreferences? = null

    private var remoteConfigParametersProvider: PianoRemoteConfigParametersProvider? = null
    private var pianoObjectToStringConverter: PianoObjectToStringConverter? = null

    private var pianoEntitlementController: PianoEntitlementController? = null
    private var pianoComposeController: PianoComposeController? = null
    private var oidcLoginController: OIDCLoginController? = null

    private var pianoEventsLogger: PianoEventsLogger? = null
    private var pianoMapper: PianoMapper? = null
    private var pianoEntitlementTokenProvider: PianoEntitlementTokenProvider? = null
    private var webViewUtils: PianoWebViewUtils? = null

    private fun provideGson(): Gson {
        // Copying to a local lets Kotlin smart-cast the nullable field to non-null, which it
        // cannot do on a mutable property directly.
        val local = gson
        return if (local != null) {
            local
        } else {
            val newlyCreatedInstance = Gson()
            gson = newlyCreatedInstance
            newlyCreatedInstance
        }
    }

    private fun provideOIDCPreferences(): OIDCPreferences {
        val local = oidcPreferences
        return if (local != null) {
            local
        } else {

            val oidcPreferencesLocal = OIDCPreferences(application)
            oidcPreferences = oidcPreferencesLocal
            oidcPreferencesLocal
        }
    }

    private fun providePianoClient(): PianoClient {
        val local = pianoClient
        return if (local != null) {
            local
        } else {
            // The only consumer here is the PianoPurchaseTracker built inside
            // providePianoComposeController.
            val newlyCreatedInstance = PianoClient()
            pianoClient = newlyCreatedInstance
            newlyCreatedInstance
        }
    }

    private fun providePianoEventsPreferences(): PianoEventsPreferences {
        val local = pianoEventsPreferences
        return if (local != null) {
            local
        } else {
            val pianoEventsPreferences = PianoEventsPreferences(application)
            this.pianoEventsPreferences = pianoEventsPreferences
            pianoEventsPreferences
        }
    }

    /**
     * Stores the inputs every provider depends on; calling it again overwrites the lateinit fields
     * but leaves the cached objects in place.
     */
    fun init(
        context: Application,
        pianoConfigStringsProvider: PianoConfigStringsProvider,
        pianoOIDCStateListener: PianoOIDCStateListener,
        pianoOverlayListener: PianoOverlayListener,
        pianoAppStatusListener: PianoAppStatusListener,
        parameters: PianoConfigParameters,
        okHttpClient: OkHttpClient
    ) {
        Timber.d("PSL init $okHttpClient")
        this.application = context
        this.pianoConfigStringsProvider = pianoConfigStringsProvider
        this.parameters = parameters
        this.okHttpClient = okHttpClient
        this.oidcStateListener = pianoOIDCStateListener
        this.pianoOverlayListener = pianoOverlayListener
        this.pianoAppStatusListener = pianoAppStatusListener
        // Forces a fresh login controller on the next request so it picks up the new
        // oidcStateListener and parameters, while other cached objects keep what they were built
        // with.
        this.oidcLoginController = null
        this.isInitialized = true
    }

    /**
     * Not cached: each call returns a new manager, but its collaborators are the shared cached
     * instances, so several managers act on the same login controller, preferences and entitlement
     * controller.
     */
    fun provideC1ToOIDCUserMigrationManager(): C1ToOIDCUserMigrationManager {
        return C1ToOIDCUserMigrationManager(
            provideOIDCLoginController(),
            provideOIDCPreferences(),
            oidcStateListener,
            provideRemoteConfigParameters(),
            entitlementController = providePianoEntitlementController(),
            pianoConfigParameters = parameters
        )
    }

    /**
     * Its dependencies do not include the entitlement controller, which lets
     * providePianoEntitlementController call this without recursing back.
     */
    fun provideOIDCLoginController(): OIDCLoginController {
        val local = oidcLoginController
        return if (local != null) {
            local
        } else {
            val oidcLoginController = OIDCLoginController(
                oidcPreferences = provideOIDCPreferences(),
                pianoService = provideOIDCService(),
                objectToStringConverter = provideObjectToStringConverter(),
                remoteConfigParametersProvider = provideRemoteConfigParameters(),
                listener = oidcStateListener,
                oidcParametersProvider = provideOIDCParametersProvider(),
                pianoEventsLogger = providePianoEventsLogger()
            )
            this.oidcLoginController = oidcLoginController
            oidcLoginController
        }
    }

    /**
     * Returns a new provider on every call; the login controller keeps the copy it received when
     * first built.
     */
    fun provideOIDCParametersProvider(): OIDCParametersProvider {
        return OIDCParametersProvider(
            provider = provideRemoteConfigParameters(),
            pianoConfigParameters = parameters
        )
    }

    /**
     * Caching means PianoRetrofitProvider.provideRetrofit runs once per locator, so all
     * controllers share one Retrofit-generated service; a later init with another client does not
     * rebuild it.
     */
    fun provideOIDCService(): PianoService {
        Timber.d("PSL provideOIDCService $okHttpClient")
        return if (pianoService == null) {
            pianoService = PianoRetrofitProvider.provideRetrofit(okHttpClient)
                .create(PianoService::class.java)
            // The !! is needed because the field is a mutable property, so Kotlin won't smart-cast
            // it after the assignment.
            pianoService!!
        } else {
            pianoService!!
        }
    }

    fun provideObjectToStringConverter(): PianoObjectToStringConverter {
        return if (pianoObjectToStringConverter == null) {
            pianoObjectToStringConverter =
                PianoObjectToStringConverter(provideGson())
            pianoObjectToStringConverter!!
        } else {
            pianoObjectToStringConverter!!
        }
    }

    /**
     * The purchase tracker is created inline rather than cached, so only this compose controller
     * holds it; it shares the cached remote config and Piano client.
     */
    fun providePianoComposeController(): PianoComposeController {
        val local = pianoComposeController
        return if (local != null) {
            local
        } else {
            val pianoComposeController = PianoComposeController(
                context = this.application,
                remoteConfigParametersProvider = provideRemoteConfigParameters(),
                pianoConfigParameters = parameters,
                pianoEntitlementController = providePianoEntitlementController(),
                pianoEventsLogger = providePianoEventsLogger(),
                pianoPurchaseTracker = PianoPurchaseTracker(
                    remoteConfigParametersProvider = provideRemoteConfigParameters(),
                    pianoClient = providePianoClient()
                ),
                pianoAppStatusListener = pianoAppStatusListener
            )
            this.pianoComposeController = pianoComposeController
            pianoComposeController
        }
    }

    /**
     * Requesting this first also builds the login controller, service, converter, remote config
     * and OIDC preferences if they do not exist yet.
     */
    fun providePianoEntitlementController(): PianoEntitlementController {
        val local = pianoEntitlementController
        return if (local != null) {
            local
        } else {
            val newlyCreated = PianoEntitlementController(
                oidcLoginController = provideOIDCLoginController(),
                pianoService = provideOIDCService(),
                remoteConfigParametersProvider = provideRemoteConfigParameters(),
                objectToStringConverter = provideObjectToStringConverter(),
                oidcPreferences = provideOIDCPreferences(),
                pianoConfigParameters = parameters,
                application = application
            )
            pianoEntitlementController = newlyCreated
            newlyCreated
        }
    }

    /**
     * Wraps the shared entitlement controller, so tokens come from the same controller that the
     * compose controller and web view utils use.
     */
    fun providePianoEntitlementTokenProvider(): PianoEntitlementTokenProvider {
        val local = pianoEntitlementTokenProvider
        return if (local != null) {
            local
        } else {
            val newlyCreated =
                PianoEntitlementTokenProvider(pianoEntitlementController = providePianoEntitlementController())
            pianoEntitlementTokenProvider = newlyCreated
            newlyCreated
        }
    }

    /**
     * Shared by the login and compose controllers, so both write through the same events
     * preferences.
     */
    fun providePianoEventsLogger(): PianoEventsLogger {
        val local = pianoEventsLogger
        return if (local != null) {
            local
        } else {
            val newlyCreated =
                PianoEventsLogger(preferences = providePianoEventsPreferences())
            pianoEventsLogger = newlyCreated
            newlyCreated
        }
    }

    /**
     * Shares the converter, and so the single Gson instance, with the login and entitlement
     * controllers.
     */
    fun providePianoMapper(): PianoMapper {
        return if (pianoMapper != null) {
            pianoMapper!!
        } else {
            pianoMapper = PianoMapper(objectToStringConverter = provideObjectToStringConverter())
            pianoMapper!!
        }
    }

    /**
     * Builds a new utils object on each call, each bound to the shared entitlement and login
     * controllers.
     */
    fun providePianoWebViewUtils(): PianoWebViewUtils {
        return PianoWebViewUtils(
            pianoEntitlementController = providePianoEntitlementController(),
            oidcLoginController = provideOIDCLoginController()
        )
    }

    /**
     * Building this also builds the object-to-string converter, which builds the Gson instance; it
     * reads pianoConfigStringsProvider and parameters from init.
     */
    fun provideRemoteConfigParameters(): PianoRemoteConfigParametersProvider {
        val local = remoteConfigParametersProvider
        return if (local != null) {
            local
        } else {
            val remoteProvider = PianoRemoteConfigParametersProvider(
                pianoConfigStringsProvider = pianoConfigStringsProvider,
                objectToStringConverter = provideObjectToStringConverter(),
                pianoConfigParameters = parameters
            )
            remoteConfigParametersProvider = remoteProvider

            remoteProvider
        }
    }
}
