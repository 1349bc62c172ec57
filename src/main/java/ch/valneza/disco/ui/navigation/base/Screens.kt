package ch.valneza.disco.ui.navigation.base

import androidx.fragment.app.Fragment
import ch.valneza.disco.ui.navigation.stack.NavigationScreen

/**
 * The kinds of screens the top and main navigators show. Listeners of navigation events tell
 * screens apart by these types (tracking, paywall and read counting).
 */
object Screens {

    open class HomeScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class CategoryScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class FeedsScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class ArticleScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class DetailScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class MediaScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class OverlayScreen(creator: () -> Fragment) : NavigationScreen(creator)

    open class WebViewScreen(creator: () -> Fragment) : NavigationScreen(creator)

    class StoryDetailsScreen(creator: () -> Fragment) : ArticleScreen(creator)

    class C1PaywallOverlayScreen(creator: () -> Fragment) : OverlayScreen(creator)

    class PianoPaywallScreen(creator: () -> Fragment) : OverlayScreen(creator)

    class SubscriptionScreen(creator: () -> Fragment) : DetailScreen(creator)

    class BookmarksScreen(creator: () -> Fragment) : DetailScreen(creator)

    class AccountStatusScreen(creator: () -> Fragment) : DetailScreen(creator)

    class SettingsScreen(creator: () -> Fragment) : DetailScreen(creator)

    class OnboardingScreen(creator: () -> Fragment) : DetailScreen(creator)

    /** A screen that sends no screen view of its own. */
    class UntrackedScreen(creator: () -> Fragment) : DetailScreen(creator)
}
