/*
 * Supplies the current entitlement token through a suspend call. It returns the stored token at
 * once when it is valid, waits on the controller's loading listener when a load is running, and
 * otherwise starts a load and waits for it. The load needs an EntitlementLoadHandler registered
 * from outside. Until one is set, load requests queue in a lock-guarded list that
 * setEntitlementLoadListener drains.
 */
package ch.valneza.unity.piano.domain.entitlement

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import timber.log.Timber

class PianoEntitlementTokenProvider(val pianoEntitlementController: PianoEntitlementController) {

    /**
     * Current load handler; null until one is set, and null again after
     * removeEntitlementLoadListener.
     */
    private var entitlementLoadHandler: EntitlementLoadHandler? = null
    /**
     * Continuations waiting in getEntitlementLoader for a handler; guarded by its own monitor and
     * emptied each time a handler is set.
     */
    private val entitlementLoadHandlerSetListeners: MutableList<(loader: EntitlementLoadHandler) -> Unit> = mutableListOf()

    suspend fun getEntitlementToken(): String = suspendCoroutine { cont ->
        val entitlementLoadingListener = object : (Boolean) -> Unit {
            // Ignores isLoading and removes itself first, so it resumes the coroutine only once; a
            // missing token resumes with an empty string.
            override fun invoke(isLoading: Boolean) {
                pianoEntitlementController.removeEntitlementLoadingListener(this)
                Timber.d("Token loaded exp in $expiresTime minutes")
                val token = pianoEntitlementController.entitlementString
                cont.resume(token.orEmpty())
            }
        }

       if (pianoEntitlementController.isContentIsLoading()) {
            Timber.d("Token loading")
            pianoEntitlementController.addEntitlementLoadingListener(entitlementLoadingListener)
        } else if (pianoEntitlementController.entitlement ==null || pianoEntitlementController.isCurrentEntitlementTokenExpired()) {
            // The listener is added before the load starts, so a load that finishes quickly still
            // resumes the caller.
            Timber.d("Token already expired $expiresTime minutes")
            pianoEntitlementController.addEntitlementLoadingListener(entitlementLoadingListener)

            // Runs in GlobalScope, so the load outlives the caller and waits for as long as no
            // handler is set.
            GlobalScope.launch {
                getEntitlementLoader().loadEntitlement()
                Timber.d("Token loader set, force load entitlement")
            }
        } else {
            Timber.d("Token already loaded exp in $expiresTime minutes")
            val token = pianoEntitlementController.entitlementString
           cont.resume(token.orEmpty())
        }
    }

    val expiresTime: Long get() {
        // expiresIn is in seconds, and a missing entitlement counts as 0, which gives a large
        // negative value. Example: an expiry 300 s ahead yields 5.
        val handlerTime = (pianoEntitlementController.entitlement?.expiresIn?:0) * 1000 - System.currentTimeMillis()
        return TimeUnit.MILLISECONDS.toMinutes(handlerTime)
    }

    /**
     * Sets new entitlement load handler to get the entitlements
     */
    fun setEntitlementLoadListener(entitlementLoadHandler: EntitlementLoadHandler){
        val waitingListeners = synchronized(entitlementLoadHandlerSetListeners) {
            this.entitlementLoadHandler = entitlementLoadHandler
            // The snapshot is taken and the list cleared inside the lock, then the callbacks run
            // outside it, so waiting continuations are resumed without holding the monitor.
            entitlementLoadHandlerSetListeners.toList().also { entitlementLoadHandlerSetListeners.clear() }
        }
        waitingListeners.forEach {listener ->
            listener.invoke(entitlementLoadHandler)
        }
    }

    /**
     * Removes the EntitlementLoadHandler
     */
    fun removeEntitlementLoadListener(){
        this.entitlementLoadHandler = null
    }

    /**
     * Provides EntitlementLoader object to load entitlements from partner
     * if it has been set by setEntitlementLoadListener(entitlementLoadHandler: EntitlementLoadHandler)
     * or waits until the object is set
     */
    private suspend fun getEntitlementLoader(): EntitlementLoadHandler = suspendCoroutine { cont ->
        synchronized(entitlementLoadHandlerSetListeners) {
            // The check and the enqueue share the lock with setEntitlementLoadListener, so a
            // handler set concurrently is either seen here or delivered to the queued callback.
            entitlementLoadHandler?.let{
                cont.resume(it)
            }?: run{
                entitlementLoadHandlerSetListeners.add {
                    cont.resume(it)
                }
            }
        }
    }
}
