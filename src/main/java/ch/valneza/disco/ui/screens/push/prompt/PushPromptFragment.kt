/*
 * A fragment with two buttons that act on the top navigator. Its controller is injected in
 * onAttach from the hosting BaseActivity, before super.onAttach runs. Both buttons first leave
 * this screen with navigateBack(true).
 */
package ch.valneza.disco.ui.screens.push.prompt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.valneza.disco.R
import ch.valneza.disco.di.injectFragment
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.base.BaseActivity

/** Asks the user to turn on push: allow leaves it for the app's notification settings, later closes it. */
class PushPromptFragment : Fragment() {

    /**
     * Set by injectFragment in onAttach, and only when the host is a BaseActivity; both click
     * listeners read it.
     */
    lateinit var topNavigatorController: TopNavigatorController

    override fun onAttach(context: Context) {
        (activity as? BaseActivity)?.let { injectFragment(it, this) }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_push_prompt, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ppAllowButton)!!.setOnClickListener {
            // The prompt is taken off first, so it is no longer the current screen when the
            // notification settings open.
            topNavigatorController.navigateBack(true)
            topNavigatorController.openNotificationSettings()
        }
        view.findViewById<View>(R.id.ppLaterButton)!!.setOnClickListener { topNavigatorController.navigateBack(true) }
    }
}
