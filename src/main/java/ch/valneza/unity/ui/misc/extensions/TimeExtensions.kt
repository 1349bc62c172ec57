package ch.valneza.unity.ui.misc.extensions

import android.os.SystemClock
import java.util.concurrent.TimeUnit

/** How long content shown since a reload stays fresh. */
val RELOAD_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(10)

/**
 * For a reload time taken with SystemClock.elapsedRealtime(): true once the content is older than
 * RELOAD_INTERVAL_MILLIS and should be fetched again.
 */
fun Long.shouldFetch(): Boolean = SystemClock.elapsedRealtime() - this > RELOAD_INTERVAL_MILLIS
