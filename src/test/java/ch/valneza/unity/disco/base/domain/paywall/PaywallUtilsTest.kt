/*
 * Tests the login state kept by PaywallUtils. A first instance logs in with a profile. A second
 * instance built on the same context reads that stored session back. It then clears the session,
 * and the listener added to the shared updater must receive exactly one logout state.
 */
package ch.valneza.unity.disco.base.domain.paywall

import android.content.Context
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unitysdk.config.EndpointConfigUtils
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PaywallUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val updater = PaywallStateListenersUpdater()
    /**
     * The cookie helper gets a fixed site URL through an anonymous EndpointConfigUtils.
     */
    private val cookies = CookiesUtils(object : EndpointConfigUtils {
        override fun getWebSiteUrl(): String? = "http://127.0.0.1:8080"
    })

    /**
     * Each call builds a new PaywallUtils on the same context and updater, so a second instance
     * sees only what the first stored.
     */
    private fun newUtils() = PaywallUtils(context, updater, ObjectToStringConverter(), cookies)

    @Test
    fun subscriptionFlagsCountOnlyWhileTheSessionLastsAndLogoutIsReported() {
        val logouts = mutableListOf<UserState>()
        // The listener records only logouts; logins are ignored.
        updater.addListener(object : PaywallStateListener {
            override fun onLogin(sessionId: String, userProfile: UserProfile, isRegistration: Boolean) {}
            override fun onLogout(userState: UserState) {
                logouts.add(userState)
            }
        })
        val utils = newUtils()
        // Before any login, nothing is stored.
        assertFalse(utils.isUserLoggedIn())

        utils.onLogin("s-1", UserProfile(userId = "u-7", isAdFree = true, isWebSubscriber = true), false)
        // A fresh instance reads the stored session.
        val stored = newUtils()
        assertTrue(stored.isUserLoggedIn())
        assertEquals("u-7", stored.getUserId())
        assertTrue(stored.isAdFreeSubscription())
        assertTrue(stored.isWebSubscriber())

        // Clearing the session must reset every flag and report one logout.
        stored.clearSession(true)
        assertFalse(stored.isUserLoggedIn())
        assertFalse(stored.isAdFreeSubscription())
        assertFalse(stored.isWebSubscriber())
        // The reported state carries the logout type, the session id s-1 and the flag passed to
        // clearSession.
        assertEquals(listOf(UserState(PaywallUtils.LOGOUT_TYPE, "s-1", true)), logouts)
    }
}
