package ch.valneza.disco.domain.appupdate

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import ch.valneza.unity.disco.base.data.local.AppStatusPreferences

/**
 * Notices a new install or an update of the app on creation: when the installed version code
 * differs from the stored current one, the stored one becomes the previous version and the
 * installed one the current. previousAppVersionCode stays 0 until the first update, which is how
 * a first install is told apart.
 */
class AppUpdateStatusDetector(
    context: Context,
    val appVersionPreferences: AppStatusPreferences
) {

    /** True when this start is the first one after an update (not after a fresh install). */
    val isAppUpdated: Boolean

    init {
        val installedVersionCode = installedVersionCode(context)
        val storedVersionCode = appVersionPreferences.currentAppVersionCode
        if (installedVersionCode != storedVersionCode) {
            appVersionPreferences.previousAppVersionCode = storedVersionCode
            appVersionPreferences.currentAppVersionCode = installedVersionCode
        }
        isAppUpdated = storedVersionCode != 0 && installedVersionCode != storedVersionCode
    }

    private fun installedVersionCode(context: Context): Int = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
        else @Suppress("DEPRECATION") info.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
