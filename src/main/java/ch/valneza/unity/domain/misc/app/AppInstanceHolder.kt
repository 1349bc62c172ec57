package ch.valneza.unity.domain.misc.app

import android.app.Application

/**
 * Holds the running Application for code that has no context of its own; set by the
 * Application in onCreate.
 */
object AppInstanceHolder {

    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun setApplication(application: Application) {
        this.application = application
    }

    /** The application, null before it was set. */
    @JvmStatic
    fun getApplication(): Application? = application
}
