/*
 * Registers the device with a paywall tracking endpoint and stores the tracking id it returns.
 * trackDevice posts the JSON through PaywallService inside a SimpleNetworkBoundResource launched
 * on GlobalScope. Each emitted Resource is mapped to a callback outcome, and a successful body
 * goes to handleResult. handleResult parses the id, sets tracking cookies and records the id in
 * PaywallUtils only if none is stored. The callback may be null, in which case results are only
 * logged or stored.
 */
package ch.valneza.unity.paywall.domain.interactors

import ch.valneza.unity.disco.base.data.remote.network.SimpleNetworkBoundResource
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils
import ch.valneza.unity.disco.base.misc.helpers.Strings
import ch.valneza.unity.disco.base.misc.helpers.UniversalCallback
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.PaywallService
import ch.valneza.unitysdk.data.repository.util.Resource

import com.google.gson.JsonObject

import ch.valneza.unity.disco.base.coroutines.CoroutineDispatcherProvider

import kotlinx.coroutines.GlobalScope

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class DeviceTrackingInteractor(
    val paywallService: PaywallService,
    val cookiesUtils: CookiesUtils,
    val paywallUtils: PaywallUtils,
    val dispatchers: CoroutineDispatcherProvider,
    val paywallConfig: PaywallConfig
) {

    /**
     * Track device by the information in the JSON object
     *
     * @param callback notified with the tracking id or on error
     */
    fun trackDevice(jsonObject: JsonObject, callback: UniversalCallback<String?>?) {
        val trackingUrl: String = PaywallConfig.PAYWALL_TRACKING_REGISTRATION_URL

        // When the target does not support the paywall or the constant URL is empty, the method
        // returns without ever calling the callback.
        if (!paywallConfig.isPaywallSupportTarget || Strings.isEmpty(trackingUrl)) {
            return
        }

        // GlobalScope ties the request to no lifecycle, so the caller cannot cancel it.
        GlobalScope.launch {
            val networkBoundResource: SimpleNetworkBoundResource<String> =
                object : SimpleNetworkBoundResource<String>() {
                    public override suspend fun createCallAsync(): String? {
                        // The response body is returned as text, or null when the service returns
                        // no body.
                        return paywallService.trackDevice(trackingUrl, jsonObject)?.string()
                    }
                }

            networkBoundResource.build()
                .asFlow()
                .map { resource ->
                    when (resource.status) {
                        // A success with a null body is reported as an error; loading and any
                        // other status fall into the empty branch and notify nothing.
                        Resource.Status.SUCCESS -> {
                            if (resource.data != null) {
                                handleResult(resource.data as String, callback)
                            } else {
                                callback?.onError()
                            }
                        }

                        Resource.Status.ERROR -> {
                            Timber.e(resource.error)
                            callback?.onError()
                        }

                        else -> {}
                    }
                    // Each resource passes through unchanged. The empty collect only drives the
                    // flow, and flowOn moves the mapping, callback calls included, onto
                    // dispatchers.dispatcher.
                    resource
                }
                .flowOn(dispatchers.dispatcher)
                .collect { }
        }
    }
    
    internal fun handleResult(json: String?, callback: UniversalCallback<String?>?) {
        // Invalid JSON or a missing "tracking_id" is caught here, and the callback is then
        // notified of the error.
        try {
            val errorJson = JSONObject(json)
            val trackingId = errorJson.getString("tracking_id")
            cookiesUtils.setTrackingIdCookies(trackingId)

            // Cookies get the new id on every successful parse, but PaywallUtils is written only
            // when it is empty. For example, with "a" stored and "b" in the response, cookies get
            // "b" while the callback receives "a".
            if (Strings.isEmpty(paywallUtils.getPaywallTrackingId())) {
                paywallUtils.setPaywallTrackingId(trackingId)
            }

            val currentTrackingId: String? = paywallUtils.getPaywallTrackingId()
            callback?.onResult(currentTrackingId)
            Timber.d("set tracking id $currentTrackingId")
        } catch (e: JSONException) {
            e.printStackTrace()
            callback?.onError()
        }
    }

}
