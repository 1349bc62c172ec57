/*
 * Reuses the stats debug layout through view binding. onCreate makes its toolbar the action bar
 * with an up arrow and fills the text once from allAlertsString. Tapping the up arrow finishes the
 * activity.
 */
package ch.valneza.disco.ui.screens.settings.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import ch.valneza.disco.databinding.ActivityDebugStatsBinding
import ch.valneza.disco.ui.screens.base.ViewBindingBaseActivity
import ch.valneza.unity.disco.base.data.local.DisplayedAlertsPreferences
import javax.inject.Inject

/** Debug screen of the back office's messages shown on this device, one line each. */
class DisplayedAlertsDebugActivity : ViewBindingBaseActivity<ActivityDebugStatsBinding>() {

    /**
     * Read in onCreate after super.onCreate, so it must already be injected by then.
     */
    @Inject
    lateinit var displayedAlertsPreferences: DisplayedAlertsPreferences

    override fun getBindingInflater(): (LayoutInflater) -> ActivityDebugStatsBinding =
        ActivityDebugStatsBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding?.adsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding?.adsStatsTextView?.text = displayedAlertsPreferences.allAlertsString
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
