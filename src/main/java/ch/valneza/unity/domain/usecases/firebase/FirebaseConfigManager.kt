package ch.valneza.unity.domain.usecases.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads the remote config (fetch and activate) once and tells listeners when it is ready. A
 * listener added after loading hears at once.
 */
class FirebaseConfigManager(private val remoteConfig: FirebaseRemoteConfig) {

    interface FirebaseConfigLoadingListener {
        fun onLoadingFinished()
    }

    private val listeners = CopyOnWriteArrayList<FirebaseConfigLoadingListener>()

    @Volatile
    var isLoaded: Boolean = false
        private set

    fun addFirebaseLoadingListener(listener: FirebaseConfigLoadingListener) {
        if (isLoaded) {
            listener.onLoadingFinished()
        } else {
            listeners.addIfAbsent(listener)
        }
    }

    fun removeFirebaseLoadingListener(listener: FirebaseConfigLoadingListener) {
        listeners.remove(listener)
    }

    /** Fetches and activates; listeners hear when done, whether or not new values came. */
    fun load() {
        remoteConfig.fetchAndActivate().addOnCompleteListener { onLoaded() }
    }

    private fun onLoaded() {
        isLoaded = true
        listeners.toList().forEach {
            listeners.remove(it)
            it.onLoadingFinished()
        }
    }
}
