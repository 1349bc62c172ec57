package ch.valneza.unity.domain.usecases.ads

import android.content.Context

/**
 * Ad settings of the hidden settings screen: the ad preview key the ad requests carry (empty
 * for none), kept across starts.
 */
class UnityAdsManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var adPreView: String
        get() = preferences.getString(KEY_AD_PREVIEW, "") ?: ""
        set(value) = preferences.edit().putString(KEY_AD_PREVIEW, value).apply()

    companion object {
        const val PREFERENCES_NAME = "unity_ads"
        const val KEY_AD_PREVIEW = "ad_preview"
    }
}
