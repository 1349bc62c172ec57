package ch.valneza.unity.ui.misc.extensions

/**
 * The value, or "" for null (function form of String?.checkNull()).
 */
fun checkNull(value: String?): String = value ?: ""
