/*
 * On resume, MainActivity checks configurationManager.isRefreshRequired; if it is set,
 * MainActivity clears it, starts RefreshActivity and finishes. RefreshActivity then starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes.
 */
package ch.valneza.disco.ui.screens.refresh

import ch.valneza.disco.start.StubServerRule
import android.content.Intent
import ch.valneza.disco.ui.screens.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** A configuration change that needs a refresh restarts the main screen when it comes back. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RefreshActivityTest {

    @get:Rule
    val stubServer = StubServerRule()

    @Test
    fun aRequiredRefreshRestartsTheMainScreenOnceThroughRefreshActivity() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Without a pending refresh, coming back starts nothing.
        controller.pause().resume()
        assertNull(shadowOf(main).nextStartedActivity)

        // The flag is set while the activity is paused, so that the next resume is the one that
        // sees it.
        controller.pause()
        main.configurationManager.isRefreshRequired = true
        controller.resume()

        val refreshIntent = shadowOf(main).nextStartedActivity
        assertEquals(RefreshActivity::class.java.name, refreshIntent.component!!.className)
        assertTrue(main.isFinishing)
        // The flag is cleared along the way, so a later resume would not restart the screen again.
        assertFalse(main.configurationManager.isRefreshRequired)

        // RefreshActivity is built from the captured intent, as the system would start it.
        val refresh = Robolectric.buildActivity(RefreshActivity::class.java, refreshIntent).setup().get()
        val mainIntent = shadowOf(refresh).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)
        // CLEAR_TOP is one bit among the intent flags, so it is checked with a mask.
        assertTrue(mainIntent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(refresh.isFinishing)
    }
}
