/* Stand-in for the melrefen logger-overlay SDK (event logger shown over the app), which no registry serves: it keeps the loggers and the overlay state, and draws no overlay. */
package com.melrefen.analytics

import android.content.Context

interface IAnalyticsSdk {
    fun isLoggerOverlayEnabled(): Boolean
    fun enableLoggerOverlay(context: Context?)
    fun disableLoggerOverlay()
}
