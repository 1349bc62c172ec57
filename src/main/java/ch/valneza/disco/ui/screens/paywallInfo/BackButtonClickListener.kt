package ch.valneza.disco.ui.screens.paywallInfo

import android.view.View
import androidx.fragment.app.Fragment

/** The account screen's back button: goes back as the device's back key does. */
class BackButtonClickListener(private val fragment: Fragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.activity?.onBackPressed()
    }
}
