/*
 * Persists a list of group names as one string set in a private preferences file and reads it
 * back.
 */
package ch.valneza.unity.push.data.local

import android.content.Context

/**
 * The push groups the server last reported as subscribed.
 */
class PushGroupPreferenceUtils(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun savePushGroups(groups: List<String>) {
        // Converting to a set drops duplicate names and their order; apply writes asynchronously.
        preferences.edit().putStringSet(KEY_GROUPS, groups.toSet()).apply()
    }

    fun getPushGroups(): Set<String> = preferences.getStringSet(KEY_GROUPS, emptySet()) ?: emptySet()

    companion object {
        private const val PREFERENCES_NAME = "unity_push_group_preferences"
        private const val KEY_GROUPS = "push_groups"
    }
}
