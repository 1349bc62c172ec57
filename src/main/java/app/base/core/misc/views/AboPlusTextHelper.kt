/*
 * Builds a premium teaser's keyword line, a coloured "Abo+" plus an optional keyword, and sets it
 * on a text view; the colours are resources resolved through the view's context.
 */
package app.base.core.misc.views

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ch.valneza.disco.R

/**
 * The keyword line of an abo-plus (premium) teaser: "Abo+" before the keyword, "Abo" and the
 * keyword in [color_abo], the "+" in [color_abo_plus].
 */
object AboPlusTextHelper {

    const val ABO = "Abo"
    const val PLUS = "+"

    fun setSpanForAboPlusText(
        textView: TextView,
        keyword: String?,
        @ColorRes color_abo: Int = R.color.keyword_color,
        @ColorRes color_abo_plus: Int = R.color.keyword_abo_color
    ) {
        val context = textView.context
        val aboColor = ContextCompat.getColor(context, color_abo)
        val plusColor = ContextCompat.getColor(context, color_abo_plus)
        val text = SpannableStringBuilder()
        // Each part gets its own span object, because a span instance marks only one range; for
        // keyword "Sport" the text is "Abo+ Sport", with 0–3 and 5–10 in the abo colour and 3–4 in
        // the plus colour.
        text.append(ABO, ForegroundColorSpan(aboColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append(PLUS, ForegroundColorSpan(plusColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A null or empty keyword leaves just "Abo+", with no trailing space.
        if (!keyword.isNullOrEmpty()) {
            text.append(" ")
            text.append(keyword, ForegroundColorSpan(aboColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
    }

    fun setTextColorRes(textView: TextView, @ColorRes colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }
}
