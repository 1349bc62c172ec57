/*
 * Routes URL requests from fragments, views and contexts down to the Context functions. Those hand
 * them to the AppNavigator provided by the hosting activity, which must implement
 * AppNavigationProvider. Context.openUrl chooses the browser: it uses the external browser only
 * when externalBrowser is true, and otherwise the internal one. In the internal case, feedWebView
 * becomes isNotHandleLinksInternally.
 */
package ch.valneza.unity.ui.base.misc.extensions

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unity.ui.base.navigation.AppNavigationProvider
import ch.valneza.unity.ui.base.navigation.AppNavigator

fun Fragment.openUrl(url: String?, externalBrowser: Boolean? = false, feedWebView: Boolean? = false) {
  // When the fragment has no view, the call does nothing.
  view?.openUrl(url, externalBrowser, feedWebView)
}
fun View.openUrl(url: String?, externalBrowser: Boolean? = false, feedWebView: Boolean? = false) = context.openUrl(url, externalBrowser, feedWebView)
fun View.deepLinkDispatch(url: String?) = this.context.appNavigator().dispatchDeepLink(url)

fun Fragment.openFeedWebView(url: String?) {
  requireActivity().openInternalBrowser(url = url, isNotHandleLinksInternally = true)
}

fun Context.openUrl(url: String?, externalBrowser: Boolean? = false, feedWebView: Boolean? = false) {
  // A null flag counts as false and leads to the internal browser.
  if (externalBrowser == true) {
    openExternalBrowser(url, true)
  } else {
    openInternalBrowser(url, isFullscreen = false, isNotHandleLinksInternally = feedWebView)
  }
}

fun Fragment.openExternalBrowser(url: String?, useChromeTabs: Boolean? = true) {
  requireActivity().openExternalBrowser(url = url, useChromeTabs = useChromeTabs)
}

fun Context.openInternalBrowser(url: String?, isFullscreen: Boolean = false, isNotHandleLinksInternally: Boolean? = false) {
  // Null or blank URLs are dropped here. The external path passes them on unchecked.
  if (url.isNullOrBlank()) return
  appNavigator().openInternalBrowser(url, isFullscreen, isNotHandleLinksInternally)
}

fun Context.openExternalBrowser(url: String?, useChromeTabs: Boolean? = true) {
  appNavigator().openExternalBrowser(url, useChromeTabs)
}

/**
 * The cast throws unless getActivity() returns an activity that implements AppNavigationProvider.
 */
fun Context.appNavigator(): AppNavigator = (getActivity() as AppNavigationProvider).provideAppNavigator()

fun WebView.setUserAgent(webViewType: String) {
  val application = context.getActivity()?.application
  (application as UnityBaseApplication).provideUnityBaseComponent().provideUserAgentUtils().setUserAgentString(this, webViewType)
}
