/*
 * Exposes the user's device, receipt and subscription flags; two of the flags are nullable.
 */
package ch.valneza.unity.paywall.domain.piano

interface PianoUserStatusProvider {
    val deviceId: String
    val receipt: String
    val isAdFree: Boolean
    val isEPaper: Boolean
    val isOldMobileAboSubscription: Boolean?
    val isPurchaseSynchronized: Boolean?

    fun hasSubscription(): Boolean
}
