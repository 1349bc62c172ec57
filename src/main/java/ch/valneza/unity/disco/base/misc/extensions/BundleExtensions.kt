package ch.valneza.unity.disco.base.misc.extensions

import android.os.Bundle

/**
 * The bundle's entries as "{key=value, ...}" in key order, for log lines (Bundle.toString shows
 * no contents).
 */
@Suppress("DEPRECATION")
fun Bundle.contentToString(): String =
    keySet().sorted().joinToString(", ", "{", "}") { key -> "$key=${get(key)}" }
