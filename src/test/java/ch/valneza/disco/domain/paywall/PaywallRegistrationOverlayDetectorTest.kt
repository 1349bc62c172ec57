/*
 * Checks when PaywallRegistrationOverlayDetector calls its Listener. After init() it follows the
 * active category from ActiveCategoriesManagerProvider and fires when the front page becomes
 * active. It fires once per resume of the activity, and not at all once PaywallEventsPreferences
 * has the fresh-install paywall marked as tracked. Tests feed categories through notifyListeners
 * and count the calls.
 */
package ch.valneza.disco.domain.paywall

import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManagerProvider
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaywallRegistrationOverlayDetectorTest {

    /**
     * The controller is kept so that the activity can be paused and resumed between notifications.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()
    private val categories = ActiveCategoriesManagerProvider()
    private val preferences = PaywallEventsPreferences(activity)
    /**
     * Counts onRegistrationOverlayActivate calls; each test instance starts at 0.
     */
    private var activations = 0

    /**
     * The listener is set before init(), so it is in place when the detector starts listening.
     */
    private fun detector() = PaywallRegistrationOverlayDetector(
        activity, TopNavigatorController(activity), categories, preferences
    ).apply {
        listener = object : PaywallRegistrationOverlayDetector.Listener {
            override fun onRegistrationOverlayActivate() {
                activations++
            }
        }
        init()
    }

    @Test
    fun activatesOncePerResumeOnTheFrontPageOnly() {
        detector()
        // A category other than the front page triggers nothing.
        categories.notifyListeners(DomainCategoryItem(categoryId = "news"))
        assertEquals(0, activations)

        categories.notifyListeners(DomainCategoryItem(categoryId = DomainCategoryItem.FRONT_PAGE_ID))
        // A second front-page notice in the same resume is ignored, so the count stays at 1.
        categories.notifyListeners(DomainCategoryItem(categoryId = DomainCategoryItem.FRONT_PAGE_ID))
        assertEquals(1, activations)

        // A pause and resume opens a new round: the next front-page notice counts again, giving 2.
        controller.pause().resume()
        categories.notifyListeners(DomainCategoryItem(categoryId = DomainCategoryItem.FRONT_PAGE_ID))
        assertEquals(2, activations)
    }

    @Test
    fun staysQuietOnceTheFreshInstallOverlayWasTracked() {
        // The flag is set before the detector is built, and with it no front-page notice triggers
        // anything.
        preferences.setFreshAppInstallPaywallTrack(true)
        detector()

        categories.notifyListeners(DomainCategoryItem(categoryId = DomainCategoryItem.FRONT_PAGE_ID))
        assertEquals(0, activations)
    }
}
