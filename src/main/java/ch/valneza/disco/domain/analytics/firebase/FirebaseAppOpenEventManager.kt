package ch.valneza.disco.domain.analytics.firebase

import ch.valneza.disco.model.AppStartType
import ch.valneza.unity.di.ActivityScope

/**
 * Keeps how the app came to the foreground, for the next app_open event. A cold start counts as
 * a normal start until a push or a link says otherwise; after a pause the app resumes from the
 * background. While a deep link is being handled the app_open is held back (isAppOpenDelayed).
 */
@ActivityScope
class FirebaseAppOpenEventManager {

    var appStartType: AppStartType = AppStartType.APP_START_NORMAL
        private set

    /** The start type the next app_open reports. */
    val appStart: AppStartType
        get() = appStartType

    /** Set once an app_open has been sent. */
    var isAppOpenTracked = false

    /** True while MainActivity handles a deep link; the app_open waits for it. */
    var isDeepLinkHandling = false

    val isAppOpenDelayed: Boolean
        get() = isDeepLinkHandling

    /** A push or link start: the next app_open reports this type. */
    fun trackAppStart(appStartType: AppStartType) {
        updateAppStartType(appStartType)
    }

    fun updateAppStartType(appStartType: AppStartType) {
        this.appStartType = appStartType
    }
}
