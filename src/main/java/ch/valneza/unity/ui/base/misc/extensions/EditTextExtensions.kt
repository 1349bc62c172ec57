/*
 * Cursor helpers; a position at or past the text length is moved to the end instead.
 */
package ch.valneza.unity.ui.base.misc.extensions

import android.widget.EditText

fun EditText.placeCursorToEnd() = setSelection(text.length)

fun EditText.placeCursorToPosition(pos: Int) =
    if (pos < text.length) {
        setSelection(pos)
    } else {
        placeCursorToEnd()
    }
