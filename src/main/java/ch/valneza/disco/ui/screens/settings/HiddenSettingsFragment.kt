/*
 * Hosts the library screen in a child container and wires it up from onAttach. Every child
 * fragment that attaches is injected from the activity's graph. Lifecycle callbacks on the child
 * fragment manager bind the debug rows each time a child's view is created. The back bar is this
 * fragment's own view. The library fragment is added only on first creation, because after a
 * restore the child fragment manager brings it back itself.
 */
package ch.valneza.disco.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.R
import ch.valneza.disco.di.injectFragment
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.disco.ui.screens.settings.debug.DisplayedAlertsDebugActivity
import ch.valneza.disco.ui.screens.settings.debug.PaywallInfoHiddenFragment
import ch.valneza.disco.ui.screens.settings.debug.StatsDebugActivity
import ch.valneza.unity.settings.ui.UnityHiddenSettingsFragment

/**
 * The hidden settings: the settings library's screen (UnityHiddenSettingsFragment, injected from
 * the activity's graph) under a back bar; its debug rows open the app's debug screens (paywall
 * info, local stats, displayed alerts).
 */
class HiddenSettingsFragment : Fragment() {

    lateinit var topNavigatorController: TopNavigatorController

    /**
     * Each row is looked up with a nullable find, so a child whose view lacks a row is skipped.
     * The rows are bound again whenever a child's view is recreated.
     */
    private val debugRowsBinder = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            v.findViewById<View>(R.id.fhsPianoDebugTextView)?.setOnClickListener {
                topNavigatorController.navigateTo(Screens.DetailScreen { PaywallInfoHiddenFragment() }, false)
            }
            v.findViewById<View>(R.id.fhsDebugStatsTextView)?.setOnClickListener {
                startActivity(Intent(requireContext(), StatsDebugActivity::class.java))
            }
            v.findViewById<View>(R.id.fhsDisplayedAlertsTextView)?.setOnClickListener {
                startActivity(Intent(requireContext(), DisplayedAlertsDebugActivity::class.java))
            }
        }
    }

    override fun onAttach(context: Context) {
        (activity as? BaseActivity)?.let { activity ->
            injectFragment(activity, this)
            // Every child this manager attaches, the library screen included, gets its members
            // from the same activity graph as this fragment.
            childFragmentManager.addFragmentOnAttachListener { _, child -> injectFragment(activity, child) }
        }
        // Registered before any child exists, so the first view of the library screen is already
        // covered. Passing false limits the callbacks to direct children.
        childFragmentManager.registerFragmentLifecycleCallbacks(debugRowsBinder, false)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.backButton)!!.setOnClickListener { topNavigatorController.navigateBack(true) }
        // On a restore, the child fragment manager has already recreated the library screen. A
        // replace here would swap it for a fresh instance and lose its state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.fcContainer, UnityHiddenSettingsFragment()).commit()
        }
    }
}
