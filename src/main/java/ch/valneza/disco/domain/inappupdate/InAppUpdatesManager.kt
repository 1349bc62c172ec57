package ch.valneza.disco.domain.inappupdate

import android.app.Activity
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import javax.inject.Inject

/**
 * Google Play in-app updates. An immediate update is mandatory: when the user leaves its flow
 * (MainActivity's result for request 1002), it is started again, and it is resumed whenever the
 * app comes back to the foreground while Play still has it in progress.
 */
@ActivityScope
class InAppUpdatesManager @Inject constructor(
    private val activity: Activity,
    val appStateManager: ApplicationStateManager
) {

    private val appUpdateManager = AppUpdateManagerFactory.create(activity)

    var isImmediateUpdate = false
        private set

    var isAppStateListenerRegistered = false
        private set

    val appStateListener = object : ApplicationStateManager.SimpleAppStateListener() {
        override fun onApplicationResume() {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startImmediateUpdate()
                }
            }
        }
    }

    /**
     * A blocking update is immediate; any other is flexible (request 1001): Play downloads it
     * while the app runs and it is installed once downloaded.
     */
    fun startUpdate(isBlocking: Boolean) {
        if (isBlocking) return startImmediateUpdate()
        appUpdateManager.registerListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) appUpdateManager.completeUpdate()
        }
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, FLEXIBLE_UPDATE_REQUEST_CODE)
            }
        }
    }

    fun startImmediateUpdate() {
        isImmediateUpdate = true
        if (!isAppStateListenerRegistered) {
            appStateManager.addAppStateListener(appStateListener)
            isAppStateListenerRegistered = true
        }
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            val available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            if (available && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, IMMEDIATE_UPDATE_REQUEST_CODE)
            }
        }
    }

    companion object {
        const val FLEXIBLE_UPDATE_REQUEST_CODE = 1001
        const val IMMEDIATE_UPDATE_REQUEST_CODE = 1002
    }
}
