package ch.valneza.unity.firebase.events.misc

import android.content.Context
import javax.inject.Inject

/**
 * The app events counted on the device (article reads, abo-plus hits...), as the debug statistics
 * screen shows them: one "name: count" line each, sorted by name.
 */
class LocalAppEventsUtils @Inject constructor(private val context: Context) {

    val allParametersString: String
        get() = context.getSharedPreferences(LOCAL_EVENTS_PREFERENCES, Context.MODE_PRIVATE).all
            .toSortedMap()
            .entries
            .joinToString("\n") { (name, value) -> "$name: $value" }

    companion object {
        /** The preferences the app's countable events are stored in. */
        const val LOCAL_EVENTS_PREFERENCES = "disco_firebase_events"
    }
}
