/*
 * Mutable holder for overlay size, position, log-type choice and filter settings.
 */
package com.melrefen.internal

class OverlaySharedState(
    var height: Int = 0,
    var y: Int = 0,
    var selectedLogType: String = "",
    var isFilterActive: Boolean = false,
    var filterValue: String = ""
)
