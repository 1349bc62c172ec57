package ch.valneza.unity.piano.misc

import android.net.Uri

object UrlUtils {
    /**
     * Null input yields "". An empty host falls back to the authority, and a null host returns the
     * authority, which may itself be null.
     */
    fun getHostFromUrl(url: String?): String? {

        //Transform String to URI
        val uri: Uri? = url?.let { Uri.parse(it) }

        //Check if URI got parsed correctly
        return uri?.let {
            //Try host name
            uri.host?.let {
                return if (it.isNotEmpty()) {
                    it
                } else {
                    //If host name null or empty use authority
                    uri.authority
                }
            }
                ?: return uri.authority

        } ?: kotlin.run {
            return ""
        }
    }
}
