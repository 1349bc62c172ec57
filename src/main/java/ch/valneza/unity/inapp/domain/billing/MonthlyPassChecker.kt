/*
 * Derives the state of a monthly subscription from a start time held in CommonPreferences and
 * cached in passTime. The start time becomes a start Date, and ExpirationDateUtils turns it into
 * an expiration Date. From these come the active flag, the previous renewal date and the
 * yyyy-MM-dd strings. storeSubscriptionTime updates the cache and the store together, so callers
 * on the same instance see the new time without reloading.
 */
package ch.valneza.unity.inapp.domain.billing

import ch.valneza.unity.disco.base.data.local.CommonPreferences
import ch.valneza.unity.paywall.misc.utils.ExpirationDateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MonthlyPassChecker constructor() {

    private var passTime: Long = -1

    val monthPassTime: Long
        get() {
            // -1 means the value has not been loaded. A loaded 0 is kept, and
            // startSubscriptionDate maps any value at or below 0 to null.
            if (passTime == -1L) {
                passTime = CommonPreferences.getMPassTime()
            }
            return passTime
        }

    private fun formatDate(date: Date?): String {
        // A null date and a formatting failure both produce an empty string.
        date ?: return ""
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return try {
            dateFormat.format(date)
        } catch (e: Throwable) {
            ""
        }
    }

    val expirationDate: Date?
        get() {
            val startDate = startSubscriptionDate ?: return null
            return ExpirationDateUtils.getExpirationDate(startDate.time)
        }

    val startSubscriptionDateString: String
        get() = formatDate(startSubscriptionDate)

    val expirationDateString: String
        get() {
            val startDate = startSubscriptionDate ?: return ""
            return formatDate(ExpirationDateUtils.getExpirationDate(startDate.time))
        }

    val lastRenewalDate: Date?
        get() {
            val endDate = expirationDate ?: return null
            val calendar = Calendar.getInstance()
            calendar.time = endDate
            // Calendar clamps the day of the month, so an expiration on 31 March gives 28 or 29
            // February.
            calendar.add(Calendar.MONTH, -1)
            return calendar.time
        }

    val isOldMobileAboSubscription: Boolean
        get() = CommonPreferences.isOldMobileAboSubscription()

    val isPassActive: Boolean
        get() {
            val expirationDate = expirationDate ?: return false
            return ExpirationDateUtils.getDateWithoutTime(Date()).time <= expirationDate.time
        }

    val isUserSubscribedOnce: Boolean
        get() = mPassId.isNotEmpty()

    val mPassId: String
        get() = CommonPreferences.getMPassId()

    val mPassPurchaseToken: String
        get() = CommonPreferences.getMPassToken()

    private val startSubscriptionDate: Date?
        get() {
            val passTime = monthPassTime
            return if (passTime <= 0) null else Date(passTime)
        }

    fun storeSubscriptionTime(
        time: Long,
        productId: String? = null,
        purchaseToken: String?,
        isOldMobileAbo: Boolean?
    ) {
        passTime = time
        CommonPreferences.setMPassTime(time)
        // A null productId leaves the stored id unchanged, whereas a null token is passed to
        // setMPassToken as it is.
        if (productId != null) {
            CommonPreferences.setMPassId(productId)
        }
        CommonPreferences.setMPassToken(purchaseToken)

        if (isOldMobileAbo != null) {
            CommonPreferences.setIsOldMobileAboSubscription(isOldMobileAbo)
        } else {
            CommonPreferences.setIsOldMobileAboSubscription(false)
        }
    }

}
