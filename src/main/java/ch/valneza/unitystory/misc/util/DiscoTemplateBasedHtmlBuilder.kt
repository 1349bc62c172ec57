package ch.valneza.unitystory.misc.util

import android.content.Context

/**
 * A template builder whose templates are the Disco ones.
 */
abstract class DiscoTemplateBasedHtmlBuilder(context: Context) : TemplateBasedHtmlBuilder(context) {

    override fun getResourceSpecialPath(type: String): String = DISCO_PATH

    companion object {
        const val DISCO_PATH = "disco/"
    }
}
