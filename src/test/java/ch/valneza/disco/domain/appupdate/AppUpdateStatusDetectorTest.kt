/*
 * Checks AppUpdateStatusDetector, which compares the installed version code with the one stored in
 * AppStatusPreferences. A new detector stands for each app start. The first start stores the
 * current code and leaves the previous one at 0. A repeat start changes nothing. A higher code
 * sets isAppUpdated and moves the old code into previous.
 */
package ch.valneza.disco.domain.appupdate

import ch.valneza.unity.disco.base.data.local.AppStatusPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateStatusDetectorTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Sets this package's version in Robolectric's package manager. Both the deprecated int field
     * and the long field get the value, so either one reads the same number.
     */
    private fun installVersion(code: Int) {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).apply {
            @Suppress("DEPRECATION")
            versionCode = code
            longVersionCode = code.toLong()
        }
    }

    @Test
    fun firstInstallKeepsPreviousVersionZeroAndAnUpdateRecordsTheOldVersion() {
        // One preferences object is shared across the simulated starts, as the stored state would
        // be on a device.
        val preferences = AppStatusPreferences(context)
        installVersion(41)

        // The detector does its work when it is constructed; nothing else is called.
        val firstStart = AppUpdateStatusDetector(context, preferences)
        assertFalse(firstStart.isAppUpdated)
        assertEquals(0, preferences.previousAppVersionCode)
        assertEquals(41, preferences.currentAppVersionCode)

        // A second start of the same version changes nothing.
        assertFalse(AppUpdateStatusDetector(context, preferences).isAppUpdated)
        assertEquals(0, preferences.previousAppVersionCode)

        // Going from 41 to 42 is an update: 41 becomes the previous code and 42 the current one.
        installVersion(42)
        val afterUpdate = AppUpdateStatusDetector(context, preferences)
        assertTrue(afterUpdate.isAppUpdated)
        assertEquals(41, preferences.previousAppVersionCode)
        assertEquals(42, preferences.currentAppVersionCode)
    }
}
