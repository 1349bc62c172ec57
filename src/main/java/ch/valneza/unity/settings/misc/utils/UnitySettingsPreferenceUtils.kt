/*
 * Stores whether the hidden settings are shown, as one boolean in a private SharedPreferences
 * file.
 */
package ch.valneza.unity.settings.misc.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import ch.valneza.unitysdk.misc.extensions.save

class UnitySettingsPreferenceUtils(val application: Application) {
    /**
     * Assigned in init from the application context, so it is ready before any getter or setter
     * runs.
     */
    private val preference: SharedPreferences

    /**
     * Returns false until a value has been saved.
     */
    fun isHiddenSettingsShown(): Boolean {
        return preference.getBoolean(KEY_HIDDEN_SETTINGS, false)
    }

    fun setHiddenSettingsShown(shown: Boolean) {
        preference.save(KEY_HIDDEN_SETTINGS, shown)
    }

    companion object {
        private const val KEY_HIDDEN_SETTINGS = "HIDDEN_SETTINGS"
    }

    /**
     * Opens the "UnitySettingsPreference" file in MODE_PRIVATE, so only this app can read it.
     */
    init {
        preference =
            application.getSharedPreferences("UnitySettingsPreference", Context.MODE_PRIVATE)
    }
}
