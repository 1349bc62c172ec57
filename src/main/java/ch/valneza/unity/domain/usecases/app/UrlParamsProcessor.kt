package ch.valneza.unity.domain.usecases.app

import android.net.Uri

/** Reads and adds query parameters of the urls the app opens. */
class UrlParamsProcessor {

    /** The url's query parameters (first value of each); empty for none or no url. */
    fun getParams(url: String?): Map<String, String> {
        if (url.isNullOrEmpty()) return emptyMap()
        val uri = Uri.parse(url)
        if (!uri.isHierarchical) return emptyMap()
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
    }

    /** The url with the parameters added; parameters it already has keep their value. */
    fun addParams(url: String, params: Map<String, String>): String {
        val uri = Uri.parse(url)
        val existing = if (uri.isHierarchical) uri.queryParameterNames else emptySet()
        val builder = uri.buildUpon()
        params.filterKeys { it !in existing }.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
