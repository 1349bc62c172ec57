/*
 * A hidden debug settings screen. It loads environment, test-user, ad and Piano flags from
 * UnityPreferenceUtils into switches and writes each toggle back to them. Most toggles then
 * restart the process through restartApp, which clears cached data before ProcessPhoenix
 * relaunches the app. The binding exists only between onCreateView and onDestroyView. The ad
 * preview spinner text is pushed to UnityAdsManager on pause and again before the view is
 * destroyed. For the PROMETHEUS tenant group, some rows are hidden and others shown once all
 * listeners are attached.
 */
package ch.valneza.unity.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import ch.valneza.unity.di.Injectable
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.settings.R
import ch.valneza.unity.settings.databinding.HiddenSettingsFragmentBinding
import ch.valneza.unity.settings.ui.navigation.UnitySettingsNavigator
import ch.valneza.unity.settings.ui.widget.EditSpinner
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.hideSoftInput
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.wrapper.CacheDaoWrapper
import ch.valneza.unitysdk.data.repository.UnityRepository

import com.melrefen.analytics.IAnalyticsSdk
import com.jakewharton.processphoenix.ProcessPhoenix

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UnityHiddenSettingsFragment : Fragment(), Injectable {

    /**
     * Backing field for binding: set in onCreateView and set back to null in onDestroyView.
     */
    var _binding: HiddenSettingsFragmentBinding? = null

    @Inject
    lateinit var unitySettingsNavigator: UnitySettingsNavigator

    @Inject
    lateinit var adsManager: UnityAdsManager

    @Inject
    lateinit var preferenceUtils: UnityPreferenceUtils

    @Inject
    lateinit var cacheDaoWrapper: CacheDaoWrapper

    @Inject
    lateinit var iAnalyticsSdk: IAnalyticsSdk

    @Inject
    lateinit var unityBrivetroManager: UnityBrivetroManager

    @Inject
    lateinit var unityTargetConfig: UnityTargetConfig

    @Inject
    lateinit var unityRepository: UnityRepository

    /**
     * Assigned from outside this class and invoked only by the paywall IGR switch, just before the
     * restart is scheduled.
     */
    var paywallIgrSwitcherCallback: (() -> Unit)? = null

    /**
     * Throws if read while _binding is null, so it may only be used while the view exists.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HiddenSettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This read must come before _binding is nulled on the next line, or the binding getter
        // would throw.
        adsManager.adPreView = binding.adpreviewValue.text.toString()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Also pushes the value on each pause, not only when the view is torn down; the view still
        // exists here because onPause runs before onDestroyView.
        adsManager.adPreView = binding.adpreviewValue.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tenantRow.setOnClickListener {
            unitySettingsNavigator.openTenantScreen()
        }
        // The value is only displayed here; it is changed through the tenant screen opened by the
        // row click above.
        binding.tenantValue.setText(preferenceUtils.tenantId.toString())

        binding.hsfOpenTDADebugTextView.setOnClickListener {
            unityBrivetroManager.launchTDADebug(activity)
        }

        // Uses the EditSpinner extension at the end of the class, which loads the ad_preview
        // entries and preselects the stored value.
        binding.adpreviewValue.setSpinnerValue(adsManager.adPreView)

        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a restart.
        binding.testCategorySwitcher.isChecked = preferenceUtils.isDisplayTestCategories
        binding.testCategorySwitcher.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isDisplayTestCategories = isChecked
            // Restarts at once without the cache clearing that restartApp performs.
            ProcessPhoenix.triggerRebirth(context)
        }


        // All switches get their stored values before any listener below is attached, so these
        // assignments fire no handler.
        binding.hsfUseStagingApiSwitch.isChecked = preferenceUtils.isUseStagingApi
        binding.hsfUseDemoApiSwitch.isChecked = preferenceUtils.isUseDemoApi
        binding.hsfUseTestUserSwitch.isChecked = preferenceUtils.isUseTestUser
        binding.hsfEventLoggerSwitch.isChecked = preferenceUtils.isEventLoggerEnabled
        binding.hsfPaywallIGRSwitch.isChecked = preferenceUtils.isPaywallIGR
        binding.hsfForcePianoLoginSwitch.isChecked = preferenceUtils.isForceUsePianoLogin
        binding.hsfForcePianoOverlaysSwitch.isChecked = preferenceUtils.isForceUsePianoOverlays
        binding.hsfMelsadexSwitch.isChecked = preferenceUtils.isUseMelsadexTestAds
        binding.hsfBbwSwitch.isChecked = preferenceUtils.isUseBbwTestAds
        binding.hsfPianoSandboxSwitch.isChecked = preferenceUtils.isUsePianoSandbox
        binding.hsfPianoIGRSwitch.isChecked = preferenceUtils.isUsePianoIGR
        binding.hsfOIDCStagingSwitch.isChecked = preferenceUtils.isUseOIDCStaging

        binding.hsfUseStagingApiSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUseStagingApi = isChecked
            // Turning staging on or off always clears the demo flag; the demo handler does the
            // same to the staging flag.
            preferenceUtils.isUseDemoApi = false
            // The cache key is per tenant: tenantId 7 gives "category_7". GlobalScope lets the
            // delete outlive this fragment, but nothing waits for it before the restart.
            GlobalScope.launch {
                cacheDaoWrapper.delete("category_${preferenceUtils.tenantId}")
            }
            restartApp()
        }
        binding.hsfUseDemoApiSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUseDemoApi = isChecked
            preferenceUtils.isUseStagingApi = false
            restartApp()
        }
        binding.hsfUseTestUserSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUseTestUser = isChecked
            restartApp()
        }
        binding.hsfEventLoggerSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) enableUIOverlay() else disableUIOverlay()
            preferenceUtils.isEventLoggerEnabled = isChecked
        }
        binding.hsfPaywallIGRSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isPaywallIGR = isChecked
            paywallIgrSwitcherCallback?.invoke()
            restartApp()
        }
        binding.hsfForcePianoLoginSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isForceUsePianoLogin = isChecked
            restartApp()
        }
        binding.hsfForcePianoOverlaysSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isForceUsePianoOverlays = isChecked
            restartApp()
        }

        // Melsadex and Bbw test-ad toggles only store the preference and never call restartApp.
        binding.hsfMelsadexSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUseMelsadexTestAds = isChecked
        }
        binding.hsfBbwSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUseBbwTestAds = isChecked
        }

        binding.hsfOpenLoginDebugTextView.setOnClickListener {
            unitySettingsNavigator.openLoginDebugWebpage()
        }

        binding.hsfPianoIGRSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUsePianoIGR = isChecked

            // Unchecking the sandbox switch from code fires its listener. That listener stores
            // false and calls restartApp again, and because it sees an unchecked state it does not
            // flip IGR back.
            if (isChecked) {
                binding.hsfPianoSandboxSwitch.isChecked = false
            }

            restartApp()
        }
        binding.hsfPianoSandboxSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUsePianoSandbox = isChecked

            // Mirror of the IGR rule, so the two Piano modes are never both stored as on.
            if (isChecked) {
                binding.hsfPianoIGRSwitch.isChecked = false
            }

            restartApp()
        }
        binding.hsfOIDCStagingSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferenceUtils.isUseOIDCStaging = isChecked

            restartApp()
        }

        // Runs after the listeners are attached, so hiding a switch does not remove its handler.
        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            binding.hsfUseDemoApiSwitch.beGone()
            binding.hsfDemoDivider.beGone()

            binding.hsfPaywallIGRDivider.beGone()
            binding.hsfPaywallIGRSwitch.beGone()

            binding.hsfForcePianoLoginSwitch.beGone()
            binding.hsfForcePianoOverlaysSwitch.beGone()

            binding.fhsDebugStatsTextView.beGone()
            binding.fhsDisplayedAlertsTextView.beGone()
            binding.hsDisplayedAlertsDivider.beGone()
            binding.hsDebugStatsDivider.beGone()

            binding.hsfBbwSwitch.beVisible()
            binding.hsfBbwDivider.beVisible()

            binding.hsfPianoSandboxSwitch.beVisible()
            binding.hsfPianoSandboxDivider.beVisible()

            binding.hsfPianoIGRSwitch.beVisible()
            binding.hsfPianoIGRDivider.beVisible()

            binding.hsfOIDCStagingDivider.beVisible()
            binding.hsfOIDCStagingSwitch.beVisible()

            binding.fhsPianoDebugTextView.beGone()
            binding.hsfPianoDebugDivider.beGone()
        }
    }

    private fun disableUIOverlay() {
        // Disables only when the overlay is currently on.
        if (iAnalyticsSdk.isLoggerOverlayEnabled()) iAnalyticsSdk.disableLoggerOverlay()
    }

    private fun enableUIOverlay() {
        // Returns without doing anything when the fragment has no context, for example when it is
        // detached.
        val context = context?.applicationContext ?: return
        iAnalyticsSdk.enableLoggerOverlay(context)
    }

    private fun restartApp() {
        // requireActivity throws if the fragment is detached. The application context is captured
        // here so the delayed rebirth does not depend on the fragment afterwards.
        val applicationContext = requireActivity().applicationContext
        // A fresh IO scope that no lifecycle cancels. PROMETHEUS clears the whole database, while
        // other groups clear only article details and the audience cache.
        CoroutineScope(Dispatchers.IO).launch {
            unityRepository.clearArticleDetails()
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                unityRepository.clearDatabase()
            }
            unityBrivetroManager.clearAudienceCache()
        }
        // The rebirth is posted 1000 ms later through the staging switch view, which leaves the IO
        // cleanup time to run; the job is not joined, so the cleanup is not guaranteed to finish
        // first.
        binding.hsfUseStagingApiSwitch.postDelayed({ ProcessPhoenix.triggerRebirth(applicationContext) }, 1000)
    }

    /**
     * Fills the spinner from R.array.ad_preview and shows spinnerValue as its text. Opening the
     * dropdown hides the soft keyboard.
     */
    private fun EditSpinner.setSpinnerValue(spinnerValue: String) {
        val adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                resources.getStringArray(R.array.ad_preview)
        )
        setAdapter(adapter)
        setText(spinnerValue)
        setOnShowListener { this@setSpinnerValue.hideSoftInput() }
    }
}
