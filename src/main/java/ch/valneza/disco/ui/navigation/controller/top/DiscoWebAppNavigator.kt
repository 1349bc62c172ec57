/*
 * Turns the Unity libraries' link requests into a web view screen on the top navigator or into an
 * activity start from the injected activity.
 */
package ch.valneza.disco.ui.navigation.controller.top

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.ui.base.navigation.AppNavigator
import javax.inject.Inject

/**
 * Opens links for the Unity libraries: pages in the app's web view, other sites in the user's
 * browser, and the app's own deep links through MainActivity's launch intent handling.
 */
@ActivityScope
class DiscoWebAppNavigator @Inject constructor(
    private val activity: Activity,
    private val topNavigatorController: TopNavigatorController
) : AppNavigator {

    /**
     * Null or false for isNotHandleLinksInternally both give the internal browser with its bars;
     * only true lets links clicked later open outside.
     */
    override fun openInternalBrowser(url: String?, isFullscreen: Boolean, isNotHandleLinksInternally: Boolean?) {
        topNavigatorController.openWebView(
            WebViewDisplaySettings(
                url = url,
                isInternalBrowser = isNotHandleLinksInternally != true,
                isFullScreen = isFullscreen
            )
        )
    }

    override fun openExternalBrowser(url: String?, useChromeTabs: Boolean?) {
        // A null url returns before anything is launched.
        val uri = Uri.parse(url ?: return)
        // Only true opens a Custom Tab; null or false asks any app handling ACTION_VIEW.
        if (useChromeTabs == true) {
            CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    override fun dispatchDeepLink(url: String?) {
        val uri = Uri.parse(url ?: return)
        // setPackage keeps the intent inside this app.
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName))
    }
}
