/*
 * Reads the host app's launcher icon resource id and display label from the Android Context, for
 * use where the library needs to show or report the app's identity.
 */
package ch.valneza.unity.push.data.utils

import android.content.Context
import android.content.pm.PackageManager

class AppInfoHelper(private val context: Context) {

    /**
     * Looks up this package's own ApplicationInfo through PackageManager, so the
     * NameNotFoundException declared here would come from that lookup.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationIcon(): Int {
        return context.packageManager.getApplicationInfo(context.packageName, 0).icon
    }

    /**
     * A labelRes of 0 means no string resource exists, so the literal nonLocalizedLabel is used
     * instead. If the resource cannot be resolved, the code also falls back to that label.
     */
    fun getApplicationName(): String {
        return context.applicationInfo.let { app ->
            if (app.labelRes == 0) {
                app.nonLocalizedLabel.toString()
            } else {
                try{ context.getString(app.labelRes) }catch (e: android.content.res.Resources.NotFoundException){ app.nonLocalizedLabel.toString() }
            }
        }
    }
}
