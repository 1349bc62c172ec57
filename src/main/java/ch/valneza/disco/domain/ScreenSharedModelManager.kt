package ch.valneza.disco.domain

import ch.valneza.unity.di.ActivityScope
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Hands models from one screen to the others of the activity (a category picked in the menu or
 * opened by a deep link). Senders lock the manager, prune cleared references and deliver the
 * model to the listeners registered for exactly its class.
 */
@ActivityScope
class ScreenSharedModelManager @Inject constructor() {

    val listeners: MutableList<WeakReference<Listener>> = mutableListOf()

    interface Listener {
        /** The class of the models this listener receives. */
        val modelClass: Class<*>

        fun receiveUpdate(model: Any)
    }

    /** Drops the listeners that are gone, then hands the model to the ones registered for its class. */
    fun send(model: Any) = synchronized(this) {
        listeners.removeAll { it.get() == null }
        listeners.filter { it.get()?.modelClass == model.javaClass }.forEach { it.get()?.receiveUpdate(model) }
    }
}
