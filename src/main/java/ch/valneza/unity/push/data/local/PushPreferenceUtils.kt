package ch.valneza.unity.push.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import ch.valneza.unity.push.data.model.PushConfig
import ch.valneza.unity.push.data.utils.ObjectConverter
import java.util.Locale

/**
 * The push library's stored state: the endpoint configuration, the device token and the
 * values that fill the url placeholders.
 */
class PushPreferenceUtils(
    private val context: Context,
    private val converter: ObjectConverter
) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The endpoint configuration; null until one was stored (or when the stored text is not valid).
     */
    var config: PushConfig?
        get() = preferences.getString(KEY_CONFIG, null)
            ?.let { converter.fromString(it, PushConfig::class.java) }
        set(value) {
            preferences.edit().apply {
                if (value == null) remove(KEY_CONFIG) else putString(KEY_CONFIG, converter.toJson(value))
            }.apply()
        }

    /**
     * Stores the configuration given as the JSON text of the remote config.
     */
    fun setConfigJson(json: String?) {
        config = json?.takeIf { it.isNotBlank() }?.let { converter.fromString(it, PushConfig::class.java) }
    }

    var pushToken: String
        get() = preferences.getString(KEY_PUSH_TOKEN, "") ?: ""
        set(value) = preferences.edit().putString(KEY_PUSH_TOKEN, value).apply()

    var appUDID: String?
        get() = preferences.getString(KEY_UDID, null)
        set(value) = preferences.edit().putString(KEY_UDID, value).apply()

    /**
     * Whether the system lets this app show notifications.
     */
    val pushEnabled: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    val appVersionName: String
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    val appLanguage: String
        get() = Locale.getDefault().language

    companion object {
        private const val PREFERENCES_NAME = "unity_push_preferences"
        private const val KEY_CONFIG = "push_config"
        private const val KEY_PUSH_TOKEN = "push_token"
        private const val KEY_UDID = "app_udid"
    }
}
