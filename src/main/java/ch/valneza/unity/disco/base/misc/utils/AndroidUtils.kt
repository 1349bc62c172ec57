/*
 * Reads the app's own version code and name from the package manager. Each returns 0 or "" when
 * the context is null or when the package lookup throws NameNotFoundException.
 */
package ch.valneza.unity.disco.base.misc.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object AndroidUtils {

    /** The app's version code, 0 when it cannot be read. */
    @JvmStatic
    fun getAppVersionCode(context: Context?): Int {
        context ?: return 0
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // From P on, the version code is a Long and toInt keeps its low 32 bits, so a code
            // within Int range, such as 5210, comes back unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
            else @Suppress("DEPRECATION") info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /** The app's version name, "" when it cannot be read. */
    @JvmStatic
    fun getAppVersionName(context: Context?): String {
        context ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
