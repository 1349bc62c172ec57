/*
 * Checks that a purchase recorded as synchronized is read back by a fresh instance only for the
 * same product and purchase time.
 */
package ch.valneza.unity.inapp.data

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InAppPreferenceUtilsTest {

    @Test
    fun onlyTheReportedPurchaseOfAProductCountsAsSynchronized() {
        val utils = InAppPreferenceUtils(RuntimeEnvironment.getApplication())
        // Nothing has been recorded yet.
        assertFalse(utils.isPurchaseSynchronized("monthly", 1000L))

        // Records the product together with its purchase time.
        utils.synchronizedPurchase("monthly", 1000L)

        val fresh = InAppPreferenceUtils(RuntimeEnvironment.getApplication())
        assertTrue(fresh.isPurchaseSynchronized("monthly", 1000L))
        // a renewal (new purchase time) or another product still has to be reported
        assertFalse(fresh.isPurchaseSynchronized("monthly", 2000L))
        assertFalse(fresh.isPurchaseSynchronized("daypass", 1000L))
        // A null product id never matches a stored purchase.
        assertFalse(fresh.isPurchaseSynchronized(null, 1000L))
    }
}
