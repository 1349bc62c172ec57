/*
 * Shows a dialog that asks for location access on behalf of one back-office message. It logs a hit
 * when the dialog is first built and an interaction when Allow is tapped, and then asks for fine
 * and coarse location on the hosting activity under request code 1003.
 */
package ch.valneza.unity.location.prompt.ui

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ch.valneza.unity.disco.base.R
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager

/**
 * Asks the user to let the app use the location, for the back-office message [EXTRA_EVENT_KEY].
 * Allow asks for the permission; the activity hands the answer on.
 */
class LocationPromptDialogFragment : DialogFragment() {

    /**
     * Must be set before the dialog is built, because onCreateDialog reads it at once and an unset
     * lateinit throws.
     */
    lateinit var trackingManager: UnityTrackingManager

    private val eventKey: String?
        get() = arguments?.getString(EXTRA_EVENT_KEY)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // After a configuration change the saved state is non-null, so the rebuilt dialog does not
        // count a second hit.
        if (savedInstanceState == null) trackingManager.trackLocationHit(eventKey)
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.location_prompt_title)
            .setMessage(R.string.location_prompt_text)
            .setPositiveButton(R.string.location_prompt_allow) { _, _ ->
                trackingManager.trackLocationInteraction(eventKey)
                // Because the request goes through the activity, its onRequestPermissionsResult
                // gets the answer under LOCATION_PERMISSION_REQUEST_CODE.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
            }
            .setNegativeButton(R.string.prompt_later, null)
            .create()
    }

    companion object {
        const val EXTRA_EVENT_KEY = "event_key"
        const val LOCATION_PERMISSION_REQUEST_CODE = 1003

        /**
         * A null key is stored as is, and the tracking calls then receive null.
         */
        fun newInstance(eventKey: String?) = LocationPromptDialogFragment().apply {
            arguments = bundleOf(EXTRA_EVENT_KEY to eventKey)
        }
    }
}
