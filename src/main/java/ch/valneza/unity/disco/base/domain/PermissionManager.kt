package ch.valneza.unity.disco.base.domain

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ch.valneza.unity.disco.base.data.local.PermissionPreferences

/**
 * Asks the user for runtime permissions and hands each answer to the callback of its request.
 * Every answer is stored, so the app knows whether it asked before.
 */
class PermissionManager(
    private val activity: Activity,
    private val permissionPreferences: PermissionPreferences
) {

    fun interface PermissionCallback {
        fun onResult(isGranted: Boolean)
    }

    private val pending = HashMap<Int, PermissionCallback>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** The callback hears true at once when all are granted already; otherwise after the answer. */
    fun requestPermissions(permissions: List<String>, callback: PermissionCallback) {
        if (permissions.all { isGranted(it) }) {
            callback.onResult(true)
            return
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = callback
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
    }

    fun isAskingFirstTime(permissions: List<String>) = permissionPreferences.isAskingFirstTime(permissions)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = pending.remove(requestCode) ?: return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        permissionPreferences.setPermissionsAsked(permissions.toList(), granted)
        callback.onResult(granted)
    }

    companion object {
        const val FIRST_REQUEST_CODE = 4100
    }
}
