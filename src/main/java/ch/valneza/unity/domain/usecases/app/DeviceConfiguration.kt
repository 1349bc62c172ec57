/*
 * Each property asks the context again on every access rather than caching, so values follow
 * configuration changes and two reads may differ.
 */
package ch.valneza.unity.domain.usecases.app

import android.content.Context
import ch.valneza.unity.domain.misc.extensions.isDarkMode
import ch.valneza.unity.domain.misc.extensions.isTablet

/** The device's current screen configuration, read on each access. */
class DeviceConfiguration(private val context: Context) {

    val isTablet: Boolean
        get() = context.isTablet()

    val isDarkMode: Boolean
        get() = context.isDarkMode()

    val screenWidthDp: Int
        get() = context.resources.configuration.screenWidthDp
}
