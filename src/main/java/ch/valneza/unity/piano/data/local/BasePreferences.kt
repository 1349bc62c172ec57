/*
 * Wraps one private SharedPreferences file, named by the subclass, with getters and setters for
 * strings and booleans.
 */
package ch.valneza.unity.piano.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

abstract class BasePreferences(context: Context) {
    /**
     * getPrefsName is called while this base constructor runs, before subclass fields are set, so
     * an override must return a constant and must not read subclass state.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)

    @JvmOverloads
    fun getStringValue(
        key: String?,
        defaultString: String? = ""
    ): String {
        // Returns an empty string instead of null when the stored value or the default is null.
        return sharedPreferences.getString(key, defaultString) ?: ""
    }

    fun setStringValue(
        key: String?,
        value: String?
    ) {
        // edit applies asynchronously by default, so the value can be read back at once but is
        // written to disk later.
        sharedPreferences.edit {
            putString(key, value)
        }
    }

    fun getBooleanValue(key: String, default: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, default)
    }

    fun setBooleanValue(key: String, value: Boolean) {
        sharedPreferences.edit {
            putBoolean(key, value)
        }
    }

    abstract fun getPrefsName(): String
}
