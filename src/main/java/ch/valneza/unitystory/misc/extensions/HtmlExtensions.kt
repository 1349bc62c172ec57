package ch.valneza.unitystory.misc.extensions

/**
 * Fills the placeholder {{key}} of a template; a null value empties it.
 */
fun String.replaceKey(key: String, value: String?): String =
    replace("{{$key}}", value ?: "")

/**
 * Instagram embeds need instagram's embed script to turn the blockquote into the post; it is
 * added when the html lacks it, and protocol-relative script sources get https.
 */
fun fixInstagramEmbedHtml(html: String): String {
    if (!html.contains("instagram-media")) return html
    val fixed = html.replace("src=\"//www.instagram.com/", "src=\"https://www.instagram.com/")
    return if (fixed.contains("instagram.com/embed.js")) fixed
    else "$fixed<script async src=\"https://www.instagram.com/embed.js\"></script>"
}
