package ch.valneza.unity.ui.misc.extensions

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import java.net.URL
import java.util.concurrent.Executors

private val imageExecutor = Executors.newFixedThreadPool(2)

/**
 * Shows the (HTML) text, or hides the view when there is none.
 */
fun TextView.setVisibilityAndText(text: String?) {
    if (text.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        visibility = View.VISIBLE
    }
}

/**
 * Shows the kickword in its colour (a colour string such as "#E2001A"); the view's own colour
 * stays when none or no valid colour is given. No kickword hides the view.
 */
fun TextView.setKickWord(kickword: String?, color: String?) {
    setVisibilityAndText(kickword)
    val parsed = color?.takeIf { it.isNotBlank() }?.parseColor()
    if (parsed != null && parsed != Color.TRANSPARENT) setTextColor(parsed)
}

/**
 * Shows a neutral placeholder at once and the image of the url when it has loaded; a failed load
 * keeps the placeholder. A later call for another url wins over an earlier one.
 */
fun ImageView.loadImageWithPlaceholder(url: String?) {
    setImageDrawable(ColorDrawable(PLACEHOLDER_COLOR))
    tag = url
    if (url.isNullOrEmpty()) return
    val main = Handler(Looper.getMainLooper())
    imageExecutor.execute {
        val bitmap = try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (bitmap != null) main.post { if (tag == url) setImageBitmap(bitmap) }
    }
}

private const val PLACEHOLDER_COLOR = 0xFFE0E0E0.toInt()
