package ch.valneza.unitysdk.misc.extensions

import android.content.SharedPreferences

/** Stores the value under key (String, Boolean, Int, Long or Float; null removes the key). */
fun SharedPreferences.save(key: String, value: Any?) {
    val editor = edit()
    when (value) {
        null -> editor.remove(key)
        is String -> editor.putString(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        else -> throw IllegalArgumentException("Unsupported preference type: ${value::class.java}")
    }
    editor.apply()
}
