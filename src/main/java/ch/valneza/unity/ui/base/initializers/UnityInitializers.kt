package ch.valneza.unity.ui.base.initializers

import android.app.Application
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.ui.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import timber.log.Timber

/**
 * Starts what the Unity libraries need once per process: logging (debuggable builds), the
 * app-state tracking and the remote config with the app's bundled defaults.
 */
class UnityInitializers(
    private val remoteConfig: FirebaseRemoteConfig,
    private val applicationStateManager: ApplicationStateManager,
    private val firebaseConfigManager: FirebaseConfigManager
) {

    fun init(application: Application) {
        val debuggable = (application.applicationInfo.flags and
                android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (debuggable && Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
        applicationStateManager.init()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseConfigManager.load()
    }
}
