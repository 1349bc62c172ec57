package ch.valneza.disco.domain.firebaseEvents

import android.content.Context

import ch.valneza.disco.domain.analytics.firebase.FirebaseTrackerController

/**
 * Counts app events over the app's life (kept in preferences) and remembers the current place in
 * the app flow. Both are set as Firebase user properties, so Firebase messages can target, for
 * example, users who have read 5 articles and just left a story ("afterArticleRead").
 */
class DiscoFirebaseEventsTracker(
    context: Context,
    private val trackerController: FirebaseTrackerController
) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Where the user is in the app flow, e.g. "afterPaywall"; null until first set. */
    var currentPlace: String? = null
        private set

    fun getCount(eventName: String): Int = preferences.getInt(eventName, 0)

    /** Adds one to the event's count and returns the new count. */
    fun trackCountableEvent(eventName: String): Int {
        val count = getCount(eventName) + 1
        preferences.edit().putInt(eventName, count).apply()
        trackerController.setUserProperty(eventName, count.toString())
        return count
    }

    fun setCurrentPlace(place: String) {
        currentPlace = place
        trackerController.setUserProperty(USER_PROPERTY_PLACE, place)
    }

    companion object {
        const val PREFERENCES_NAME = "disco_firebase_events"
        const val USER_PROPERTY_PLACE = "current_place"
    }
}
