package ch.valneza.disco.domain.deeplink.handler

import android.app.Activity
import android.net.Uri

import ch.valneza.disco.misc.utils.TdaTrackingUtils
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.ui.base.navigation.AppNavigator

import disco.app.core.ui.main.navigation.article.ArticleTransitionNavigator

/**
 * Opens links to stories of the app's own website in the app: a link on the website's host whose
 * path ends in a story id ("/sport/ein-titel-12345678") opens that story the way a clicked teaser
 * does. Any other link is left to the next handler (false).
 */
@ActivityScope
open class DeepLinkHandler(
    private val configValuesProvider: FirebaseConfigValuesProvider,
    private val articleTransitionNavigator: ArticleTransitionNavigator,
    private val tdaTrackingUtils: TdaTrackingUtils
) {

    /** callback runs before the story opens, only when the link is handled. */
    open fun handleUri(navigator: AppNavigator, activity: Activity, uri: Uri, callback: () -> Unit): Boolean {
        if (!WebsiteLinks.isWebsiteLink(uri, configValuesProvider.getWebSiteUrl())) return false
        val storyId = WebsiteLinks.storyId(uri) ?: return false
        callback()
        articleTransitionNavigator.openArticle(
            UIArticleTeaserModel(id = storyId),
            null,
            tdaTrackingUtils.getTDATrackingData(storyId, origin = ORIGIN),
            false
        )
        return true
    }

    companion object {
        /** The TDA origin of stories opened from website links. */
        const val ORIGIN = "deeplink"
    }
}
