/*
 * Schedules repeated content loading for the listener. After a successful load it posts a reload
 * two minutes before the entitlement expires. After a load error it posts a retry 30 seconds
 * later, up to a limit, and then offers a dialog. All timers share one main-thread handler, which
 * is cleared when the app process goes to the background. Activity callbacks track the resumed
 * activity that the dialog needs.
 */
package ch.valneza.unity.piano.domain.entitlement

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import ch.valneza.piano.R
import java.util.concurrent.TimeUnit
import timber.log.Timber

class PianoEntitlementRepeatProcessor (val application: Application) {

    /**
     * Receives repeatContentLoading from both the expiry timer and error retries; while it is
     * null, fired timers do nothing.
     */
    var listener: PianoEntitlementRepeatProcessorListener? = null
    /**
     * Single main-looper handler for every scheduled callback, so removeCallbacksAndMessages(null)
     * cancels the expiry reload and retries alike.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Mirrors the process foreground state; it starts true, so errors are retried before the first
     * lifecycle event arrives.
     */
    private var isStarted = true
    /**
     * Resumed activity used as the dialog context; null while none is resumed.
     */
    private var currentActivity: Activity? = null

    /**
     * Number of retries already fired since the last success or dialog; compared with
     * MAX_RETRY_COUNT.
     */
    private var retryCount = 0

    companion object {

        const val MAX_RETRY_COUNT = 5
        const val DELAY_TIME_IN_SECONDS = 30L
        const val START_REQUEST_BEFORE_EXP_IN_MINUTES = 2L

    }

    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    currentActivity = activity
                }

                override fun onActivityPaused(activity: Activity) {
                    // Only the tracked activity is cleared, so a pause of some other activity
                    // leaves it in place.
                    if (activity == currentActivity) {
                        currentActivity = null
                    }
                }

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}
            }
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    isStarted = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    isStarted = false
                    // Going to the background drops the pending expiry reload and any pending
                    // retry, and nothing reschedules them on ON_START.
                    handler.removeCallbacksAndMessages(null)
                }
            }
        )
    }

    /**
     * When a server error occurs, we want to retry loading the content.
     * This method will handle this.
     */
    fun onLoadingError() {
        // Posting moves the foreground check and the retry onto the main thread; errors arriving
        // while the process is stopped are dropped.
        handler.post {
            if (isStarted) {
                startErrorRetry()
            }
        }
    }

    /**
     * Schedules a content reload shortly before the entitlement expires.
     */
    fun onLoadingSuccess(expTime: Long) {
        retryCount = 0
        // expTime is in seconds. Example: an expiry 600 s from now gives 600000 − 120000 = 480000
        // ms, a reload in 8 minutes.
        val expirationTimeInMillis = expTime * 1000
        val handlerTime = expirationTimeInMillis - System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(START_REQUEST_BEFORE_EXP_IN_MINUTES)
        Timber.d("handlerTime ${TimeUnit.MILLISECONDS.toMinutes(handlerTime)}")
        // If expiry is under two minutes away or already past, nothing is scheduled and earlier
        // callbacks stay pending.
        if (handlerTime > 0) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                listener?.repeatContentLoading()
            }, handlerTime)
        }
    }

    /**
     * Recheck if content is available by
     * adding a timeout of 30 seconds and retrying a max
     * 5 times (= 2.5 mins) before failing.
     */
    private fun startErrorRetry() {
        Timber.d("run error retry $retryCount")
        // Clears any pending expiry reload or earlier retry, so only one retry is pending.
        handler.removeCallbacksAndMessages(null)
        startRetry()
    }

    private fun startRetry() {
        // stop endless retrying
        if (retryCount >= MAX_RETRY_COUNT) {
            // After five fired retries (5 × 30 s), the next error resets the count and asks the
            // user instead of scheduling another retry.
            retryCount = 0
            showRetryDialog()
            return
        }

        // Schedules one retry only; the next one comes when that load reports another error
        // through onLoadingError.
        handler.postDelayed(
            {
                listener?.repeatContentLoading()
                retryCount++
            },
            TimeUnit.SECONDS.toMillis(DELAY_TIME_IN_SECONDS)
        )
    }

    private fun showRetryDialog() {
        // With no resumed activity the dialog is skipped, and nothing is scheduled until
        // onLoadingError or onLoadingSuccess is called again.
        val activity = currentActivity ?: return
        AlertDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.ServerErrorTitle))
            setMessage(activity.getString(R.string.ServerErrorMessage))
            setCancelable(false)
            // Retry starts a fresh cycle of up to five retries, since the count was already reset.
            setPositiveButton(activity.getString(R.string.retry)) { dialog, whichButton ->
                startErrorRetry()
            }
            // OK only dismisses the dialog; no retry is scheduled.
            setNegativeButton(activity.getString(R.string.Ok)) { dialog, whichButton ->
            }
        }.create().show()
    }
}
