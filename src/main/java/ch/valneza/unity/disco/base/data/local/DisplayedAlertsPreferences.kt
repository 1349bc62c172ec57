package ch.valneza.unity.disco.base.data.local

import android.content.Context

import ch.valneza.unity.firebase.events.model.AlertParameters

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The back office's messages shown on this device, each key with its [AlertParameters]. */
class DisplayedAlertsPreferences(context: Context, private val objectPreferences: ObjectPreferences) {

    private val preferences = context.getSharedPreferences(DISPLAYED_ALERTS_PREFERENCES, Context.MODE_PRIVATE)

    fun isDisplayed(key: String): Boolean = get(key) != null

    fun setDisplayed(key: String) {
        val parameters = get(key) ?: AlertParameters()
        parameters.displayedCount++
        parameters.lastDisplayedTimestamp = System.currentTimeMillis()
        objectPreferences.setObject(preferences, parameters, key, AlertParameters::class.java)
    }

    /** One "key: count, last shown" line per message, sorted by key, as the debug screen lists them. */
    val allAlertsString: String
        get() {
            val format = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY)
            return preferences.all.keys.sorted().mapNotNull { key ->
                get(key)?.let { "$key: ${it.displayedCount}, ${format.format(Date(it.lastDisplayedTimestamp))}" }
            }.joinToString("\n")
        }

    private fun get(key: String): AlertParameters? =
        objectPreferences.getObject(preferences, key, AlertParameters::class.java)

    companion object {
        const val DISPLAYED_ALERTS_PREFERENCES = "disco_displayed_alerts"
    }
}
