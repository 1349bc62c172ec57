/*
 * Tracks an ad-free monthly pass. Its start time is read through CommonPreferences and cached in
 * passTime. That time becomes a start Date, ExpirationDateUtils turns it into an expiration Date,
 * and the pass counts as active while the current date has not passed it.
 * storeMonthSubscriptionTime updates the cache and the shared store together, so later reads
 * agree. A separate method writes the current time into a private "DailyPass" preferences file,
 * which is opened on first use and then reused.
 */
package ch.valneza.unity.inapp.domain.billing

import android.content.Context
import android.content.SharedPreferences
import ch.valneza.unity.disco.base.data.local.CommonPreferences
import ch.valneza.unity.paywall.misc.utils.ExpirationDateUtils
import java.util.Date

class AdFreePassChecker constructor(private val context: Context) {

    /**
     * -1 means the value has not been loaded yet. Once it is loaded, any stored value, including
     * 0, is kept and the store is not read again.
     */
    private var passTime: Long = -1

    private var dailyPassTime: Long = -1

    val adFreeMonthPassTime: Long
        get() {
            if (passTime == -1L) {
                passTime = CommonPreferences.getAdFreeMPassTime()
            }
            return passTime
        }

    val isAdFreePassActive: Boolean
        get() {
            val expirationDate = expirationDate ?: return false
            // The bound is inclusive, so the pass stays active through the expiration instant
            // itself. When there is no start time, the getter returns false before it reaches this
            // line.
            return ExpirationDateUtils.getDateWithoutTime(Date()).time <= expirationDate.time
        }

    val adFreeMPassId: String
        get() = CommonPreferences.getAdFreeMPassId()

    private val expirationDate: Date?
        get() {
            val startDate = startSubscriptionDate ?: return null
            return ExpirationDateUtils.getExpirationDate(startDate.time)
        }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        }
        return sharedPreferences as SharedPreferences
    }

    private val startSubscriptionDate: Date?
        get() {
            val passTime = adFreeMonthPassTime
            return if (passTime <= 0) null else Date(passTime)
        }

    private var sharedPreferences: SharedPreferences? = null

    fun storeLastDailyPassUpdateTime() {
        dailyPassTime = System.currentTimeMillis()
        val sp = getSharedPreferences(context)
        val editor = sp.edit()
        editor.putLong(AD_FREE_DAILY_PASS_START_TIME, dailyPassTime)
        editor.apply()
    }

    fun storeMonthSubscriptionTime(time: Long, productId: String? = null) {
        passTime = time
        CommonPreferences.setAdFreeMPassTime(time)
        productId?.also { CommonPreferences.setAdFreeMPassId(it) }
    }

    companion object {
        private const val PREFERENCES_NAME = "DailyPass"
        private const val AD_FREE_DAILY_PASS_START_TIME = "AdFreeDailyPass"
    }

}
