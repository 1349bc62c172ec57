/*
 * Shows the text that LocalAppEventsUtils reports as allParametersString, under a toolbar whose up
 * arrow closes the activity.
 */
package ch.valneza.disco.ui.screens.settings.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import ch.valneza.disco.databinding.ActivityDebugStatsBinding
import ch.valneza.disco.ui.screens.base.ViewBindingBaseActivity
import ch.valneza.unity.firebase.events.misc.LocalAppEventsUtils
import javax.inject.Inject

class StatsDebugActivity : ViewBindingBaseActivity<ActivityDebugStatsBinding>() {


    /**
     * Must be injected before onCreate reads it at the setText call, or lateinit access throws.
     */
    @Inject
    lateinit var localAppEvents: LocalAppEventsUtils

    override fun getBindingInflater(): (LayoutInflater) -> ActivityDebugStatsBinding {
        return ActivityDebugStatsBinding::inflate
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding?.adsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Read once at creation, so the text does not refresh until the activity is recreated.
        binding?.adsStatsTextView?.setText(localAppEvents.allParametersString)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this activity and returns true to consume the event; any other
        // item goes to the default handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
