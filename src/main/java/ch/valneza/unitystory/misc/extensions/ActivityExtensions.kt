package ch.valneza.unitystory.misc.extensions

import android.app.Activity
import android.view.HapticFeedbackConstants

/**
 * A short vibration through the activity's window (e.g. after a successful login). With
 * [ignoreViewSetting] it is given even when the window's view has haptic feedback turned off;
 * the user's system setting still applies.
 */
fun Activity.performHapticFeedback(ignoreViewSetting: Boolean): Boolean {
    val flags = if (ignoreViewSetting) HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING else 0
    return window?.decorView?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, flags) ?: false
}
