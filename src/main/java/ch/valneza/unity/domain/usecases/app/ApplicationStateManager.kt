package ch.valneza.unity.domain.usecases.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when the app comes to the foreground (resume) or goes to the background
 * (pause), from the process lifecycle.
 */
class ApplicationStateManager : DefaultLifecycleObserver {

    interface AppStateListener {
        fun onApplicationResume()
        fun onApplicationPause()
    }

    /** A listener that hears nothing until its methods are overridden. */
    open class SimpleAppStateListener : AppStateListener {
        override fun onApplicationResume() {}
        override fun onApplicationPause() {}
    }

    private val listeners = CopyOnWriteArrayList<AppStateListener>()

    var isInForeground: Boolean = false
        private set

    /** Starts following the process lifecycle; call once, on the main thread. */
    fun init() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun addAppStateListener(listener: AppStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeAppStateListener(listener: AppStateListener) {
        listeners.remove(listener)
    }

    override fun onStart(owner: LifecycleOwner) {
        isInForeground = true
        listeners.forEach { it.onApplicationResume() }
    }

    override fun onStop(owner: LifecycleOwner) {
        isInForeground = false
        listeners.forEach { it.onApplicationPause() }
    }
}
