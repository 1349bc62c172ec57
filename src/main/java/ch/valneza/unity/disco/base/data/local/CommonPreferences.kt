/*
 * Wraps one private SharedPreferences file, fetched anew on each call through the application
 * holder. Getters return a fixed default when a key is missing: 0, false or an empty string.
 * Setters write with apply. @JvmStatic lets Java call the methods on the class itself.
 */
package ch.valneza.unity.disco.base.data.local

import android.content.Context
import android.content.SharedPreferences
import ch.valneza.unity.domain.misc.app.AppInstanceHolder

/**
 * The stored subscription purchases (month pass and ad-free pass): purchase time, product id and
 * token. A time of 0 means never bought.
 */
object CommonPreferences {

    /**
     * Renaming this file name orphans every purchase value stored so far.
     */
    const val PREFERENCES_NAME = "common_preferences"
    private const val M_PASS_TIME = "m_pass_time"
    private const val M_PASS_ID = "m_pass_id"
    private const val M_PASS_TOKEN = "m_pass_token"
    private const val IS_OLD_MOBILE_ABO = "is_old_mobile_abo_subscription"
    private const val AD_FREE_M_PASS_TIME = "ad_free_m_pass_time"
    private const val AD_FREE_M_PASS_ID = "ad_free_m_pass_id"

    /**
     * Throws IllegalStateException on any call made before the application has been registered
     * with AppInstanceHolder.
     */
    private val preferences: SharedPreferences
        get() = (AppInstanceHolder.getApplication()
            ?: throw IllegalStateException("CommonPreferences used before the Application was set"))
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getMPassTime(): Long = preferences.getLong(M_PASS_TIME, 0L)

    @JvmStatic
    fun setMPassTime(time: Long) = preferences.edit().putLong(M_PASS_TIME, time).apply()

    @JvmStatic
    fun getMPassId(): String = preferences.getString(M_PASS_ID, "") ?: ""

    @JvmStatic
    fun setMPassId(id: String) = preferences.edit().putString(M_PASS_ID, id).apply()

    @JvmStatic
    fun getMPassToken(): String = preferences.getString(M_PASS_TOKEN, "") ?: ""

    /**
     * This is the only setter that takes null; putString with null removes the key, so
     * getMPassToken then returns an empty string.
     */
    @JvmStatic
    fun setMPassToken(token: String?) = preferences.edit().putString(M_PASS_TOKEN, token).apply()

    @JvmStatic
    fun isOldMobileAboSubscription(): Boolean = preferences.getBoolean(IS_OLD_MOBILE_ABO, false)

    @JvmStatic
    fun setIsOldMobileAboSubscription(value: Boolean) =
        preferences.edit().putBoolean(IS_OLD_MOBILE_ABO, value).apply()

    @JvmStatic
    fun getAdFreeMPassTime(): Long = preferences.getLong(AD_FREE_M_PASS_TIME, 0L)

    @JvmStatic
    fun setAdFreeMPassTime(time: Long) = preferences.edit().putLong(AD_FREE_M_PASS_TIME, time).apply()

    @JvmStatic
    fun getAdFreeMPassId(): String = preferences.getString(AD_FREE_M_PASS_ID, "") ?: ""

    @JvmStatic
    fun setAdFreeMPassId(id: String) = preferences.edit().putString(AD_FREE_M_PASS_ID, id).apply()
}
