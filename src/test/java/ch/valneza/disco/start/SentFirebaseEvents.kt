package ch.valneza.disco.start

import ch.valneza.disco.model.analytics.FBTrackingEvent
import timber.log.Timber

/** The Firebase events the app sends, read from FirebaseTrackerController's debug log while planted. */
class SentFirebaseEvents : Timber.Tree() {

    val events = mutableListOf<FBTrackingEvent>()

    override fun d(message: String?, vararg args: Any?) {
        (args.firstOrNull() as? FBTrackingEvent)?.let { events += it }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {}
}
