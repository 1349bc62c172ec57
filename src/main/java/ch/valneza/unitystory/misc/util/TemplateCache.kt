package ch.valneza.unitystory.misc.util

import android.content.Context
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads HTML templates from the app's assets once and keeps them.
 */
object TemplateCache {

    private val templates = ConcurrentHashMap<String, String>()

    /**
     * The template's text, or null when the asset does not exist.
     */
    fun loadTemplate(context: Context, name: String): String? {
        templates[name]?.let { return it }
        return try {
            context.assets.open(name).bufferedReader(Charsets.UTF_8).use { it.readText() }
                .also { templates[name] = it }
        } catch (e: IOException) {
            null
        }
    }

    fun clear() {
        templates.clear()
    }
}
