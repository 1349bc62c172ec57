package ch.valneza.unity.disco.base.misc.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object UrlProcessing {

    const val TRACKING_ID_PARAMETER = "tracking_id"
    const val CUSTOM_URL_PARAMETER = "url"

    /** The host of the url, e.g. "login" for "app://login?x=1"; null when it has none. */
    @JvmStatic
    fun getHostFromUrl(url: String?): String? =
        if (url.isNullOrEmpty()) null else Uri.parse(url).host

    /** The login url with the paywall tracking id as query parameter (when there is one). */
    @JvmStatic
    fun addParametersToLoginURL(url: String, trackingId: String?): String {
        if (trackingId.isNullOrEmpty()) return url
        return Uri.parse(url).buildUpon()
            .appendQueryParameter(TRACKING_ID_PARAMETER, trackingId)
            .build()
            .toString()
    }

    /**
     * Opens a link of another app ("...opencustomschemeapp?url=<link>"; without the parameter
     * the url itself) with whatever app handles it. When none does and [openInBrowser] holds,
     * an http(s) link goes to the browser. Returns whether something was opened.
     */
    @JvmStatic
    fun customUrlProcess(activity: Activity?, url: String?, openInBrowser: Boolean): Boolean {
        if (activity == null || url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        val target = (if (uri.isHierarchical) uri.getQueryParameter(CUSTOM_URL_PARAMETER) else null)
            ?.let { Uri.parse(it) } ?: uri
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, target))
            true
        } catch (e: ActivityNotFoundException) {
            val scheme = target.scheme
            if (openInBrowser && (scheme == "http" || scheme == "https")) {
                IntentUtils.openUrlInBrowser(activity, target.toString())
            } else {
                false
            }
        }
    }
}
