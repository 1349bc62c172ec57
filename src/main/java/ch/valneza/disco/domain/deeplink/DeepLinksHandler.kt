/*
 * Turns app links into navigation: handleFirebaseDynamicLinks resolves the link the activity
 * started with and passes it to FirebaseDynamicLinkListener, which calls handleDeepLink and, for
 * links nothing acts on, the category, offer and content methods here. handleDeepLink first tries
 * content links by substrings of the whole link, then matches the authority, then tries the
 * article and category handlers. Screen changes go through runDelayed, so they happen 300 ms after
 * the link is handled, while statistics and product lookups happen at once. The appStartStatistics
 * field is shared with the listener, which fills it through openCategoryFromDeepLink and
 * openStoryDetailsAfterDeepLink.
 */
package ch.valneza.disco.domain.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import ch.valneza.unity.ui.base.navigation.AppNavigationProvider
import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.domain.analytics.firebase.FirebaseCampaignParametersStorage
import ch.valneza.disco.domain.deeplink.handler.DeepLinkHandler
import ch.valneza.disco.domain.deeplink.handler.InternalCategoryDeepLinkHandler
import ch.valneza.disco.model.analytics.AppStartStatistics
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel
import ch.valneza.disco.misc.utils.TdaTrackingUtils
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.misc.helpers.Strings
import ch.valneza.unity.disco.base.misc.utils.UrlProcessing
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import inapp.links.InAppLinksManager
import inapp.links.InAppProductCallback
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import timber.log.Timber

