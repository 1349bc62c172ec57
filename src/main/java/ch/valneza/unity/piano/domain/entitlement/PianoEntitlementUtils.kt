/*
 * Decides whether a stored entitlement token should be reloaded, using its expiry time in seconds
 * and the millisecond time of the last load.
 */
package ch.valneza.unity.piano.domain.entitlement

import ch.valneza.unity.piano.model.entitlement.Entitlement
import java.util.concurrent.TimeUnit
import timber.log.Timber

object PianoEntitlementUtils {

    private const val ABOUT_TO_EXPIRE_TIME_IN_MIN = 2L
    private const val ENTITLEMENT_UPDATE_TIME_IN_MIN = 10L

    private fun timeInMinutesFromLastEntitlementLoading(lastEntitlementLoadingTime: Long): Long = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastEntitlementLoadingTime)

    fun isEntitlementTokenExpired(entitlement: Entitlement?, lastEntitlementLoadingTime: Long): Boolean{
        // A null entitlement is reported as not expired.
        if (entitlement == null) return false
        val expirationTimeInMillis = entitlement.expiresIn * 1000
        val timeToExpire = expirationTimeInMillis - System.currentTimeMillis()

        Timber.d("Token Time in minutes from last loading ${timeInMinutesFromLastEntitlementLoading(lastEntitlementLoadingTime)} timeToExpire ${timeToExpire}")
        // A load time of zero means no load was recorded, so the token counts as expired.
        if (lastEntitlementLoadingTime == 0L) return true
        // Both conditions must hold: expiry under 2 minutes away and the last load over 10 minutes
        // ago. Example: expiring in 90 s but loaded 5 minutes ago gives false.
        return timeToExpire < TimeUnit.MINUTES.toMillis(
            ABOUT_TO_EXPIRE_TIME_IN_MIN
        ) && timeInMinutesFromLastEntitlementLoading(lastEntitlementLoadingTime) > ENTITLEMENT_UPDATE_TIME_IN_MIN
    }
}
