package ch.valneza.disco.ui.screens.paywallInfo

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import ch.valneza.disco.R
import ch.valneza.unitysdk.data.repository.util.Resource

/**
 * Shows the progress dialog while the logout runs and an error message when it fails. A
 * successful logout changes the paywall status, which the view model answers by opening the
 * login screen.
 */
class LogoutResultObserver(private val fragment: PaywallInfoFragment) : Observer<Resource<String>> {

    override fun onChanged(value: Resource<String>) {
        val dialog = fragment.dialogHelper.dialog
        when (value.status) {
            Resource.Status.LOADING -> if (!dialog.isShowing) dialog.show()
            Resource.Status.SUCCESS -> if (dialog.isShowing) dialog.dismiss()
            Resource.Status.ERROR -> {
                if (dialog.isShowing) dialog.dismiss()
                if (fragment.isAdded) {
                    AlertDialog.Builder(fragment.requireContext())
                        .setMessage(R.string.pwscreens_logout_failed)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }
    }
}
