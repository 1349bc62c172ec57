package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.data.UnityArticle
import java.io.Serializable

/**
 * How the in-app browser (WebViewFragment) shows one page. Passed to the fragment as an argument,
 * so it is Serializable.
 *
 * [autoLogin]: the page belongs to the app's own site and is opened with the user's session.
 * [shouldTrackReadProgress]: a read-progress bar is added to the host's app bar and follows the
 * page's scroll position. [isThemeBasedDarkMode]: the page follows the app's night mode.
 * [article]: the story the page belongs to; the page can then share it (ShareListener).
 * [isInternalBrowser]: the browser bars (header, back/forward/share/close) are shown and links
 * stay in the view; otherwise links clicked after the page has loaded open outside.
 */
data class WebViewDisplaySettings(
    val url: String?,
    val autoLogin: Boolean = false,
    val shouldTrackReadProgress: Boolean = false,
    val isThemeBasedDarkMode: Boolean = false,
    val article: UnityArticle? = null,
    val toolbarTitle: String? = null,
    val isInternalBrowser: Boolean = false,
    val isFullScreen: Boolean = false
) : Serializable
