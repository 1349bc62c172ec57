/*
 * Clears only the light-status-bar bit of the decor view's system UI flags and keeps the others;
 * it does nothing without a window or below API 23.
 */
package ch.valneza.unity.ui.base.misc.extensions

import android.app.Dialog
import android.os.Build
import android.view.View

fun Dialog.updateStatusBarLightStyle() {
    window?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags =
                it.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            it.decorView.systemUiVisibility = flags
        }
    }
}
