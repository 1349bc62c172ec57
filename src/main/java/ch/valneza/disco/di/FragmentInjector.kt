/*
 * Routes a fragment to the inject overload for its runtime class, using a fragment component built
 * on the activity's component. The when has no else branch, so a fragment class left off the list
 * passes through with no fields set and no error. A new fragment that needs injection needs both a
 * branch here and an inject method on the fragment component.
 */
package ch.valneza.disco.di

import androidx.fragment.app.Fragment
import ch.valneza.disco.di.componentes.DaggerFragmentComponent
import ch.valneza.disco.ui.screens.bookmark.BookmarksFragment
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.disco.ui.screens.menu.MenuFragment
import ch.valneza.disco.ui.screens.paywallInfo.PaywallInfoFragment
import ch.valneza.disco.ui.screens.push.prompt.PushPromptFragment
import ch.valneza.disco.ui.screens.settings.HiddenSettingsFragment
import ch.valneza.disco.ui.screens.settings.SettingsFragment
import ch.valneza.disco.ui.screens.story.StoryDetailsFragment
import ch.valneza.disco.ui.screens.tenants.TenantsFragment
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import ch.valneza.unity.appreview.ui.AppReviewPromptDialogFragment
import ch.valneza.unity.location.prompt.ui.LocationPromptDialogFragment
import ch.valneza.unity.paywall.ui.LoginFragment
import ch.valneza.unity.settings.ui.UnityHiddenSettingsFragment

/**
 * Injects a fragment from its activity's graph: a fragment component is built on the activity
 * component and the inject method for the fragment's class sets its fields. Fragments of other
 * classes have nothing to inject.
 */
fun injectFragment(activity: BaseActivity, fragment: Fragment) {
    // A fresh component is built on every call, so whatever it scopes itself is per injected
    // fragment. Objects it takes from activity.activityComponent come from that activity's one
    // component.
    val component = DaggerFragmentComponent.builder()
        .activityComponent(activity.activityComponent)
        .build()
    // Branches are tested top to bottom and the first match wins. The smart cast in each branch
    // picks the overload for that class, so a subclass of a listed fragment uses its parent's
    // overload unless it is listed before it.
    when (fragment) {
        is MainFragment -> component.inject(fragment)
        is FeedsFragment -> component.inject(fragment)
        is WebViewFragment -> component.inject(fragment)
        is StoryDetailsFragment -> component.inject(fragment)
        is MenuFragment -> component.inject(fragment)
        is BookmarksFragment -> component.inject(fragment)
        is SettingsFragment -> component.inject(fragment)
        is HiddenSettingsFragment -> component.inject(fragment)
        is UnityHiddenSettingsFragment -> component.inject(fragment)
        is TenantsFragment -> component.inject(fragment)
        is PaywallInfoFragment -> component.inject(fragment)
        is LoginFragment -> component.inject(fragment)
        is PushPromptFragment -> component.inject(fragment)
        is LocationPromptDialogFragment -> component.inject(fragment)
        is AppReviewPromptDialogFragment -> component.inject(fragment)
    }
}
