package ch.valneza.unitysdk.config

/**
 * Where the app's web site and content services live.
 */
interface EndpointConfigUtils {

    /** The web site's base url, e.g. "https://www.example.ch"; null when none is configured. */
    fun getWebSiteUrl(): String?
}
