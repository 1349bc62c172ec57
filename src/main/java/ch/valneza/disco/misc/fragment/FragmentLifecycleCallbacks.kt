package ch.valneza.disco.misc.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.ui.screens.MainActivity

/** Sends the screen view of every fragment of MainActivity that comes to the foreground. */
class FragmentLifecycleCallbacks(private val activity: MainActivity) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        activity.firebaseScreenViewTracker.trackFragmentScreenView(f)
    }
}
