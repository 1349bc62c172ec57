/* Stand-in for the melrefen logger-overlay SDK (event logger shown over the app), which no registry serves: it keeps the loggers and the overlay state, and draws no overlay. */
package com.melrefen

import android.content.Context
import com.melrefen.analytics.IAnalyticsSdk

class Alvi private constructor() : IAnalyticsSdk {

    private val loggers = LinkedHashMap<Any, Boolean>()
    private var overlayEnabled = false

    /**
     * Registers a logger whose messages the overlay lists; enabled says whether it shows.
     */
    fun addLoggerOverlay(logger: Any, enabled: Boolean) {
        loggers[logger] = enabled
    }

    override fun isLoggerOverlayEnabled(): Boolean = overlayEnabled

    override fun enableLoggerOverlay(context: Context?) {
        overlayEnabled = true
    }

    override fun disableLoggerOverlay() {
        overlayEnabled = false
    }

    companion object {
        private val sharedAlvi by lazy { Alvi() }

        @JvmStatic
        fun getInstance(): Alvi = sharedAlvi
    }
}
