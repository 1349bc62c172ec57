/*
 * Wraps a Gson instance so JSON conversion never throws to callers. Failures become null when
 * parsing and an empty string when serialising.
 */
package ch.valneza.unity.push.data.utils

import ch.valneza.unity.push.di.scopes.LibraryScope
import com.google.gson.Gson
import java.lang.reflect.Type

@LibraryScope
class ObjectConverter(internal var gson: Gson) {

    fun <T> fromString(string: String, clazz: Class<T>): T? {
        var result: T? = null
        try{
            result = gson.fromJson(string, clazz)

        }catch (catchException: Exception){
            result = null
        }
        return result
    }

    /**
     * Any serialisation exception yields "", so an empty result signals failure rather than an
     * empty object.
     */
    fun <T> toJson(`object`: T): String{
        return try{
            gson.toJson(`object`)
        }catch (catchException: Exception){
            ""
        }
    }

    /**
     * This overload takes a reflect Type instead of a Class, so generic targets such as a list of
     * a given element type can be decoded. Errors map to null as in the Class overload.
     */
    fun <T> fromString(string: String, type: Type): T? {
        var result: T? = null
        try{
            result = gson.fromJson<T>(string, type)

        }catch (catchException: Exception){
            result = null
        }
        return result
    }
}
