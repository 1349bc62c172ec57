package ch.valneza.unity.ui.navigation.deeplink

import android.app.Activity
import android.net.Uri
import ch.valneza.unity.ui.base.navigation.AppNavigator

/**
 * Hands a link to the app's deep-link handlers in order until one handles it. The handlers are
 * named by their class names, so a caller can leave out the ones it must not reach.
 */
class DeepLinkDispatcher(
    private val handlers: List<Pair<String, (AppNavigator, Activity, Uri, () -> Unit) -> Boolean>>
) {

    /** True when a handler that is not in [excludedHandlers] handled the link. */
    fun handleUri(
        navigator: AppNavigator,
        activity: Activity,
        url: String?,
        callback: () -> Unit,
        excludedHandlers: List<String> = emptyList()
    ): Boolean {
        val uri = Uri.parse(url ?: return false)
        return handlers.any { (name, handler) -> name !in excludedHandlers && handler(navigator, activity, uri, callback) }
    }
}
