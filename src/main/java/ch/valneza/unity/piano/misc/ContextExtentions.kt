/*
 * Android Context extensions for screen metrics. They convert dp to pixels, derive orientation
 * from the display rotation, read the screen width from the default display, and check for a
 * tablet by the smallest width.
 */
package ch.valneza.unity.piano.misc

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowManager

/**
 * Scales by density relative to the 160 dpi baseline, so 10 dp at 480 dpi gives 10 * 3.0 = 30 px.
 * The result is truncated, not rounded.
 */
fun Context.convertDpToPixels(dp: Int): Int =
    (dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()

fun Context.getScreenOrientation(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Both upright rotations count as portrait and both sideways rotations count as landscape.
    return when (windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_0, Surface.ROTATION_180 -> Configuration.ORIENTATION_PORTRAIT
        Surface.ROTATION_90, Surface.ROTATION_270 -> Configuration.ORIENTATION_LANDSCAPE
        else -> Configuration.ORIENTATION_LANDSCAPE
    }
}

private val Context?.screenSizePoint: Point?
    get() {
        if (this == null) return null
        return (getSystemService(Context.WINDOW_SERVICE) as? WindowManager).run {
            Point().apply {
                this@run?.defaultDisplay?.getSize(this)
            }
        }
    }

/**
 * Returns 0 for a null context or when no size can be read.
 */
val Context?.screenWidth: Int
    get() {
        if (this == null) return 0
        return this.screenSizePoint?.x ?: 0
    }

fun Context.isLandscapeOrientation() = getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE

/**
 * Uses the smallest width in dp, so the answer does not change with rotation.
 */
fun Context.isTablet() = resources.configuration.smallestScreenWidthDp >= 600
