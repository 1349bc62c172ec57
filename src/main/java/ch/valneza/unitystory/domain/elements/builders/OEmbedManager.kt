package ch.valneza.unitystory.domain.elements.builders

import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * oEmbed embeds (twitter, instagram, youtube, ...): the story HTML gets a placeholder that names
 * the oEmbed url, and the page asks for the embed HTML, which is fetched here.
 */
class OEmbedManager(private val httpClient: OkHttpClient = OkHttpClient()) {

    private val cache = HashMap<String, String>()

    /**
     * The placeholder the page script replaces with the embed HTML of oEmbedUrl.
     */
    fun getOEmbedPlaceHolder(oEmbedUrl: String, provider: String): String =
        "<div class=\"oembed-placeholder\" data-provider=\"${escape(provider)}\" " +
            "data-oembed-url=\"${escape(oEmbedUrl)}\"></div>"

    /**
     * The "html" of the oEmbed answer, or null when the request or the answer fails. Blocking:
     * call it off the main thread.
     */
    fun loadEmbedHtml(oEmbedUrl: String): String? {
        synchronized(cache) { cache[oEmbedUrl]?.let { return it } }
        return try {
            httpClient.newCall(Request.Builder().url(oEmbedUrl).build()).execute().use { response ->
                if (!response.isSuccessful) return null
                val body = response.body?.string() ?: return null
                val html = JsonParser.parseString(body).asJsonObject.get("html")?.asString ?: return null
                synchronized(cache) { cache[oEmbedUrl] = html }
                html
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    private fun escape(value: String) = value.replace("&", "&amp;").replace("\"", "&quot;")
}
