package ch.valneza.unitystory.domain.elements.builders

/**
 * oEmbed embeds (twitter, instagram, youtube, ...): the story HTML gets a placeholder that names
 * the oEmbed url and its provider.
 */
class OEmbedManager {

    /**
     * The placeholder that stands for the embed of oEmbedUrl in the story HTML.
     */
    fun getOEmbedPlaceHolder(oEmbedUrl: String, provider: String): String =
        "<div class=\"oembed-placeholder\" data-provider=\"${escape(provider)}\" " +
            "data-oembed-url=\"${escape(oEmbedUrl)}\"></div>"

    private fun escape(value: String) = value.replace("&", "&amp;").replace("\"", "&quot;")
}
