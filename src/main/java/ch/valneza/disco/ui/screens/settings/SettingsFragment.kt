/*
 * onAttach injects the three members from the hosting BaseActivity. onViewCreated builds one
 * disabled switch per push group and tags it with the group's name. A coroutine tied to the view's
 * lifecycle then asks the push API for the subscribed groups, sets each switch from the answer,
 * and only after that enables it and attaches onPushGroupSwitched. Because of that order, setting
 * the initial state sends no request. titleTaps is a field of the fragment, so it is not reset
 * when only the view is recreated.
 */
package ch.valneza.disco.ui.screens.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ch.valneza.disco.R
import ch.valneza.disco.di.injectFragment
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.unity.push.UnityPushApi
import ch.valneza.unity.settings.misc.utils.UnitySettingsPreferenceUtils
import ch.valneza.unity.settings.ui.widget.LineFirstDesignTextView
import ch.valneza.unity.settings.ui.widget.SwitchFirstDesignTextView
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import kotlinx.coroutines.launch

/**
 * The app's settings: a switch per push group, on for the groups the push server has the device
 * subscribed to; a switch subscribes or unsubscribes its group (and springs back when the server
 * refuses). The entry to the hidden settings shows once the title was tapped
 * [HIDDEN_SETTINGS_TAPS] times, and from then on.
 */
class SettingsFragment : Fragment() {

    lateinit var unityPushApi: UnityPushApi
    lateinit var settingsPreferenceUtils: UnitySettingsPreferenceUtils
    lateinit var topNavigatorController: TopNavigatorController

    private var titleTaps = 0

    override fun onAttach(context: Context) {
        (activity as? BaseActivity)?.let { injectFragment(it, this) }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LineFirstDesignTextView>(R.id.fsPushTitleTextView)!!.isLineEnabled = true
        val hiddenSettingsEntry = view.findViewById<View>(R.id.fsHiddenSettingsTextView)!!
        // The stored flag keeps the entry visible on later visits once it has been unlocked.
        hiddenSettingsEntry.beVisibleIf(settingsPreferenceUtils.isHiddenSettingsShown())
        hiddenSettingsEntry.setOnClickListener {
            topNavigatorController.navigateTo(Screens.DetailScreen { HiddenSettingsFragment() }, false)
        }
        view.findViewById<View>(R.id.fsTitleTextView)!!.setOnClickListener {
            // The increment comes first. With HIDDEN_SETTINGS_TAPS at 5, the fifth tap stores the
            // flag and shows the entry, and every later tap does the same again.
            if (++titleTaps >= HIDDEN_SETTINGS_TAPS) {
                settingsPreferenceUtils.setHiddenSettingsShown(true)
                hiddenSettingsEntry.beVisible()
            }
        }

        val container = view.findViewById<LinearLayout>(R.id.fsPushGroupsContainer)!!
        val titles = resources.getStringArray(R.array.settings_push_group_titles)
        // The two arrays are matched by index, so the titles array needs at least as many entries
        // as the groups array; otherwise titles[index] throws.
        val switches = resources.getStringArray(R.array.settings_push_groups).mapIndexed { index, group ->
            SwitchFirstDesignTextView(requireContext(), null).apply {
                text = titles[index]
                tag = group
                // Disabled until the subscribed groups are known, so no switch can be toggled
                // before its real state is set.
                isEnabled = false
                container.addView(this)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val subscribed = unityPushApi.getSubscribedGroups()
            switches.forEach {
                it.isChecked = subscribed.contains(it.tag)
                it.isEnabled = true
                it.setOnCheckedChangeListener(this@SettingsFragment::onPushGroupSwitched)
            }
        }
    }

    private fun onPushGroupSwitched(button: CompoundButton, isChecked: Boolean) {
        val group = button.tag as String
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the push API answers. A false result means the change did not take
            // effect.
            val isDone = if (isChecked) unityPushApi.subscribe(group) else unityPushApi.unsubscribe(group)
            if (!isDone) {
                // The listener is removed while the switch is put back, because setting isChecked
                // would call onPushGroupSwitched again and send the opposite request. It is
                // attached again afterwards.
                button.setOnCheckedChangeListener(null)
                button.isChecked = !isChecked
                button.setOnCheckedChangeListener(this@SettingsFragment::onPushGroupSwitched)
            }
        }
    }

    companion object {
        const val HIDDEN_SETTINGS_TAPS = 5
    }
}
