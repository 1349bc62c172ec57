/*
 * Turns app lifecycle, navigation and web-page signals into Firebase analytics events and Comscore
 * foreground notices. Lifecycle callbacks set appState and, while the launch type is Normal, call
 * onAppOpen. onWebViewChanged and setLaunchType write the shared currentUrl and launchType that
 * onAppOpen later reads inside a coroutine on Dispatchers.Default. onAppOpen and the overlay
 * events load the brivetro id, build a Bundle of string parameters, send it to Firebase and log a
 * JSON copy. Events, user properties and consent forwarded from the web pass straight to Firebase.
 */
package ch.brivetro.tracking

import android.content.Context
import android.os.Bundle
import android.webkit.CookieManager
import ch.brivetro.auth.domain.AuthRepository
import ch.brivetro.tracking.trackers.ComscoreTracker
import ch.brivetro.tracking.trackers.FirebaseTracker
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

internal class TrackingManager(
    private val authRepository: AuthRepository,
    private val firebase: FirebaseTracker,
    private val comscore: ComscoreTracker,
) : Tracker {

    sealed class LaunchType(val value: String) {
        object Normal : LaunchType("normal")
        data class Push(val pushId: String?) : LaunchType("push")
        object CustomUrl : LaunchType("custom_url")
    }

    enum class AppState(val value: String) {
        STARTED("start"),
        RESUMED("resume"),
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Starts as Normal and STARTED; only the callbacks below change them.
     */
    private var launchType: LaunchType = LaunchType.Normal
    private var appState: AppState = AppState.STARTED

    private var currentUrl: String? = null

    override fun initialize(tenant: String) {
        firebase.setUserProperty("media_title", tenant)
        // The instance id is fetched in the background; if it is null, neither the cid property
        // nor the cookie is set.
        scope.launch {
            val instanceId = firebase.getAppInstanceId()
            if (instanceId != null) {
                firebase.setUserProperty("cid", instanceId)
                // The Domain attribute scopes the cookie to all subdomains of the tenant domain.
                // 31536000 seconds is 365 days.
                CookieManager.getInstance().setCookie("https://$tenant.ch", "firebaseUid=$instanceId; Domain=.$tenant.ch; Max-Age=31536000")
            }
        }
    }

    override fun onAppCreated(context: Context) {
        appState = AppState.STARTED
        comscore.start(context)
        comscore.onAppGoesToForeground()
        // A Push or CustomUrl launch sends no app_open from here.
        if (launchType == LaunchType.Normal) {
            onAppOpen()
        }
    }

    override fun onAppResumed() {
        appState = AppState.RESUMED
        comscore.onAppGoesToForeground()
        if (launchType == LaunchType.Normal) {
            onAppOpen()
        }
    }

    override fun onWebViewChanged(url: String) {
        currentUrl = url
        // Any navigation resets the launch type, so a later resume counts as a normal or
        // background open.
        launchType = LaunchType.Normal
    }

    override fun setLaunchType(launchType: LaunchType) {
        this.launchType = launchType
    }

    override fun onEventReceived(eventName: String, data: String) {
        firebase.sendEvent(eventName, data)
    }

    override fun onUserPropertiesReceived(data: String) {
        firebase.setUserProperties(data)
    }

    override fun onGrantedCookieConsent(groups: Array<String>) {
        firebase.setConsent(groups)
    }

    override fun onAppOpen() {
        scope.launch {
            // Copied into a local so the Push smart cast below works and both uses see one value;
            // appState is still read live.
            val launchType = this@TrackingManager.launchType
            val eventName = "app_open"
            val brivetroId = authRepository.loadBrivetroId().getOrNull()
            val launchTypeValue = when {
                // Example: Normal while RESUMED gives app_open_type "app_resume_background", and
                // Push at start gives "app_start_push".
                launchType == LaunchType.Normal && appState == AppState.RESUMED -> "background"
                else -> launchType.value
            }
            // A URL that URI cannot parse becomes null and is reported as the front page.
            val url = currentUrl?.let { try { URI(it) } catch (e: Exception) { null } }
            val articleId = url?.let { getArticleId(it) }
            val data = when {
                // Example: "/news/some-title-12345" yields article id "12345" and screen "/12345"
                // as content. "/news" yields an empty id, so it is a list with its own path.
                url == null || url.path.isEmpty() || url.path == "/" || url.path == "/front" -> ScreenData("/", "front")
                !articleId.isNullOrEmpty() -> ScreenData("/$articleId", "content", articleId)
                else -> ScreenData(url.path, "list")
            }
            val trackingParams = Bundle().apply {
                putString("screen_name", data.path)
                putString("custom_screen_name", data.path)
                if (brivetroId == null) {
                    putString("login_status", "logged_out")
                } else {
                    putString("login_status", "logged_in")
                    putString("brivetro_id", brivetroId)
                }
                putString("app_open_type", "app_${appState.value}_$launchTypeValue")
                putString("pagetype", data.pageType)
                // Only content pages carry an article id.
                data.articleId?.let { articleId -> putString("article_id", articleId) }
                if (launchType is LaunchType.Push) {
                    // pushId may be null; the key is then stored with a null value.
                    putString("push_id", launchType.pushId)
                }
            }
            firebase.sendEvent(eventName, trackingParams)
            Timber.d("→ {\"type\":\"track\",\"subtype\":\"analytics\",\"event\":\"$eventName\",\"data\":${trackingParams.toJson()}}")
        }
    }

    override fun onOverlayShow(overlayId: String, overlayName: String) {
        onOverlayEvent("overlay_settings_show", overlayId, overlayName)
    }

    override fun onOverlayInteraction(overlayId: String, overlayName: String) {
        onOverlayEvent("overlay_settings_interaction", overlayId, overlayName)
    }

    /**
     * Overlays always report the front screen "/", whatever page is open.
     */
    private fun onOverlayEvent(eventName: String, overlayId: String, trackingName: String) {
        scope.launch {
            val brivetroId = authRepository.loadBrivetroId().getOrNull()
            val trackingParams = Bundle().apply {
                putString("screen_name", "/")
                putString("custom_screen_name", "/")
                if (brivetroId == null) {
                    putString("login_status", "logged_out")
                } else {
                    putString("login_status", "logged_in")
                    putString("brivetro_id", brivetroId)
                }
                putString("alert_id", overlayId)
                putString("overlay_name", trackingName)
            }
            firebase.sendEvent(eventName, trackingParams)
            Timber.d("→ {\"type\":\"track\",\"subtype\":\"analytics\",\"event\":\"$eventName\",\"data\":${trackingParams.toJson()}}")
        }
    }

    // The article id is the digits of the last '-'-separated part of the path.
    private fun getArticleId(uri: URI): String? {
        val path = uri.path
        val lastSegment = path.split('-').lastOrNull()
        return lastSegment?.filter { it.isDigit() }
    }

    // Serializes the string values of the bundle, with all backslashes stripped.
    private fun Bundle.toJson(): String {
        val map = mutableMapOf<String, String?>()
        for (key in keySet()) {
            // Only string values are put into these bundles, so every key is read with getString.
            map[key] = getString(key)
        }
        return JSONObject(map).toString().replace("\\", "")
    }

    private data class ScreenData(
        val path: String,
        val pageType: String,
        val articleId: String? = null,
    )
}
