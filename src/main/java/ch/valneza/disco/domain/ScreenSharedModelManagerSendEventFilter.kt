package ch.valneza.disco.domain

import java.lang.ref.WeakReference

/** Matches the listener references whose listener is gone, so senders can prune them. */
object ScreenSharedModelManagerSendEventFilter : (WeakReference<ScreenSharedModelManager.Listener>) -> Boolean {
    override fun invoke(reference: WeakReference<ScreenSharedModelManager.Listener>): Boolean =
        reference.get() == null
}
