/*
 * Receives the resolved start link, records its utm campaign parameters in the handler's campaign
 * storage, and tries to act on it, first through DeepLinksHandler.handleDeepLink and then through
 * UrlProcessing.customUrlProcess. A link neither consumes, and that doesn't contain /video, goes
 * to the offers screen, a category, a story or else the external browser. The load listener hears
 * true for any non-null link and false for null.
 */
package ch.valneza.disco.domain.deeplink

import android.net.Uri
import ch.valneza.unity.ui.base.navigation.AppNavigationProvider
import ch.valneza.disco.model.analytics.AppStartStatistics
import ch.valneza.unity.disco.base.misc.utils.UrlProcessing
import timber.log.Timber

class FirebaseDynamicLinkListener(
    private val handler: DeepLinksHandler,
    private val appStartStatistics: AppStartStatistics?,
    private val deepLinkLoadStatus: DeepLinksHandler.DeepLinkLoadListener
) : (Uri?) -> Unit {
    override fun invoke(deepLink: Uri?) {
        if (deepLink != null) {
            Timber.d("deepLink $deepLink")
            val campaignParametersStorage = handler.campaignParametersStorage
            // A missing parameter is stored as null, replacing any earlier value.
            campaignParametersStorage.utmSource = deepLink.getQueryParameter("utm_source")
            campaignParametersStorage.utmCampaign = deepLink.getQueryParameter("utm_campaign")
            campaignParametersStorage.utmMedium = deepLink.getQueryParameter("utm_medium")

            val deepLinkConsumed = handler.run {
                // The || short-circuits, so customUrlProcess runs only when handleDeepLink returns
                // false.
                handleDeepLink(deepLink, appStartStatistics) ||
                        UrlProcessing.customUrlProcess(
                            activity,
                            deepLink.toString(),
                            true
                        )
            }

            val uriStrings = deepLink.pathSegments
            val url = deepLink.toString()
            // Example: the path /news/category/Sport gives the segments news, category and Sport,
            // so category is "category" and Sport is opened as the category name.
            val category =
                if (uriStrings.size > 1) uriStrings[uriStrings.size - 2]
                else null

            // A consumed link takes no further step.
            if (deepLinkConsumed) {
            } else if (!url.contains("/video")
                && !url.contains("/video?")
            ) {
                // don't open the browser if deep link is pointing to a video
                if ("inapp-offers" == deepLink.lastPathSegment) {
                    // A link whose last segment is inapp-offers opens the offers screen.
                    handler.openAboScreenFromDeepLink()
                } else if ("category" == category) {
                    handler.openCategoryFromDeepLink(deepLink.lastPathSegment, appStartStatistics)
                } else if (!handler.handleContentDeepLink(deepLink, appStartStatistics)) {
                    val navigator = (handler.activity as? AppNavigationProvider)?.provideAppNavigator()
                    // Anything else opens in the external browser, and nothing happens when the
                    // activity provides no navigator.
                    navigator?.openExternalBrowser(url, true)
                }
            }

            // This is reported as true whether or not anything acted on the link.
            deepLinkLoadStatus.onLoadStatus(true)
        } else {
            deepLinkLoadStatus.onLoadStatus(false)
        }
    }
}
