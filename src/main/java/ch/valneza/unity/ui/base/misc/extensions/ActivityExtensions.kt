/*
 * Extension helpers that drive an activity's window and system UI: dark-mode checks, orientation,
 * fullscreen, status bar style, keep-screen-on, restarting the activity and opening the location
 * settings. Most of them change bit flags on the window attributes or the decor view's
 * systemUiVisibility by OR-ing a flag in or AND-ing with its inverse, so other bits are kept.
 * setFullscreen and updateWakeLock both change FLAG_KEEP_SCREEN_ON, so whichever runs last decides
 * it.
 */
package ch.valneza.unity.ui.base.misc.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import ch.valneza.unity.domain.misc.extensions.isDarkMode
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unity.ui.base.di.UnityBaseAppComponent

val Activity.unityBaseComponent: UnityBaseAppComponent
  get() = (application as UnityBaseApplication).provideUnityBaseComponent()

fun Context.isDarkModeEnabled() = this.isDarkMode()

/**
 * Kotlin's infix and binds tighter than ==, so only the night bits of uiMode are compared; the
 * UI_MODE_TYPE bits are masked out.
 */
fun Activity.isDarkModeEnabled() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun Activity.openLocationSettingsScreen() {
  val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
  intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
  startActivitySafe(intent)
}

fun Activity.removeOrientation() {
  requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
}

fun Activity.restartActivity(saved: Intent?) {
  // With no saved intent, a restart intent for this activity's own component is built.
  val intent = (if (saved == null) Intent(android.content.Intent.makeRestartActivityTask(this.intent.component)) else saved)
  // CLEAR_TASK with NEW_TASK empties the current task, so the new instance starts fresh instead of
  // on top of the old one.
  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
  startActivity(intent)
  // Called around finish() as well, so that neither the launch nor the closing plays a transition
  // animation.
  overridePendingTransition(0, 0)
  finish()
  overridePendingTransition(0, 0)
}

fun Activity.setFullscreen(fullscreen: Boolean) {
  @Suppress("DEPRECATION")
  val attrs = this.window?.attributes
  if (fullscreen) {
    // Fullscreen mode also keeps the screen on and dims the system bars through LOW_PROFILE.
    attrs?.flags = attrs?.flags?.or(WindowManager.LayoutParams.FLAG_FULLSCREEN)?.or(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)!!
    @Suppress("DEPRECATION")
    this.window?.decorView?.systemUiVisibility = this.window?.decorView?.systemUiVisibility?.or(View.SYSTEM_UI_FLAG_LOW_PROFILE) ?: View.SYSTEM_UI_FLAG_LOW_PROFILE
  } else {
    // Clears both flags set above and leaves every other window flag as it was.
    attrs?.flags = attrs?.flags?.and(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv())?.and(WindowManager.LayoutParams.FLAG_FULLSCREEN.inv())!!
    @Suppress("DEPRECATION")
    val visibility = this.window?.decorView?.systemUiVisibility?.and(View.SYSTEM_UI_FLAG_LOW_PROFILE.inv())
    if (visibility != null) {
      @Suppress("DEPRECATION")
      this.window?.decorView?.systemUiVisibility = visibility
    }
  }
  // Assigning the attributes back is what applies the changed flags to the window.
  window?.attributes = attrs
}

fun Activity.setOrientation() {
  // Tablets follow the sensor in every direction. Other devices ignore the sensor.
  val orientation = if (isTablet()) ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR else ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
  requestedOrientation = orientation
}

fun Activity.setPortraitOrientation() {
  // Only tablets are forced into portrait. Any other device keeps its current orientation.
  if(isTablet()) {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }
}

fun Activity.setStatusBarColor(@ColorRes colorRes: Int) {
  @Suppress("DEPRECATION")
  window.statusBarColor = getColorCompat(colorRes)
}

private fun Activity.setStatusBarStyle(isLightStatusBar: Boolean) {
  // The light status bar flag exists only from API 23, so older devices are left unchanged.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    val window = window ?: return
    val systemUiVisibility = window.decorView.systemUiVisibility
    val flags = if (isLightStatusBar) {
      systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
      systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    window.decorView.systemUiVisibility = flags
  }
}

fun Activity.updateStatusBarStyle(isLightStatusBar: Boolean) {
  // Dark mode always gets light icons on the status bar, whatever the caller asks for.
  if (isDarkModeEnabled()) {
    setStatusBarStyle(isLightStatusBar = false)
  } else {
    setStatusBarStyle(isLightStatusBar)
  }
}

fun Activity.updateWakeLock(enable: Boolean) {
  if (enable) {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  } else {
    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }
}
