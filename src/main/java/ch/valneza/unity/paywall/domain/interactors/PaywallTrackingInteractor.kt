/*
 * All three public entry points run one private cold flow. Category views build their model here
 * with type "category" and no docType, while events and stories pass a ready model. The flow puts
 * the session id into a JSON body, posts it to the event URL formatted with the tracking id, and
 * parses the JSON answer into a TrackResult. Each collection emits loading first and then exactly
 * one success or error.
 */
package ch.valneza.unity.paywall.domain.interactors

import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.PaywallService
import ch.valneza.unity.paywall.model.TrackResult
import ch.valneza.unity.paywall.model.paywall.PaywallTrackingModel
import ch.valneza.unitysdk.data.repository.util.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

/**
 * Reports views to the C1 paywall tracking server (the device's stream, named by its tracking
 * id). The answer tells which paywall to show ("paywallType") and carries the overlay's page
 * ("trackingResponse") for the login page.
 */
class PaywallTrackingInteractor(
    private val paywallService: PaywallService,
    private val paywallUtils: PaywallUtils
) {

    suspend fun trackCategory(contentId: String?, channel: String?): Flow<Resource<TrackResult>> =
        track(PaywallTrackingModel(contentId, channel, TYPE_CATEGORY, null))

    suspend fun trackEvent(model: PaywallTrackingModel?): Flow<Resource<TrackResult>> = track(model)

    suspend fun trackStory(model: PaywallTrackingModel?): Flow<Resource<TrackResult>> = track(model)

    private fun track(model: PaywallTrackingModel?): Flow<Resource<TrackResult>> = flow {
        emit(Resource.loading(null))
        // The id and the session are read when the flow is collected, not when a track method is
        // called.
        val trackingId = paywallUtils.paywallTrackingId
        // Without a model or a registered device there is nothing to report.
        if (model == null || trackingId.isNullOrEmpty()) {
            // The flow ends with success carrying null data, not with an error, so collectors must
            // read null data as nothing to show.
            emit(Resource.success(null))
            return@flow
        }
        val body = JsonObject().apply {
            // Gson's addProperty writes a null value as JSON null rather than leaving the key out.
            addProperty("contentId", model.contentId)
            addProperty("channel", model.channel)
            addProperty("type", model.type)
            addProperty("docType", model.docType)
            addProperty("sessionId", paywallUtils.sessionId)
        }
        val result = try {
            val response = paywallService.trackEvent(
                String.format(PaywallConfig.PAYWALL_TRACK_EVENT_URL, trackingId),
                body
            ).string()
            // A network failure, a non-2xx answer that Retrofit raises as HttpException, or a body
            // that is not a JSON object all end in the catch below as an error.
            val answer = JSONObject(response)
            // optString gives "" for a missing key, and takeIf turns "" into null. For example,
            // {"paywallType":"overlay"} with no trackingResponse yields TrackResult("overlay",
            // null).
            val paywallType = answer.optString(KEY_PAYWALL_TYPE).takeIf { it.isNotEmpty() }
            Resource.success(TrackResult(paywallType, answer.optString(KEY_TRACKING_RESPONSE).takeIf { it.isNotEmpty() }))
        } catch (t: Throwable) {
            Resource.error(t, null)
        }
        emit(result)
    }

    companion object {
        const val TYPE_CATEGORY = "category"
        const val KEY_PAYWALL_TYPE = "paywallType"
        const val KEY_TRACKING_RESPONSE = "trackingResponse"
    }
}
