/*
 * Extension functions on Context that resolve resources, screen metrics, permissions, system
 * services and the hosting activity. Several share helpers: the keyboard functions route through
 * doActionOnInputManager, which does nothing when no InputMethodManager is returned. The screen
 * width in dp is derived from getScreenWidth and getDensity. Variants with a nullable receiver
 * return 0 or do nothing for a null context instead of throwing.
 */
package ch.valneza.unity.ui.base.misc.extensions

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface.ROTATION_0
import android.view.Surface.ROTATION_180
import android.view.Surface.ROTATION_90
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.activity.ComponentActivity
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import ch.valneza.unity.domain.misc.app.AppInstanceHolder
import ch.valneza.unity.domain.misc.extensions.isTablet as isDomainTablet
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unity.ui.base.config.UnityTargetConfig

/**
 * Scales by densityDpi over the 160 dpi baseline and truncates: at 480 dpi, 10 dp gives 10 * 3.0 =
 * 30 px; at 120 dpi, 3 dp gives 2.25 and returns 2.
 */
fun Context.convertDpToPixels(dp: Int): Int =
    (dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()

fun Context.copyToClipboard(label: CharSequence, text: CharSequence) {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
}

private fun Context.doActionOnInputManager(action: (InputMethodManager) -> Unit) {
    val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager
    inputManager?.let { action(it) }
}

/**
 * Unwraps nested ContextWrapper layers through baseContext until an Activity is found, and returns
 * null once it reaches a context that is not a wrapper.
 */
fun Context.getActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

@ColorInt
fun Context.getColorCompat(@ColorRes id: Int) =
    ContextCompat.getColor(this, id)

@ColorInt
fun Context.getColorFromAttrRes(
    @AttrRes attrRes: Int,
    @ColorRes defaultColorRes: Int
): Int {
    // Reads the single requested attribute at index 0. The default color is resolved even when the
    // theme defines the attribute, and recycle runs in finally, so the TypedArray is released even
    // if getColor throws.
    val attributes = obtainStyledAttributes(intArrayOf(attrRes))
    try {
        return attributes.getColor(0, getColorCompat(defaultColorRes))
    } finally {
        attributes.recycle()
    }
}

fun Context.getComponentActivity(): ComponentActivity? {
    var context = this
    while (true) {
        // ComponentActivity is itself a ContextWrapper, so it must be matched before the wrapper
        // check or the loop would unwrap past it.
        when (context) {
            is ComponentActivity -> return context
            !is ContextWrapper -> return null
            else -> context = context.baseContext
        }
    }
}

fun Context?.getDensity(): Float {
    if (this == null) return 0f
    return this.resources.displayMetrics.density
}

fun Context.getDrawableAppCompat(@DrawableRes resId: Int): Drawable? =
    AppCompatResources.getDrawable(this, resId)

fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? =
    ContextCompat.getDrawable(this, resId)

fun Context?.getScreenHeight(): Int {
    if (this == null) return 0
    val wm = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    val size = Point()
    // If no WindowManager is returned, the Point stays at 0,0 and the result is 0.
    wm?.defaultDisplay?.getSize(size)
    return size.y
}

fun Context.getScreenOrientation(): Int {
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Maps rotation only, so 0 and 180 count as portrait and every other value, including 270,
    // counts as landscape.
    return when (windowManager.defaultDisplay.rotation) {
        ROTATION_0 -> ORIENTATION_PORTRAIT
        ROTATION_90 -> ORIENTATION_LANDSCAPE
        ROTATION_180 -> ORIENTATION_PORTRAIT
        else -> ORIENTATION_LANDSCAPE
    }
}

fun Context?.getScreenWidth(): Int {
    if (this == null) return 0
    val wm = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    val size = Point()
    wm?.defaultDisplay?.getSize(size)
    return size.x
}

fun Context?.getScreenWidthDP(): Float {
    if (this == null) return 0f
    // Pixels divided by density, for example 1080 px at density 3.0 gives 360 dp.
    val dp = getScreenWidth() / this.getDensity()
    return dp
}

fun Context.getUnityTargetConfig(): UnityTargetConfig =
    (AppInstanceHolder.getApplication() as UnityBaseApplication).getUnityTargetConfig()

fun Context.getUserAgent(): String =
    when {
        isDomainTablet() -> "Mozilla/5.0 (Linux; U; Android-tablet)"
        else -> "Mozilla/5.0 (Linux; U; Android-phone)"
    }

fun Context?.hideKeyboard(view: View) {
    this?.doActionOnInputManager {
        it.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Context.inflater(): LayoutInflater =
    LayoutInflater.from(this)

fun Context.isAudioPermissionEnabled(): Boolean {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
            PERMISSION_GRANTED
}

fun Context.isDebug() = (applicationInfo.flags
        and ApplicationInfo.FLAG_DEBUGGABLE) != 0

fun Context.isLandscapeOrientation(): Boolean =
    getScreenOrientation() == ORIENTATION_LANDSCAPE

fun Context.isLocationPermissionEnabled() =
    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED

fun Context.isLocationServiceEnabled(): Boolean {
    // Each provider check is wrapped separately, so an exception from one leaves that flag false
    // without skipping the other; a missing LocationManager yields false.
    val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    var gpsEnabled = false
    var networkEnabled = false
    try {
        gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    } catch (ignored: Exception) {}
    try {
        networkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
    } catch (ignored: Exception) {}
    return gpsEnabled || networkEnabled
}

fun Context.isStoragePermissionEnabled(): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PERMISSION_GRANTED
}

fun Context.isTablet() = isDomainTablet()

fun Context.isValidContextForDisplayingUI(): Boolean {
    // Only activities are checked; any other context counts as valid.
    if (this is Activity) {
        if (isDestroyed) {
            return false
        }
        if (isFinishing) {
            return false
        }
    }
    return true
}

fun Context?.showKeyboard(view: View, requestFocus: Boolean = true) {
    this?.doActionOnInputManager { inputManager ->
        view.postDelayed({
            if (requestFocus) view.requestFocus()
            inputManager.showSoftInput(view, 0)
        }, 100)
    }
}

fun Context.startActivitySafe(intent: Intent) {
    // Only ActivityNotFoundException is caught and printed; other exceptions from startActivity
    // propagate.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Context?.showKeyboard() {
    this?.doActionOnInputManager { inputManager ->
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }
}
