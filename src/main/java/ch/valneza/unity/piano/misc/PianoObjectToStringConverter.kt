/*
 * Wraps a Gson instance for JSON parsing and serialisation. Both fromString methods catch every
 * exception and return null, so callers see malformed input as absence.
 */
package ch.valneza.unity.piano.misc

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PianoObjectToStringConverter(internal var gson: Gson) {

    fun <T> fromString(string: String, type: Type): T? {
        try {
            return gson.fromJson(string, type)
        } catch (e: Exception) {
        }

        return null
    }

    fun <T> fromString(string: String, clazz: Class<T>): T? {
        try {
            return gson.fromJson(string, clazz)
        } catch (e: Exception) {
        }

        return null
    }

    fun <T> listFromString(string: String, clazz: Class<T>): List<T>? {
        // Builds a parameterised List type so that Gson knows the element class despite generic
        // erasure.
        val typeOfT = TypeToken.getParameterized(List::class.java, clazz).type
        return fromString(string, typeOfT)
    }

    fun <T> toString(`object`: T): String {
        return gson.toJson(`object`)
    }

    fun <T> toString(`object`: T, clazz: Class<T>): String {
        return gson.toJson(`object`, clazz)
    }

    fun <T> toString(`object`: T, clazz: Type): String {
        return gson.toJson(`object`, clazz)
    }
}
