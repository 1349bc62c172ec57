/*
 * Saves and loads arbitrary objects in a caller-supplied SharedPreferences by converting them to
 * and from strings with ObjectToStringConverter.
 */
package ch.valneza.unity.disco.base.data.local

import android.content.SharedPreferences

import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter

class ObjectPreferences(private val converter: ObjectToStringConverter) {

    fun <T> getObject(preferences: SharedPreferences, key: String?, clazz: Class<T>?): T? {
        val value = preferences.getString(key, null)

        // A missing or empty stored string returns null without calling the converter. clazz must
        // be non-null, or the !! throws.
        return if (!value.isNullOrEmpty()) converter.fromString(value, clazz!!)
        else null
    }

    fun <T> setObject(preferences: SharedPreferences, value: T, key: String?, clazz: Class<T>?) {
        val transformedValue = converter.toString(value, clazz!!) ?: ""
        preferences.edit().let {
            // An empty result, including a null conversion mapped to empty, removes the key
            // instead of storing an empty string.
            if (transformedValue.isNotEmpty())
                it.putString(key, transformedValue)
            else
                it.remove(key)
        }.apply()
    }
}
