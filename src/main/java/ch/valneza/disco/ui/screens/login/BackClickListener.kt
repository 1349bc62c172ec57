package ch.valneza.disco.ui.screens.login

import android.view.View
import androidx.fragment.app.Fragment

/**
 * The back button of a login screen's toolbar: it goes back as the device's back key does (the
 * activity's back, through the top navigator), so the screen's own back handling (e.g. the web
 * view's history) applies first.
 */
class BackClickListener(private val fragment: Fragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.activity?.onBackPressed()
    }
}
