package ch.valneza.unity.firebase.events.ui

import android.app.Activity
import android.os.Build

import androidx.appcompat.app.AlertDialog

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.firebase.events.R
import ch.valneza.unity.firebase.events.model.FirebaseKeyMessageObject
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.misc.extensions.appNavigator

import com.google.firebase.inappmessaging.FirebaseInAppMessaging

import timber.log.Timber

/**
 * Class that is used for handling the displays of dialogs.
 *
 * @param activity the activity
 * @param statisticsManager the statistics manager by which the in app messages are logged to Firebase Analitics
 * @param unityTargetConfig the target configuration
 *
 */
@ActivityScope
class FirebaseAlertManager(
    private val activity: Activity,
    private val statisticsManager: UnityTrackingManager,
    private val unityTargetConfig: UnityTargetConfig
) {

    /**
     * Holds only the latest dialog; each new alert replaces it without dismissing the previous
     * one.
     */
    private var alertDialog: AlertDialog? = null
    private var listener: FirebaseAlertManagerListener? = null

    /**
     * Check if a message alert dialog is still showing
     *
     * @return true if a dialog is displayed, that has not been closed, false otherwise
     */
    val isShowing: Boolean
        get() = alertDialog != null && alertDialog!!.isShowing

    /**
     * Set firebase alert manager listener
     *
     * @param listener the listener
     */
    fun setFirebaseAlertManagerListener(listener: FirebaseAlertManagerListener?) {
        this.listener = listener
    }

    /**
     * The method has been made the moment we need to display a dialog due to server configuration
     * Depending on the in app config message type, a specific behaviour may take place:
     * Example: if the config message type is board location, the GPS dialog will be displayed
     *
     * @param keyMessageObject the message data representation from server
     * @see FirebaseKeyMessageObject
     */
    fun showDialog(keyMessageObject: FirebaseKeyMessageObject?) {
        if (keyMessageObject?.firebaseConfigMessage == null) {
            return
        }

        val version = keyMessageObject.firebaseConfigMessage.minAndroidAPI
        if (version != null) {
            // A device whose SDK_INT is below minAndroidAPI gets nothing, e.g. minAndroidAPI 26 on
            // SDK 24 returns here; a null minAndroidAPI places no limit.
            if (version > Build.VERSION.SDK_INT) {
                return // the version of android on device is lower than the version required to display the config
            }
        }

        // Every message that passes the checks above is reported as displayed before dispatch,
        // even an alert that showAlertDialog later drops for having neither title nor text.
        val type = keyMessageObject.firebaseConfigMessage.type

        // Mark as shown
        listener?.onDisplayMessage(keyMessageObject)

        // Here we check for each type, if there are any custom implementations needed.
        // Depending on the implementation of the Fragment using it, there may be different
        // custom implementations needed.
        if ("board_notifications" == type) {
            listener?.onDisplayPushPrompt()
        } else if ("board_location" == type) {
            handleBoardLocationType(keyMessageObject)
        } else if ("firebase_in_app_event" == type) {
            Timber.d("FIAM trigger in-app event: %s", keyMessageObject.firebaseConfigMessage.firebaseInAppTrigger)
            FirebaseInAppMessaging.getInstance().triggerEvent(keyMessageObject.firebaseConfigMessage.firebaseInAppTrigger)

        } else if ("board_review" == type) {
            listener?.onDisplayAppReviewDialog()

        } else if (keyMessageObject.firebaseConfigMessage.appUpdate != null
            && keyMessageObject.firebaseConfigMessage.appUpdate?.toIntOrNull() == 1) {
            // The type checks come first, so a typed message never reaches this branch. appUpdate
            // and blocking count only when they parse to exactly 1; any other value falls through
            // to the plain alert.
            listener?.onDisplayInAppUpdatesFlow(keyMessageObject.key, keyMessageObject.firebaseConfigMessage.blocking?.toIntOrNull() == 1)

        } else {
            showAlertDialog(keyMessageObject)
        }
    }

    private fun handleBoardLocationType(fsm: FirebaseKeyMessageObject?) {
        // The GPS dialog is handled by the listener.
        listener?.onDisplayGPSDialog(fsm?.key)
    }

    private fun showAlertDialog(firebaseMessageObject: FirebaseKeyMessageObject) {
        val dialogMessage = firebaseMessageObject.firebaseConfigMessage

        if (dialogMessage.title.isNullOrEmpty() && dialogMessage.text.isNullOrEmpty()) {
            // no data to show the dialog
            return
        }


        val alert = AlertDialog.Builder(activity)

        // The shown event is logged before the dialog exists, so it is recorded even when show()
        // throws below.
        statisticsManager.onCustomMessageShown(firebaseMessageObject.key)

        alert
            .setTitle(dialogMessage.title ?: "")
            .setMessage(dialogMessage.text ?: "")
            .setCancelable(false)
            .setPositiveButton(dialogMessage.buttonLabel ?: "") { _, _ ->
                if (!dialogMessage.buttonCustomUrl.isNullOrEmpty()) {
                    activity.appNavigator().openInternalBrowser(
                        dialogMessage.buttonCustomUrl
                    )
                    // The dialog cannot be cancelled, so the buttons are the only way out. A
                    // positive press is logged, with false, only when a URL was opened.
                    statisticsManager.onCustomMessageInteraction(
                        firebaseMessageObject.key,
                        false
                    )

                }
            }

        if (dialogMessage.negativeButton.isNullOrEmpty() || dialogMessage.negativeButton == "1") {
            // if the BO did not give a parameter (null) the default will be to show the Cancel button
            // if the BO provided the value to show the button as 1 then show the Cancel button
            // otherwise the Cancel button will not be shown

            // a blocking message gets no Cancel button
            if (dialogMessage.blocking?.toIntOrNull() != 1) {
                // Cancel logs the interaction with true, which sets it apart from the positive
                // button.
                alert.setNegativeButton(activity.getString(R.string.Cancel)) { _, _ -> statisticsManager.onCustomMessageInteraction(firebaseMessageObject.key, true) }
            }
        }

        alertDialog = alert.create()

        // A failure to show is logged and swallowed; alertDialog still keeps the dialog that was
        // never shown.
        try {
            alertDialog?.show()
        } catch (e: Exception) {
            Timber.d(e)
        }

    }

    /**
     * Only onDisplayMessage must be implemented; the other callbacks default to doing nothing.
     */
    interface FirebaseAlertManagerListener {

        fun onDisplayGPSDialog(eventKey: String?) {}

        fun onDisplayPushPrompt() {}

        fun onDisplayAppReviewDialog() {}

        fun onDisplayMessage(keyMessageObject: FirebaseKeyMessageObject)

        fun onDisplayInAppUpdatesFlow(key: String, isBlocking: Boolean) {}

    }

}
