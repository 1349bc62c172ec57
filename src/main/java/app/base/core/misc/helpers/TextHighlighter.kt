/*
 * Marks every case-insensitive occurrence of the trimmed search term with a yellow background and
 * bold style, then sets the text on the view; with no text or a blank term, the text is shown
 * unmarked.
 */
package app.base.core.misc.helpers

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.valneza.disco.R

/** Shows a text with every occurrence of a search term (any case) marked. */
object TextHighlighter {

    fun highlight(textView: TextView?, searchText: String, text: String?) {
        textView ?: return
        if (text.isNullOrEmpty() || searchText.isBlank()) {
            textView.text = text
            return
        }
        val spannable = SpannableString(text)
        val color = ContextCompat.getColor(textView.context, R.color.yellowff)
        // Only the trimmed term is searched, so a search for " news " marks each "News" without
        // the spaces.
        val term = searchText.trim()
        var start = text.indexOf(term, ignoreCase = true)
        while (start >= 0) {
            val end = start + term.length
            spannable.setSpan(BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching again from the end of the last match keeps matches from overlapping: term
            // "aa" in "aaa" marks only 0–2.
            start = text.indexOf(term, end, ignoreCase = true)
        }
        textView.text = spannable
    }
}
