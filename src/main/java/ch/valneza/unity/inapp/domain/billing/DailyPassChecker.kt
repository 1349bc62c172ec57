/*
 * Records and checks a one-day pass in a private "DailyPass" preferences file, which is opened on
 * first use and then reused. storeLastDailyPassUpdateTime writes the start time, product id and
 * purchase token, and the getters read them back. dailyPassTime is cached after its first read.
 * isDailyPassActive measures the time elapsed since that start against one day.
 */
package ch.valneza.unity.inapp.domain.billing

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

class DailyPassChecker(private val context: Context) {

    // Lazily loaded from the preferences on first access
    var dailyPassTime: Long = -1
        get() {
            if (field == -1L) {
                val sp = getSharedPreferences(context)
                // When nothing is saved, 0 is used, so the pass reads as long expired.
                field = sp.getLong(DAILY_PASS_START_TIME, 0)
            }
            return field
        }
        private set

    val dailyPassProductId: String?
        get() {
            val sp = getSharedPreferences(context)
            return sp.getString(DAILY_PASS_PRODUCT_ID, "")
        }

    val dailyPassPurchaseToken: String?
        get() {
            val sp = getSharedPreferences(context)
            return sp.getString(DAILY_PASS_PURCHASE_TOKEN, "")
        }

    val isDailyPassActive: Boolean
        get() {
            val dailyPassTime = dailyPassTime
            val spentTime = System.currentTimeMillis() - dailyPassTime
            // The pass is active from 0 to 86,400,000 ms after the start, with both ends
            // inclusive. For example, a pass bought at 10:00 stays active until 10:00 the next
            // day. A start time in the future gives a negative span and returns false.
            return spentTime in 0..TimeUnit.DAYS.toMillis(1)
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

    private var sharedPreferences: SharedPreferences? = null

    fun storeLastDailyPassUpdateTime(
        purchaseTime: Long?,
        productId: String,
        purchaseToken: String
    ) {
        dailyPassTime = purchaseTime ?: System.currentTimeMillis()
        val sp = getSharedPreferences(context)
        val editor = sp.edit()
        // The key is PREFERENCES_NAME, which holds the same string as DAILY_PASS_START_TIME, so
        // the dailyPassTime getter reads this value back.
        editor.putLong(PREFERENCES_NAME, dailyPassTime)
        editor.putString(DAILY_PASS_PRODUCT_ID, productId)
        editor.putString(DAILY_PASS_PURCHASE_TOKEN, purchaseToken)
        editor.apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "DailyPass"
        private const val DAILY_PASS_START_TIME = "DailyPass"
        private const val DAILY_PASS_PRODUCT_ID = "DailyPassProductId"
        private const val DAILY_PASS_PURCHASE_TOKEN = "DailyPassPurchaseToken"
    }

}
