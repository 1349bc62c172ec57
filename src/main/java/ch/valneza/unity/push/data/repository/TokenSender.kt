package ch.valneza.unity.push.data.repository

import ch.valneza.unity.push.data.local.PushPreferenceUtils
import ch.valneza.unity.push.data.utils.URLReplacer

/**
 * Sends a new token to the endpoint specified by the configuration [PushPreferenceUtils]
 *
 * @property api the class that performs actual http requests
 * @property config the configuration for the endpoints
 * @property urlReplacer the class that replaces the placeholders within the request endpoints with the current token
 */
class TokenSender(
    private val api: GetRequestRepository,
    private val config: PushPreferenceUtils,
    private val urlReplacer: URLReplacer
) {

    /**
     * Returns false without a request when no configuration is loaded. If placeholder replacement
     * produces an empty url, getRequest rejects it and the result is false.
     */
    suspend fun registerToken(
        token: String
    ): Boolean {
        val config = this.config.config ?: return false
        return api.getRequest(
            urlReplacer.replaceUrlPlaceholders(
                config
                    .urlsAndroid
                    .receiveManager,
                token
            )
        )
    }
}
