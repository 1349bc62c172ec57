package ch.valneza.unity.ui.base.elements.widgets.webview

import android.webkit.JavascriptInterface
import org.json.JSONException
import org.json.JSONObject

/**
 * The web pages' bridge for analytics events: a page calls
 * `FirebaseEventsTracker.trackEvent('{"event":"click","label":"x"}')` and the listener gets the
 * event's fields as strings. Malformed events are dropped.
 */
class FirebaseEventsTrackerJSInterface(private val listener: WebViewTrackListener?) {

    interface WebViewTrackListener {
        fun trackWebEvent(params: Map<String, String>)
    }

    @JavascriptInterface
    fun trackEvent(json: String?) {
        val params = parse(json) ?: return
        listener?.trackWebEvent(params)
    }

    companion object {
        const val JS_INTERFACE_NAME = "FirebaseEventsTracker"

        /** The object's fields as strings (nested values as their JSON text); null when malformed. */
        fun parse(json: String?): Map<String, String>? {
            if (json.isNullOrBlank()) return null
            return try {
                val obj = JSONObject(json)
                val params = LinkedHashMap<String, String>()
                obj.keys().forEach { key -> params[key] = obj.get(key).toString() }
                params
            } catch (e: JSONException) {
                null
            }
        }
    }
}
