package ch.valneza.unity.disco.base.domain

import android.content.pm.PackageManager
import ch.valneza.unity.disco.base.data.local.PermissionPreferences

/**
 * Takes the answers to runtime permission requests that the activity hands on and stores each, so
 * the app knows that a permission list was asked before and what the user answered last.
 */
class PermissionManager(
    private val permissionPreferences: PermissionPreferences
) {

    /** A request the user cancelled comes with no permissions and stores nothing. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissions.isEmpty()) return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        permissionPreferences.setPermissionsAsked(permissions.toList(), granted)
    }
}
