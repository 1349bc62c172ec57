/*
 * Tests PianoEntitlementUtils.isEntitlementTokenExpired. The entitlements expire a given number of
 * minutes from now, and the load time is a millisecond timestamp.
 */
package ch.valneza.unity.piano.domain.entitlement

import ch.valneza.unity.piano.model.entitlement.Entitlement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class PianoEntitlementUtilsTest {

    /**
     * A premium-only entitlement. Its expiry is a point in time in seconds, hence the division by
     * 1000.
     */
    private fun entitlementExpiringIn(minutes: Long) = Entitlement(
        Entitlement.Entitlements(premium = true, adfree = false, epaper = false),
        "tenant",
        (System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes)) / 1000,
        linkedMapOf(),
        0
    )

    private fun minutesAgo(minutes: Long) = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes)

    @Test
    fun missingTokenIsNotExpiredAndANeverLoadedTokenIs() {
        assertFalse(PianoEntitlementUtils.isEntitlementTokenExpired(null, 0))
        // A load time of 0 counts as never loaded, so the token is expired even with an hour left.
        assertTrue(PianoEntitlementUtils.isEntitlementTokenExpired(entitlementExpiringIn(60), 0))
    }

    @Test
    fun tokenCountsAsExpiredOnlyWhenAboutToExpireAndLoadedMoreThanTenMinutesAgo() {
        // Expires within a minute and loaded 11 minutes ago: expired. Loaded 5 minutes ago: not
        // expired. Thirty minutes left despite the old load: not expired.
        assertTrue(PianoEntitlementUtils.isEntitlementTokenExpired(entitlementExpiringIn(1), minutesAgo(11)))
        assertFalse(PianoEntitlementUtils.isEntitlementTokenExpired(entitlementExpiringIn(1), minutesAgo(5)))
        assertFalse(PianoEntitlementUtils.isEntitlementTokenExpired(entitlementExpiringIn(30), minutesAgo(11)))
    }
}
