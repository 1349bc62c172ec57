package ch.valneza.unity.push.data.repository

import ch.valneza.unity.push.data.local.PushGroupPreferenceUtils
import ch.valneza.unity.push.data.local.PushPreferenceUtils
import ch.valneza.unity.push.data.remote.web.api.PushApi
import ch.valneza.unity.push.data.utils.URLReplacer
import ch.valneza.unity.push.data.utils.xml.RawXmlParser
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * Communicates with the web api to do several checks/changes on the account subscriptions
 *
 * @property api the api that communicates over http
 * @property config the endpoint configuration
 * @property urlReplacer the utility to replace the placeholders within the request url
 * @property parser the parser that is responsible to parse the raw xml response for "getSubscribedGroups"
 * @property pushGroupPreferences the storage for the push groups previously received
 */
class PushSubscriptionsRepository(
    private var api: PushApi,
    private var config: PushPreferenceUtils,
    private val urlReplacer: URLReplacer,
    private var parser: RawXmlParser,
    private val pushGroupPreferences: PushGroupPreferenceUtils
) {

    private fun convertResponseToGroupList(response: ResponseBody?): List<String> {
        if (response == null) return emptyList()
        // Reads the whole body at once and decodes it as UTF-8 before handing it to the parser.
        return parser.processSubscribedGroups(response.bytes().toString(Charsets.UTF_8))
    }

    private suspend fun getRawPushGroup(token: String): ResponseBody? {
        val config = this.config.config ?: return null
        // Any exception from the request is logged and becomes null, so callers see an empty group
        // list instead of an error.
        return try {
            api.getSubscribedPushGroup(
                urlReplacer
                    .replaceUrlPlaceholders(
                        config.urlsAndroid.groupList,
                        token
                    )
            )
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    private suspend fun singleTo(
        url: String,
        token: String,
        subscription: String
    ): Boolean {
        // The token placeholders are filled first, then the group placeholder. True only means
        // subscribeSingle did not throw; its result is never inspected.
        return try {
            api.subscribeSingle(
                urlReplacer.replaceGroupUrl(
                    urlReplacer.replaceUrlPlaceholders(url, token),
                    subscription
                )
            )
            true
        } catch (e: Exception) {
            Timber.d(e)
            false
        }
    }

    /**
     * To search for the subscribed groups
     *
     * @param token the device token
     * @return the subscribed groups, which are also stored in the preferences
     */
    suspend fun getSubscribedGroups(token: String): List<String> {
        // A missing configuration or failed request gives an empty list, and the previously
        // stored groups are kept.
        val result = getRawPushGroup(token) ?: return emptyList()
        val list = convertResponseToGroupList(result)
        pushGroupPreferences.savePushGroups(list)
        return list
    }

    /**
     * To subscribe to a group
     *
     * @param token the device token
     */
    suspend fun subscribeSingleTo(token: String, subscription: String): Boolean {
        val config = this.config.config ?: return false
        return singleTo(config.singleSubscription, token, subscription)
    }

    /**
     * To subscribe to the given groups
     *
     * @param token the device token
     */
    suspend fun subscribeTo(
        token: String,
        subscriptions: List<String>,
        saveCache: Boolean = false
    ): Boolean {
        val config = this.config.config ?: return false
        try {
            val result = api.subscribeToGroups(
                urlReplacer.replaceUrlPlaceholders(config.urlsAndroid.subscribeTo, token),
                subscriptions
            )
            // When requested, the cache is filled from the groups parsed from this call's
            // response, not from the subscriptions sent. A parsing exception also makes this
            // return false.
            if (saveCache) pushGroupPreferences.savePushGroups(
                convertResponseToGroupList(
                    result
                )
            )
        } catch (e: Exception) {
            Timber.d(e)
            return false
        }
        return true
    }

    /**
     * To unsubscribe from a group
     *
     * @param token the device token
     */
    suspend fun unsubscribeSingleTo(token: String, subscription: String): Boolean {
        val config = this.config.config ?: return false
        return singleTo(config.singleUnSubscription, token, subscription)
    }
}
