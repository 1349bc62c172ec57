/*
 * Extracts a JWT payload as a JSON string by splitting on dots and decoding the second segment as
 * URL-safe Base64 into UTF-8 text, without checking the signature.
 */
package ch.valneza.unity.piano.misc

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object JWTUtils {

    fun decoded(JWTEncoded: String): String? {
        try {
            val split = JWTEncoded.split(".").toTypedArray()
            // A token with fewer than two segments yields null.
            return if (split.size > 1) {
                getJson(split[1])
            } else null
        } catch (e: UnsupportedEncodingException) {
        }

        return null
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getJson(strEncoded: String): String {
        val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE)
        return String(decodedBytes, Charset.forName("UTF-8"))
    }
}
