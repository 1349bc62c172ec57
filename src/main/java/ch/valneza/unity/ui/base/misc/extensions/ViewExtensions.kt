package ch.valneza.unity.ui.base.misc.extensions

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.beGone() {
    visibility = View.GONE
}

fun View.beInvisible() {
    visibility = View.INVISIBLE
}

/** Visible when [beVisible] holds, otherwise gone. */
fun View.beVisibleIf(beVisible: Boolean) = if (beVisible) beVisible() else beGone()

/** Gone when [beGone] holds, otherwise visible. */
fun View.beGoneIf(beGone: Boolean) = beVisibleIf(!beGone)

/** Invisible (keeping its space) when [beInvisible] holds, otherwise visible. */
fun View.beInvisibleIf(beInvisible: Boolean) = if (beInvisible) beInvisible() else beVisible()

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(windowToken, 0)
}

/** The string read as HTML, e.g. "a &amp; <b>b</b>" gives "a & b" with b in bold. */
fun String.fromHtml(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
