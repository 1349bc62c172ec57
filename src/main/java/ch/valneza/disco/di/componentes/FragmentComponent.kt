/*
 * Declares the member-injection entry points for the app's fragments and dialog fragments under
 * @FragmentScope, one overload per fragment class and no accessors. Each fragment calls its own
 * overload to have its injected members filled, and it must do so before reading them. Kotlin
 * picks the overload by the argument's static type, so a fragment that is not listed cannot be
 * passed here unless it subclasses a listed type.
 */
package ch.valneza.disco.di.componentes

import ch.valneza.disco.ui.screens.abo.details.InAppDetailsContainerFragment
import ch.valneza.disco.ui.screens.bookmark.BookmarksFragment
import ch.valneza.disco.ui.screens.comments.CommentsContainerFragment
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.disco.ui.screens.menu.MenuFragment
import ch.valneza.disco.ui.screens.paywallInfo.PaywallInfoFragment
import ch.valneza.disco.ui.screens.paywallLogin.PaywallLoginContainerFragment
import ch.valneza.disco.ui.screens.push.prompt.PushPromptFragment
import ch.valneza.disco.ui.screens.settings.HiddenSettingsFragment
import ch.valneza.disco.ui.screens.settings.SettingsFragment
import ch.valneza.disco.ui.screens.settings.debug.PaywallInfoHiddenFragment
import ch.valneza.disco.ui.screens.story.StoryDetailsFragment
import ch.valneza.disco.ui.screens.tenants.TenantsFragment
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import ch.valneza.unity.appreview.ui.AppReviewPromptDialogFragment
import ch.valneza.unity.di.FragmentScope
import ch.valneza.unity.inapp.ui.InAppDetailsFragment
import ch.valneza.unity.inapp.ui.onboarding.AboOnBoardingFragment
import ch.valneza.unity.location.prompt.ui.LocationPromptDialogFragment
import ch.valneza.unity.paywall.ui.LoginFragment
import ch.valneza.unity.settings.ui.UnityHiddenSettingsFragment
import target.disco.app.ui.screens.support.SupportDialogFragment
import target.disco.app.ui.screens.screen.ScreenFragment
import target.disco.app.ui.screens.preference.PreferenceFragment

/**
 * Contains the injection methods for the fragments.
 */
@FragmentScope
interface FragmentComponent {

    //fragments
    fun inject(mainFragment: MainFragment)
    /**
     * These are the app's own screen fragments. Each needs a separate entry because the overload
     * is chosen by the exact declared class.
     */
    fun inject(fragment: FeedsFragment)
    fun inject(fragment: WebViewFragment)
    fun inject(fragment: StoryDetailsFragment)
    fun inject(fragment: HiddenSettingsFragment)
    fun inject(fragment: UnityHiddenSettingsFragment)
    fun inject(fragment: TenantsFragment)
    fun inject(fragment: PushPromptFragment)
    fun inject(fragment: PaywallInfoFragment)
    fun inject(fragment: PaywallInfoHiddenFragment)
    fun inject(fragment: BookmarksFragment)
    fun inject(fragment: MenuFragment)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(fragment: CommentsContainerFragment)
    fun inject(fragment: PaywallLoginContainerFragment)
    fun inject(fragment: InAppDetailsContainerFragment)

    //other fragments

    fun inject(fragment: AppReviewPromptDialogFragment)
    /**
     * Fragments from the shared inapp, location, paywall and appreview packages are injected
     * through this component too. They receive whatever bindings this component can reach.
     */
    fun inject(inAppDetailsFragment: InAppDetailsFragment)
    fun inject(fragment: AboOnBoardingFragment)
    fun inject(fragment: LocationPromptDialogFragment)
    fun inject(fragment: LoginFragment)
    fun inject(fragment: SupportDialogFragment)
    /**
     * ScreenFragment and PreferenceFragment come from the target.disco package rather than
     * ch.valneza, yet they are injected under the same scope.
     */
    fun inject(fragment: ScreenFragment)
    fun inject(fragment: PreferenceFragment)

}
