/*
 * Exposes postMessage to page JavaScript through the JavascriptInterface annotation.
 */
package ch.valneza.unitystory.ui

import android.content.Context
import android.webkit.JavascriptInterface

class AppWebInterface(val context: Context) {
    @JavascriptInterface
    fun postMessage(msg: String) {
    }
}
