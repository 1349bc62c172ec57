package ch.valneza.unity.ui.base.navigation

/**
 * Opens links for the Unity libraries: in the app's web view, in an outside browser, or as one of
 * the app's own deep links.
 */
interface AppNavigator {

    fun openInternalBrowser(
        url: String?,
        isFullscreen: Boolean = false,
        isNotHandleLinksInternally: Boolean? = false
    )

    fun openExternalBrowser(url: String?, useChromeTabs: Boolean? = true)

    fun dispatchDeepLink(url: String?)
}