@ActivityScope
class DeepLinksHandler(
    val activity: Activity,
    val inAppLinksManager: InAppLinksManager,
    val topNavigatorController: TopNavigatorController,
    val screenSharedModelManager: ScreenSharedModelManager,
    val tdaTrackingUtils: TdaTrackingUtils,
    val internalArticleDeepLinkHandler: DeepLinkHandler,
    val internalCategoryDeepLinkHandler: InternalCategoryDeepLinkHandler,
    val campaignParametersStorage: FirebaseCampaignParametersStorage,
    val oidcLoginController: OIDCLoginController
) {

    /**
     * Content links (category or story) are tried first, then the authority is matched exactly.
     * Only "opencustomschemeapp" is matched ignoring case. The result is true where a branch acts
     * on the link, so callers don't hand it on (a link of the app's own scheme handed to the
     * system comes back to the app).
     */
    fun handleDeepLink(
        data: Uri?,
        appStartStatistics: AppStartStatistics?
    ): Boolean {
        // A null link gives a null host, so no branch matches and the method returns false.
        val host = data?.authority
        var deepLinkHandled = false
        if (handleContentDeepLink(data, appStartStatistics)) {
            deepLinkHandled = true
        } else if ("opencustomschemeapp".equals(host, ignoreCase = true)) {
            // A matching host means data is non-null, so the whole link is passed on as text.
            UrlProcessing.customUrlProcess(activity, data.toString(), true)
            deepLinkHandled = true
        } else if ("loginSuccess" == host) {
            oidcLoginController.onLoginSuccess(data)
            deepLinkHandled = true
        } else if ("logout" == host) {
            oidcLoginController.onLogout()
            deepLinkHandled = true
        } else if ("push" == host) {
            ////////////// OPEN START SCREEN ///////////
            runDelayed(this) {
                topNavigatorController?.openStartScreen()
            }
            deepLinkHandled = true
        } else if ("inapp-offers" == host) {
            openAboScreenFromDeepLink()
            deepLinkHandled = true
        } else if ("inapp-purchase" == host) {
            openAboScreenFromDeepLink()
            // Example: a link with authority inapp-purchase and query type=abo schedules the
            // offers screen, then looks up product abo at once; without a type only the screen
            // opens.
            val productType = data?.getQueryParameter("type")
            if (productType != null) {
                inAppLinksManager.purchaseManager.getProductByInternalId(
                    productType,
                    InAppProductCallback(inAppLinksManager)
                )
            }
            deepLinkHandled = true
        } else if ("video" == host) {
            // Video links are reported as handled without any step, so callers don't pass them on.
            deepLinkHandled = true
        } else if ("login" == host) {
            runDelayed(this) {
                topNavigatorController.openLoginFragment()
            }
            deepLinkHandled = true
        } else if ("register" == host) {
            runDelayed(this) {
                topNavigatorController.openRegistrationFragment()
            }
            deepLinkHandled = true
        } else {
            // The category handler runs only if the article handler returns false. Nothing is
            // tried when the activity provides no app navigator.
            val navigator = (activity as? AppNavigationProvider)?.provideAppNavigator()
            if (navigator != null && data != null) {
                deepLinkHandled = internalArticleDeepLinkHandler.handleUri(
                    navigator,
                    activity,
                    data,
                    {}
                ) || internalCategoryDeepLinkHandler.handleUri(
                    navigator,
                    activity,
                    data,
                    {}
                )
            }
        }
        return deepLinkHandled
    }

    fun openCategoryFromDeepLink(
        categoryName: String?,
        appStartStatistics: AppStartStatistics?
    ) {
        // A null or empty name does nothing.
        if (Strings.isNotEmpty(categoryName)) {
            try {
                val decodedCategoryName: String =
                    URLDecoder.decode(categoryName, "UTF-8")
                // The category is recorded at once, while the navigation waits for runDelayed.
                appStartStatistics?.categoryId = decodedCategoryName
                runDelayed(this) {
                    // The stack is popped to its root before the category model is sent to
                    // shared-model listeners.
                    topNavigatorController?.popToRoot()
                    screenSharedModelManager.send(MenuScreenSharedModel(DomainCategoryItem(decodedCategoryName)))
                }
            } catch (ex: UnsupportedEncodingException) {
                Timber.d(ex)
            }
        }
    }

    fun openAboScreenFromDeepLink() {
        runDelayed(this) {
            topNavigatorController.openAboScreen(true)
        }
    }

    fun openStoryDetailsAfterDeepLink(
        appStartStatistics: AppStartStatistics?,
        uri: String,
        articleNumber: String?
    ) {
        // The item id is stored even when articleNumber is null or empty, while the screen opens
        // only for a non-empty one.
        appStartStatistics?.itemId = articleNumber
        val spl = uri.split("#").toTypedArray()
        val forumStoryArticle = spl.size > 1 && "MOSTPOPULARCOMMENT" == spl[spl.size - 1]
        if (Strings.isNotEmpty(articleNumber)) {
            // open story details
            runDelayed(this) {
                // The tracking data is built inside the delayed block, with origin customURL, and
                // is passed to the story screen.
                val tdaModel = tdaTrackingUtils!!.getTDATrackingData(
                    articleNumber,
                    origin = "customURL"
                )
                topNavigatorController.openStoryDetails(
                    articleNumber!!,
                    trackingModel = tdaModel
                )
            }
        }
    }

    fun handleContentDeepLink(data: Uri?, appStartStatistics: AppStartStatistics?): Boolean {
        var contentDeepLinkHandled = false
        if (data == null) {
            return false
        }
        // This is matched on the whole link text, so category wins over story when both appear;
        // for example, .../category?Sport passes Sport.
        if (data.toString().contains("/category?")) {
            openCategoryFromDeepLink(data.encodedQuery, appStartStatistics)
            contentDeepLinkHandled = true
        }
        // link must contain a "/story?" query or a "/story/" path segment
        else if (data.toString().contains("/story?")) {
            // The whole query is the article number: .../story?12345 passes 12345, while
            // .../story?id=12345 would pass id=12345.
            openStoryDetailsAfterDeepLink(appStartStatistics, data.toString(), data.query)
            contentDeepLinkHandled = true
        } else if (data.toString().contains("/story/")) {
            // This branch is only reached when no /story? is present; .../story/12345 passes its
            // last path segment, 12345.
            openStoryDetailsAfterDeepLink(appStartStatistics, data.toString(), data.lastPathSegment)
            contentDeepLinkHandled = true
        }
        return contentDeepLinkHandled
    }

    /**
     * What the app's start links opened (category or story); filled while links are handled.
     */
    val appStartStatistics = AppStartStatistics()

    /**
     * Handles the link the activity was started with: the deep link of a Firebase dynamic link,
     * or else the intent's own app link (an http(s) link that is no dynamic link counts as none,
     * so the activity shows it in the web view). deepLinkLoadStatus hears true for a link (handled
     * or not) and false when there is none.
     */
    fun handleFirebaseDynamicLinks(intent: Intent?, deepLinkLoadStatus: DeepLinkLoadStatus) {
        // The listener reports through DeepLinkLoadListener, which is adapted here to the caller's
        // DeepLinkLoadStatus.
        val linkListener = FirebaseDynamicLinkListener(
            this,
            appStartStatistics,
            object : DeepLinkLoadListener {
                override fun onLoadStatus(isLoaded: Boolean) = deepLinkLoadStatus.onLoaded(isLoaded)
            }
        )
        if (intent == null) {
            // Without an intent the listener gets null and reports false at once.
            linkListener(null)
            return
        }
        // Both listeners are bound to the activity, so the Tasks API drops them when it stops; a
        // missing dynamic link or a failure falls back to the intent's own app link.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(activity) { linkData -> linkListener(linkData?.link ?: appLink(intent)) }
            .addOnFailureListener(activity) { e ->
                Timber.d(e)
                linkListener(appLink(intent))
            }
    }

    private fun appLink(intent: Intent): Uri? =
        intent.data?.takeUnless { it.scheme == "http" || it.scheme == "https" }

    /**
     * Callback of whoever calls handleFirebaseDynamicLinks.
     */
    interface DeepLinkLoadStatus {
        fun onLoaded(isLoaded: Boolean)
    }

    /**
     * Callback that FirebaseDynamicLinkListener calls; handleFirebaseDynamicLinks forwards it to
     * DeepLinkLoadStatus.
     */
    interface DeepLinkLoadListener {
        fun onLoadStatus(isLoaded: Boolean)
    }

    companion object {
        /**
         * Posts the block 300 ms later on a Handler tied to the calling thread's looper, so the
         * caller must be on a thread with a looper, such as the main thread.
         */
        private fun runDelayed(deepLinksHandler: DeepLinksHandler, delay : Long = 300, runnable: ()->Unit) {
            Handler().postDelayed(runnable, delay)
        }
    }
}
