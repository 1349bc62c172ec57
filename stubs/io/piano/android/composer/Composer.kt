// Stand-in for the Piano Composer SDK (io.piano.android:composer), which no registry serves.
// Only the members the app calls. There is no Composer server here: an experience request
// delivers no events (no template, no meter), so no paywall overlay is shown.
package io.piano.android.composer

import android.content.Context
import io.piano.android.composer.listeners.EventTypeListener
import io.piano.android.composer.listeners.ExceptionListener
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.composer.model.events.EventType

class Composer internal constructor(
    val aid: String,
    val endpoint: Endpoint
) {
    fun getExperience(
        request: ExperienceRequest,
        eventTypeListeners: Collection<EventTypeListener<out EventType>>,
        exceptionListener: ExceptionListener
    ) {
        // No Composer server: the experience has no events, so no listener is called.
    }

    fun trackCloseEvent(trackingId: String) {
        // No Composer server to report the close to.
    }

    class Endpoint(val composerHost: String, val apiHost: String) {
        companion object {
            @JvmField
            val SANDBOX = Endpoint("https://c2-sandbox.piano.io", "https://sandbox.piano.io")

            @JvmField
            val PRODUCTION = Endpoint("https://c2.piano.io", "https://buy.piano.io")
        }
    }

    companion object {
        private val lock = Any()
        private var instance: Composer? = null

        /** Like the SDK, only the first call creates the instance. */
        @JvmStatic
        fun init(context: Context, aid: String, endpoint: Endpoint = Endpoint.PRODUCTION) {
            synchronized(lock) {
                if (instance == null) {
                    instance = Composer(aid, endpoint)
                }
            }
        }

        @JvmStatic
        fun getInstance(): Composer = instance
            ?: throw IllegalStateException("Piano Composer SDK is not initialized! Make sure that you initialize it")
    }
}
