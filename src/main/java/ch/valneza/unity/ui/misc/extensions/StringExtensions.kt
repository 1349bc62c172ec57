package ch.valneza.unity.ui.misc.extensions

import android.graphics.Color

/**
 * The string, or "" for null.
 */
fun String?.checkNull(): String = this ?: ""

/**
 * The colour of a "#RRGGBB"/"#AARRGGBB" string (a missing "#" is added); transparent when the
 * text is no colour.
 */
fun String.parseColor(): Int = try {
    Color.parseColor(if (startsWith("#")) this else "#$this")
} catch (e: IllegalArgumentException) {
    Color.TRANSPARENT
}
