package ch.valneza.disco.domain.deeplink.handler

import android.net.Uri

/**
 * Reads links to the app's own website: whether a link points to the site (same host, with or
 * without "www."), and the story id at the end of a story link's path.
 */
internal object WebsiteLinks {

    fun isWebsiteLink(uri: Uri, websiteUrl: String?): Boolean {
        val siteHost = websiteUrl?.let { Uri.parse("https://$it").host } ?: return false
        val host = uri.host ?: return false
        return host.lowercase().removePrefix("www.") == siteHost.lowercase().removePrefix("www.")
    }

    /**
     * The digits after the last '-' of the last path segment: "/sport/ein-titel-12345678" and
     * "/story/12345678" give "12345678"; a segment that does not end in digits gives null.
     */
    fun storyId(uri: Uri): String? {
        val id = uri.lastPathSegment?.substringAfterLast('-') ?: return null
        return id.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }
    }
}
