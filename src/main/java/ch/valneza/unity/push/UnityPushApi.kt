package ch.valneza.unity.push

import android.content.Context
import ch.valneza.unity.push.data.dispatcher.PushDispatchers
import ch.valneza.unity.push.data.local.PushPreferenceUtils
import ch.valneza.unity.push.data.repository.ApnsSettingsRepository
import ch.valneza.unity.push.data.repository.PushSubscriptionsRepository
import ch.valneza.unity.push.data.repository.TokenSender
import ch.valneza.unity.push.di.components.local.DaggerPushComponents
import ch.valneza.unity.push.di.components.local.PushComponents
import ch.valneza.unity.push.di.modules.local.MainModule
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * The public entry of the push library: configuration, token registration and group
 * subscriptions. Its fields are filled by PushComponents.injectTo.
 */
class UnityPushApi {

    @Inject
    lateinit var preferences: PushPreferenceUtils

    @Inject
    lateinit var tokenSender: TokenSender

    @Inject
    lateinit var apnsSettingsRepository: ApnsSettingsRepository

    @Inject
    lateinit var subscriptionsRepository: PushSubscriptionsRepository

    @Inject
    lateinit var dispatchers: PushDispatchers

    /**
     * Stores the endpoint configuration (the JSON of the "push_library" remote config value).
     */
    fun setConfig(configJson: String?) {
        preferences.setConfigJson(configJson)
    }

    val pushToken: String
        get() = preferences.pushToken

    /**
     * Stores the new device token and registers it with the push server; also sends it to the
     * settings url when one is configured. True when the registration succeeded.
     */
    suspend fun registerToken(token: String): Boolean = withContext(dispatchers.io) {
        preferences.pushToken = token
        val registered = tokenSender.registerToken(token)
        apnsSettingsRepository.sentToken(token)
        registered
    }

    suspend fun getSubscribedGroups(): List<String> = withContext(dispatchers.io) {
        subscriptionsRepository.getSubscribedGroups(preferences.pushToken)
    }

    suspend fun subscribe(group: String): Boolean = withContext(dispatchers.io) {
        subscriptionsRepository.subscribeSingleTo(preferences.pushToken, group)
    }

    suspend fun unsubscribe(group: String): Boolean = withContext(dispatchers.io) {
        subscriptionsRepository.unsubscribeSingleTo(preferences.pushToken, group)
    }

    suspend fun subscribeTo(groups: List<String>): Boolean = withContext(dispatchers.io) {
        subscriptionsRepository.subscribeTo(preferences.pushToken, groups, saveCache = true)
    }

    companion object {
        @Volatile
        private var components: PushComponents? = null

        /**
         * The library's component for this application, built on first use (and again for another
         * application object, as each test run has).
         */
        @JvmStatic
        fun components(context: Context): PushComponents = synchronized(this) {
            val application = context.applicationContext
            components?.takeIf { it.provideContext() === application }
                ?: DaggerPushComponents.builder()
                    .mainModule(MainModule(application))
                    .build()
                    .also { components = it }
        }
    }
}
