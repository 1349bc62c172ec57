package ch.valneza.unity.push.data.repository

import ch.valneza.unity.push.data.local.PushPreferenceUtils
import ch.valneza.unity.push.data.utils.URLReplacer

/**
 * Communicates with the web api to send the apns token
 *
 * @property api the api that communicates over http
 * @property config the endpoint configuration
 * @property urlReplacer the utility to replace the placeholders within the request url
 */
class ApnsSettingsRepository(
    private val api: GetRequestRepository,
    private val config: PushPreferenceUtils,
    private val urlReplacer: URLReplacer
) {

    /**
     * Returns false without any request when no configuration is loaded, apnsSettingsUrl is null
     * or empty, or the token is empty; otherwise returns the outcome of the GET.
     */
    suspend fun sentToken(token: String): Boolean {
        val config = this.config.config ?: return false
        return if (!config.urlsAndroid.apnsSettingsUrl.isNullOrEmpty() && token.isNotEmpty()) {
            api.getRequest(
                urlReplacer.replaceUrlPlaceholders(
                    config.urlsAndroid.apnsSettingsUrl,
                    token
                )
            )
        } else false
    }
}
