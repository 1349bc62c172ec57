package ch.valneza.unitysdk.data.remote.cookies

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Lets the app's HTTP client and its web views share cookies: OkHttp reads and writes the
 * cookies of the web views' CookieManager. Calls come from OkHttp's threads; each one holds the
 * CookieManager's lock, as the app's other cookie writers do (Robolectric's CookieManager, the host
 * here, is not thread-safe).
 */
class WebkitCookieManagerProxy(
    private val cookieManager: CookieManager = CookieManager.getInstance()
) : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val urlString = url.toString()
        synchronized(cookieManager) { cookies.forEach { cookieManager.setCookie(urlString, it.toString()) } }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val header = synchronized(cookieManager) { cookieManager.getCookie(url.toString()) } ?: return emptyList()
        return header.split(";").mapNotNull { Cookie.parse(url, it.trim()) }
    }
}
