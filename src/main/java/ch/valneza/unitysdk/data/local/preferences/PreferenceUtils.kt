/*
 * Wraps one private preferences file in typed getters with defaults, and in setters that save
 * through apply(); subclasses can use the file directly through sharedPreferences.
 */
package ch.valneza.unitysdk.data.local.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Key/value access to the app's default shared preferences.
 */
open class PreferenceUtils(context: Context) {

    /**
     * A file named "<package>_preferences" is the one the platform's default shared preferences
     * use, so other readers of the default preferences see these same values.
     */
    protected val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** Never null: a missing value or a null default gives "". */
    @JvmOverloads
    fun getStringValue(key: String, defaultValue: String? = ""): String =
        sharedPreferences.getString(key, defaultValue) ?: ""

    fun setStringValue(key: String, value: String?) {
        // A null value removes the key. apply() changes the value in memory at once and writes it
        // to disk in the background.
        sharedPreferences.edit().putString(key, value).apply()
    }

    @JvmOverloads
    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean =
        sharedPreferences.getBoolean(key, defaultValue)

    fun setBooleanWithKey(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * If the key holds a value of another type, this throws ClassCastException instead of
     * returning the default.
     */
    @JvmOverloads
    fun getIntValue(key: String, defaultValue: Int = 0): Int =
        sharedPreferences.getInt(key, defaultValue)

    fun setIntValue(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
