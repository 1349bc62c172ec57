package ch.valneza.disco.domain.configuration

import ch.valneza.unity.di.ActivityScope
import javax.inject.Inject

/**
 * Remembers when the app's configuration last changed. A saved instance state from before that
 * change is outdated and is not restored; a pending change makes MainActivity restart on resume.
 */
@ActivityScope
class ConfigurationManager @Inject constructor() {

    /** When the configuration last changed, -1 when it did not since the last launch intent. */
    var timestamp: Long = -1L

    var isRefreshRequired: Boolean = false

    fun isSavedStateOutdated(savedStateTime: Long): Boolean =
        timestamp != -1L && savedStateTime != -1L && savedStateTime < timestamp
}
