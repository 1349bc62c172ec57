package ch.valneza.unitysdk.data.local.db.converter

import com.google.gson.reflect.TypeToken

/** Reads the JSON string as a [T] (generic types included); null for malformed input. */
inline fun <reified T> ObjectToStringConverter.fromString(value: String?): T? =
    fromString<T>(value, object : TypeToken<T>() {}.type)
