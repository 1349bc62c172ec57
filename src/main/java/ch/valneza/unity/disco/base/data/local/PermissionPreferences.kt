/*
 * Remembers, for each set of permissions, whether it was ever requested and the last grant result.
 * It keys both under a prefix followed by the permission names joined together.
 */
package ch.valneza.unity.disco.base.data.local

import android.content.Context

import ch.valneza.unitysdk.data.local.preferences.PreferenceUtils

class PermissionPreferences
constructor(context: Context) {
    companion object {
        const val PERMISSION_PREFRENCE: String = "PERMISSION_PREFERENCE_"
        const val PERMISSION_LAST_GRANT_RESULT_PREFRENCE: String = "PERMISSION_LAST_GRANT_RESULT_PREFRENCE_"
    }

    private val preferenceUtils = PreferenceUtils(context)

    fun setPermissionsAsked(permissions: List<String>, hasGranted: Boolean) {
        val permissionsString = getPermissionsString(permissions)
        // Writing false here flips isAskingFirstTime from its true default to false after the
        // first request.
        preferenceUtils.setBooleanWithKey(PERMISSION_PREFRENCE + permissionsString, false)
        preferenceUtils.setBooleanWithKey(PERMISSION_LAST_GRANT_RESULT_PREFRENCE + permissionsString, hasGranted)
    }

    fun isAskingFirstTime(permissions: List<String>): Boolean {
        val permissionsString = getPermissionsString(permissions)
        return preferenceUtils.getBooleanValue(PERMISSION_PREFRENCE + permissionsString, true)
    }

    fun getLastGrantResultForPermission(permissions: List<String>): Boolean {
        val permissionsString = getPermissionsString(permissions)
        // Returns false when no result has been recorded yet.
        return preferenceUtils.getBooleanValue(PERMISSION_LAST_GRANT_RESULT_PREFRENCE + permissionsString, false)
    }

    // Names are joined with no separator and in list order, so ["A","B"] gives "AB", a different
    // key from ["B","A"].
    private fun getPermissionsString(permissions: List<String>) = permissions.fold("") { result, next -> result + next }
}
