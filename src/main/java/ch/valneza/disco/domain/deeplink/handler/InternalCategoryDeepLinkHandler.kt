package ch.valneza.disco.domain.deeplink.handler

import android.app.Activity
import android.net.Uri

import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.ui.base.navigation.AppNavigator

/**
 * Opens links to category pages of the app's own website as the category tab: a link on the
 * website's host whose path is not a story ("/sport/fussball") goes back to the main screen and
 * hands the category (by its URL path) to the screens listening for menu picks. The site's root
 * and story links are left to other handlers (false).
 */
@ActivityScope
class InternalCategoryDeepLinkHandler(
    private val configValuesProvider: FirebaseConfigValuesProvider,
    private val topNavigatorController: TopNavigatorController,
    private val screenSharedModelManager: ScreenSharedModelManager
) {

    /** callback runs before the category opens, only when the link is handled. */
    fun handleUri(navigator: AppNavigator, activity: Activity, uri: Uri, callback: () -> Unit): Boolean {
        if (!WebsiteLinks.isWebsiteLink(uri, configValuesProvider.getWebSiteUrl())) return false
        if (WebsiteLinks.storyId(uri) != null) return false
        val path = uri.pathSegments.filter { it.isNotEmpty() }.joinToString("/", prefix = "/")
        if (path == "/") return false
        callback()
        topNavigatorController.popToRoot()
        screenSharedModelManager.send(MenuScreenSharedModel(DomainCategoryItem(fullUrlPath = path)))
        return true
    }
}
