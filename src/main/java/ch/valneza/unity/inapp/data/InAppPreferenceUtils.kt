package ch.valneza.unity.inapp.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers which purchases were already reported to the boutique backend: per product id, the
 * purchase time of the last reported purchase.
 */
class InAppPreferenceUtils(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun synchronizedPurchase(productId: String, purchaseTime: Long?) {
        if (purchaseTime == null) return
        preferences.edit().putLong(productId, purchaseTime).apply()
    }

    /**
     * True only when exactly this purchase (same product, same purchase time) was reported.
     */
    fun isPurchaseSynchronized(productId: String?, purchaseTime: Long?): Boolean {
        if (productId.isNullOrEmpty() || purchaseTime == null) return false
        return preferences.getLong(productId, NOT_SYNCHRONIZED) == purchaseTime
    }

    companion object {
        private const val PREFERENCES_NAME = "InAppSynchronizedPurchases"
        private const val NOT_SYNCHRONIZED = Long.MIN_VALUE
    }
}
