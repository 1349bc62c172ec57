/*
 * Shows paywall, login and entitlement state as text under a toolbar with an up arrow.
 * onViewCreated builds a DebugFragmentComponent from the host's activity component, assembles a
 * PaywallInfoUtils by hand from the component's providers, and stores the login and entitlement
 * controllers in fields. It then calls updateInfo, which reads those fields and the binding and
 * writes one value per text view. onResume calls updateInfo again, so the text follows changes
 * made while the screen was in the background. The fields must be assigned before updateInfo runs,
 * which onViewCreated does before its own call.
 */
package ch.valneza.disco.ui.screens.settings.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.databinding.FragmentPaywallInfoBinding
import ch.valneza.disco.domain.paywall.PaywallInfoUtils
import ch.valneza.disco.injection.component.DebugFragmentComponent
import ch.valneza.disco.injection.module.FragmentModule
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.ui.base.ViewBindingBaseFragment
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import ch.valneza.unity.paywall.events.PaywallEventsStore
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController

class PaywallInfoHiddenFragment : ViewBindingBaseFragment<FragmentPaywallInfoBinding>() {


    /**
     * Assigned only in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oidcLoginController: OIDCLoginController
    lateinit var pianoEntitlementController: PianoEntitlementController

    /**
     * Fetched with its own providePaywallUtils call, separate from the one passed into
     * paywallInfoUtils.
     */
    lateinit var paywallUtils: PaywallUtils
    lateinit var paywallInfoUtils: PaywallInfoUtils


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(binding?.apiToolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Requires the host to be a MainActivity: another host fails the cast, and a detached
        // fragment fails the !!.
        val fragmComp = DebugFragmentComponent.builder()
            .activityComponent((activity as MainActivity?)!!.activityComponent)
            .fragmentModule(FragmentModule(this@PaywallInfoHiddenFragment))
            .build()

        // Resolved by the component before the values below; the results are not kept
        fragmComp.unityPreferences()
        fragmComp.component.providePaywallSystemManager()

        paywallUtils = fragmComp.component.providePaywallUtils()


        // The events store is not taken from the component but built here over
        // PaywallEventsPreferences, using the component's context.
        paywallInfoUtils = PaywallInfoUtils(
            stringProvider = fragmComp.component.provideStringProvider(),
            paywallUtils = fragmComp.component.providePaywallUtils(),
            oidcLoginController = fragmComp.component.provideOIDCService(),
            eventsStore = PaywallEventsStore(
                PaywallEventsPreferences(
                    fragmComp.component.provideContext()
                )
            ),
            pianoEntitlementController = fragmComp.component.providePianoEntitlementController(),
            pianoEventsLogger = fragmComp.component.providePianoEventsLogger(),
            unityPreferences = fragmComp.unityPreferences(),
            paywallSystemManager = fragmComp.component.providePaywallSystemManager()
        )


        oidcLoginController = fragmComp.component.provideOIDCService()
        pianoEntitlementController = fragmComp.component.providePianoEntitlementController()
        updateInfo()
    }

    override fun onResume() {
        super.onResume()
        updateInfo()

    }

    fun updateInfo() {
        // With no view binding nothing is updated, so a call after the view is gone does nothing.
        binding?.let { binding ->

            binding.apiPianoTypeTextView.text = paywallInfoUtils.paywallInfoString()
            // The label is the inverse of the overlay flag: an active overlay shows "disabled".
            binding.apiPianoStatusTextView.text =
                if (paywallInfoUtils.paywallSystemManager.isC1PaywallOverlayActive()) "disabled" else "enabled"
            binding.apiOIDCTypeTextView.text =
                if (paywallInfoUtils.unityPreferences.isUseOIDCStaging) "staging" else "prod"
            binding.apiOIDCStatusTextView.text =
                if (paywallInfoUtils.paywallSystemManager.isOIDCLogin()) "enabled" else "disabled"
            // Missing login data gives empty text rather than "null": with no OIDC user data, the
            // email line reads "Piano ID_Token.email: " followed by nothing, and emailVerified
            // falls back to "" through the elvis operator.
            binding.apiPaywallInfoTextView.text =
                "Piano ID_Token.c1_user_id:" + oidcLoginController.oidcUserData?.c1UserId
                .orEmpty() + "\n\n" +
                        "Piano ID_Token.email: " + oidcLoginController.oidcUserData?.email
                    .orEmpty() + "\n\n" +
                        "Piano ID_Token.email_verified: " + (oidcLoginController.oidcUserData?.emailVerified
                    ?: "") + "\n\n" +
                        "C1 Session: ${paywallUtils.getSessionId()}\n\n" +
                        "C1 Tracking: ${paywallUtils.getPaywallTrackingId()}\n\n" +
                        "C1 User: ${paywallUtils.getUserId()}\n\n" +
                        "C1 Type: ${if (paywallInfoUtils.unityPreferences.isPaywallIGR) "IGR" else "Production"}\n\n" +
                        "Piano ID_Token jwt: ${oidcLoginController.oidcRefreshToken?.idToken.orEmpty()}\n\n" +
                        "Piano entitlement token jwt: ${pianoEntitlementController.entitlementString.orEmpty()}\n\n"


            // Set again on every updateInfo call, each time replacing the previous listener; the
            // up arrow hands off to the activity's back handling.
            binding.apiToolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

        }
    }


    /**
     * Returns the generated binding's inflate function, which the base fragment uses to create the
     * view.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPaywallInfoBinding
        get() = FragmentPaywallInfoBinding::inflate

    companion object {
        const val ZERO_INDEX = 0
    }

}
