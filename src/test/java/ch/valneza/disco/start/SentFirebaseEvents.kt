package ch.valneza.disco.start

import ch.valneza.disco.model.analytics.FBTrackingEvent
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import timber.log.Timber

/**
 * The Firebase events the app sends, read from FirebaseTrackerController's debug log. As a JUnit
 * rule it is planted for each test and uprooted after it.
 */
class SentFirebaseEvents : Timber.Tree(), TestRule {

    val events = mutableListOf<FBTrackingEvent>()

    override fun d(message: String?, vararg args: Any?) {
        (args.firstOrNull() as? FBTrackingEvent)?.let { events += it }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {}

    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            Timber.plant(this@SentFirebaseEvents)
            try {
                base.evaluate()
            } finally {
                Timber.uproot(this@SentFirebaseEvents)
            }
        }
    }
}
