package disco.app.core.domain.events

import ch.valneza.unity.di.ActivityScope
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Tells the open screens (feeds, story) that their content is outdated and must be loaded again,
 * e.g. after the app was in the background for long. One per activity.
 */
@ActivityScope
class ContentRefreshNotifier @Inject constructor() {

    private val listeners = CopyOnWriteArrayList<(Unit) -> Unit>()

    fun addListener(listener: (Unit) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (Unit) -> Unit) {
        listeners.remove(listener)
    }
}
