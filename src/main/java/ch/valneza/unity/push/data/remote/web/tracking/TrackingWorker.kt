package ch.valneza.unity.push.data.remote.web.tracking

import ch.valneza.unity.push.data.remote.web.api.TrackingApi
import ch.valneza.unity.push.data.utils.URLReplacer
import javax.inject.Inject
import timber.log.Timber

/**
 * Sends one push tracking call (a message's received/opened url). Its fields are filled by
 * PushComponents.injectTo.
 */
class TrackingWorker {

    @Inject
    lateinit var trackingApi: TrackingApi

    @Inject
    lateinit var urlReplacer: URLReplacer

    /**
     * True when the tracking url answered; placeholders are filled with the given token.
     */
    suspend fun doWork(url: String, token: String): Boolean {
        if (url.isEmpty()) return false
        return try {
            trackingApi.track(urlReplacer.replaceUrlPlaceholders(url, token))
            true
        } catch (e: Exception) {
            Timber.d(e)
            false
        }
    }
}
