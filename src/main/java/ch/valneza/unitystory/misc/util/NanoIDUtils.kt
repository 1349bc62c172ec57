package ch.valneza.unitystory.misc.util

import android.content.Context
import java.security.SecureRandom

/**
 * An anonymous id of this installation (21 characters of the NanoID alphabet), made once and
 * kept; the rating server counts one vote per id.
 */
class NanoIDUtils(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun getNanoID(): String {
        preferences.getString(KEY_NANO_ID, null)?.let { return it }
        val random = SecureRandom()
        val id = String(CharArray(SIZE) { ALPHABET[random.nextInt(ALPHABET.length)] })
        preferences.edit().putString(KEY_NANO_ID, id).apply()
        return id
    }

    companion object {
        private const val PREFERENCES_NAME = "unity_story_nano_id"
        private const val KEY_NANO_ID = "nano_id"
        private const val ALPHABET = "_-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        private const val SIZE = 21
    }
}
