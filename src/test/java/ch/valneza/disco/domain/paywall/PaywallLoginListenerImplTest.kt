/*
 * Builds PaywallLoginListenerImpl by hand from real parts on a plain AppCompatActivity. These
 * include a TopNavigatorController wired to its own router and stack, an in-memory Room database
 * and remote config defaults. Back and close reach the listener through the
 * DiscoPianoOverlayListener passed into it, while login start and failure are called on the
 * listener itself. After each step the main looper is idled so the fragment transactions run. The
 * test then reads lastCloseStatus and the navigator's current screen.
 */
package ch.valneza.disco.domain.paywall

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.room.Room
import ch.valneza.disco.R
import ch.valneza.disco.domain.analytics.firebase.FirebaseTrackerController
import ch.valneza.disco.domain.firebaseEvents.CurrentStoryHolder
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsController
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsTracker
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.controller.top.TopNavigationStack
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.domain.analytics.DiscoTrackingManager
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/**
 * The close status that the paywall's opener reads tells how the paywall ended: the Piano
 * overlay's close event closes it (3), back leaves it open for the navigation's own back (2), a
 * failed login closes the login and the overlay under it (4).
 */
@RunWith(RobolectricTestRunner::class)
class PaywallLoginListenerImplTest {

    /**
     * setup() brings the activity to resumed, so fragment transactions can be committed on it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The same logged-out proxy: Boolean methods answer false, all others null.
     */
    private val loggedOut = Proxy.newProxyInstance(
        UserStatusProvider::class.java.classLoader, arrayOf(UserStatusProvider::class.java)
    ) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null } as UserStatusProvider

    /**
     * Wires a navigator without the app. A FrameLayout with id android.R.id.custom becomes the
     * content view. The router and a stack on the activity's fragment manager are set, and the
     * stack is then registered as the navigator of the router held under "top". navigateTo
     * commands reach this stack only after that last step.
     */
    private fun topNavigator(): TopNavigatorController {
        val container = FrameLayout(activity).apply { id = android.R.id.custom }
        activity.setContentView(container)
        return TopNavigatorController(activity).apply {
            containerId = container.id
            router = NavigationRouter()
            navigationStack = TopNavigationStack(this, container.id, null, activity, activity.supportFragmentManager)
            routerHolder.getOrCreate("top", router).getNavigatorHolder().setNavigator(navigationStack)
        }
    }

    @Test
    fun closeStatusTellsHowThePaywallEnded() {
        val navigator = topNavigator()
        val overlayListener = DiscoPianoOverlayListener()
        val eventsTracker = DiscoFirebaseEventsTracker(activity, FirebaseTrackerController(activity, loggedOut))
        // The test runs on the main thread, so Room must be allowed to query there.
        val db = Room.inMemoryDatabaseBuilder(activity, UnityDatabase::class.java).allowMainThreadQueries().build()
        val dataConfig = UnityDataConfig(defaultTenantId = 1)
        val preferences = UnityPreferenceUtils(activity, dataConfig)
        // Loads the app's remote config defaults, so the settings provider built from them has
        // values to read.
        val remoteConfig = FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(R.xml.remote_config_defaults) }
        val settings = FirebaseConfigValuesProvider(activity, ObjectToStringConverter(), remoteConfig, dataConfig, preferences)
        val listener: LoginFragmentListener = PaywallLoginListenerImpl(
            navigator,
            activity,
            DiscoFirebaseEventsController(eventsTracker, CurrentStoryHolder()),
            ArticleActivityRepository(db.articleLikesDao(), db.articleStateDao(), db.articleSharesDao(), db),
            ParselyAnalyticsHelper(
                activity, ApplicationStateManager(), settings,
                DiscoTrackingManager(object : UnityTrackingManager {
                    // No tenant tracking manager is given to the tracking manager.
                    override var tenantTrackingManager: UnityTrackingManager? = null
                }), loggedOut,
                TargetConfig(activity, preferences), settings
            ),
            overlayListener
        )
        // Empty fragments are enough, because only the screen types on the stack are checked. The
        // article lies under the paywall.
        navigator.navigateTo(Screens.ArticleScreen { Fragment() }, false)
        navigator.navigateTo(Screens.PianoPaywallScreen { Fragment() }, false)
        // Runs the pending fragment transactions before anything is reported.
        ShadowLooper.idleMainLooper()

        // Back from the overlay of a story: status 2, the story's place is "after the paywall".
        overlayListener.onBackPressed(false, null, UnityArticle(id = "42"))
        ShadowLooper.idleMainLooper()
        assertEquals(LoginFragmentListener.CLOSE_BUTTON, listener.lastCloseStatus)
        assertEquals("afterPaywall", eventsTracker.currentPlace)
        // The paywall is still on top, so the back did not pop it.
        assertTrue(navigator.currentScreen is Screens.PianoPaywallScreen)

        // The overlay's own close: status 3 and the overlay goes.
        overlayListener.closeOverlay()
        ShadowLooper.idleMainLooper()
        assertEquals(LoginFragmentListener.CLOSE_PAYWALL_EVENT, listener.lastCloseStatus)
        // The close popped the paywall, leaving the article on top.
        assertTrue(navigator.currentScreen is Screens.ArticleScreen)

        // Login opened from an overlay fails: both the login and the overlay close.
        navigator.navigateTo(Screens.PianoPaywallScreen { Fragment() }, false)
        // A new Piano paywall with a C1 overlay on top of it.
        navigator.navigateTo(Screens.C1PaywallOverlayScreen { Fragment() }, false)
        ShadowLooper.idleMainLooper()
        // onOpenLogin is called before the failure, as when the login is opened from the overlay.
        listener.onOpenLogin()
        listener.onLoginFail(null)
        ShadowLooper.idleMainLooper()
        assertEquals(LoginFragmentListener.LOGIN_FAILED, listener.lastCloseStatus)
        // Both the C1 overlay and the paywall under it were closed, since the article is on top
        // again.
        assertTrue(navigator.currentScreen is Screens.ArticleScreen)
    }
}
