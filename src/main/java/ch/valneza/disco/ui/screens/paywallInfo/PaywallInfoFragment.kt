/*
 * Shows the paywall account screen and wires its views once the view exists. onViewCreated
 * observes the logout result, fills the customer-card texts through the container's text replacer,
 * and shows the customer-card views only for logged-out users with no ID token. It sends clicks on
 * five views to the container's shared listener, and gives the back button its own listener.
 * onDestroy dismisses an open dialog and removes the view model's paywall listener from its
 * manager.
 */
package ch.valneza.disco.ui.screens.paywallInfo

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ch.valneza.disco.R
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

import ch.valneza.disco.databinding.FragmentPaywallUserBinding
import ch.valneza.disco.misc.ui.dialog.DialogHelper
import ch.valneza.disco.ui.screens.base.BaseBindingFragment

import javax.inject.Inject

class PaywallInfoFragment :
    BaseBindingFragment<FragmentPaywallUserBinding>() {

    @Inject
    lateinit var viewModel: PaywallViewModel

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var aboPaywallContainer: AboPaywallContainer

    companion object {
        const val initialPosition = 0
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentPaywallUserBinding =
        FragmentPaywallUserBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog still on screen from outliving the fragment.
        if (dialogHelper.dialog.isShowing) {
            dialogHelper.dialog.dismiss()
        }
        // After this the paywall manager no longer calls into the view model's listener for this
        // screen.
        viewModel.paywallManager.removeListener(viewModel.paywallStatusListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wiring below runs only while the fragment is attached to a context; otherwise the
        // views keep their layout defaults.
        context?.let {
            // Tied to viewLifecycleOwner, so observation stops when the view is destroyed, even if
            // the fragment lives on.
            viewModel.logoutResult.observe(viewLifecycleOwner, LogoutResultObserver(this))
            requireView().apply {
                // Logout only starts the request; its outcome comes back through logoutResult,
                // observed above.
                aboPaywallContainer.logoutClickListener = {
                    viewModel.logout()
                }
                // The !! lookups throw if the layout lacks the view, so these IDs must stay in the
                // layout.
                val aplTitleButton =
                    findViewById<TextView>(R.id.aplCarteBlancheButton)!!
                        .apply {
                            text = aboPaywallContainer.textReplacer.replaceText(
                                R.string.PaywallAccountStatusCustomerCardButtonTitle,
                                aboPaywallContainer.bonusProgramInfo.bonusProgramName
                            )
                        }
                val logoutBtn = findViewById<TextView>(R.id.tv_Logout)!!
                // The logout button takes the customer-card button's paint flags plus underline,
                // so any other flag set on that button also applies here.
                logoutBtn.paintFlags = aplTitleButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                val aplLinkView =
                    findViewById<TextView>(R.id.aplCarteBlancheLinkTextView)!!
                val aplTitleView =
                    findViewById<TextView>(R.id.aplCarteBlancheTitleTextView)!!
                aplLinkView.apply {
                    val linkTextFlags = aplTitleButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    paintFlags = linkTextFlags
                    text = aboPaywallContainer.textReplacer.replaceText(
                        R.string.PaywallAccountStatusCustomerCardOffersLinkText,
                        aboPaywallContainer.bonusProgramInfo.linkBonusName
                    )
                    aplTitleView.text = aboPaywallContainer.textReplacer.replaceText(
                        R.string.AccountStatusCustomerCardText,
                        aboPaywallContainer.bonusProgramInfo.bonusProgramTitle
                    )
                }
                // Customer card views are only shown to logged-out users without an ID token
                val isPianoIDTokenNull: Boolean =
                    aboPaywallContainer.userStatusProvider.isUserLoggedIn().not() &&
                            aboPaywallContainer.userStatusProvider.oidcRefreshToken
                                ?.idToken
                                .isNullOrEmpty()

                // Uses ?. instead of !!, so a missing container is skipped while the link and
                // title views are still toggled.
                findViewById<View>(R.id.aplCarteBlancheButtonContainer)?.beVisibleIf(
                    isPianoIDTokenNull
                )
                aplLinkView.beVisibleIf(isPianoIDTokenNull)
                aplTitleView.beVisibleIf(isPianoIDTokenNull)
                // The same listener instance is set on all five views.
                val buttonClickViewIds =
                    intArrayOf(
                        R.id.aplPaywallAccountAboButton,
                        R.id.aplPaywallAccountStatusButton,
                        R.id.aplCarteBlancheButton,
                        R.id.aplCarteBlancheLinkTextView,
                        R.id.tv_Logout
                    )
                for (viewId in buttonClickViewIds) {
                    this.findViewById<View>(viewId)!!
                        .setOnClickListener(aboPaywallContainer.buttonClickListener)
                }
                // Fills the app name into the account-button format string.
                this.findViewById<TextView>(R.id.aplPaywallAccountStatusButton)!!.text =
                    String.format(
                        aboPaywallContainer.context.getString(R.string.Zum_Konto),
                        aboPaywallContainer.context.getString(R.string.app_name)
                    )

            }
        }

        // Does nothing if binding is null; the back button gets its own listener, not the shared
        // one.
        binding?.fpuBackButton?.setOnClickListener(BackButtonClickListener(this))

    }
}
