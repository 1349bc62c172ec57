package ch.valneza.unity.domain.misc.extensions

/**
 * A category path as it appears in an ad unit id: lower case, slashes and spaces to dashes, no
 * leading or trailing dash; e.g. "/Sport/Fussball/" gives "sport-fussball".
 */
fun toAdUnit(path: String?): String =
    path.orEmpty()
        .lowercase()
        .replace(Regex("[/\\s]+"), "-")
        .trim('-')
