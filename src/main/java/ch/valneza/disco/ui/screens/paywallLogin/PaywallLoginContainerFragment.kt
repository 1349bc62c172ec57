/*
 * Hosts the paywall LoginFragment inside a container screen with its own toolbar. In onViewCreated
 * it reads the LoginFragmentModel from its arguments, hides the toolbar when opened from a
 * reminder and clears the background when asked. It then creates and injects a LoginFragment,
 * passes it the same model under the same key and places it in fcContainer. Back presses are
 * delegated to that child.
 */
package ch.valneza.disco.ui.screens.paywallLogin

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.commit

import ch.valneza.disco.di.injectFragment

import ch.valneza.disco.R
import ch.valneza.disco.databinding.FragmentContainerBinding
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.disco.ui.screens.base.BaseBindingFragment
import ch.valneza.disco.ui.screens.login.BackClickListener
import ch.valneza.unity.disco.base.ui.base.BackButtonListener
import ch.valneza.unity.paywall.model.LoginFragmentModel
import ch.valneza.unity.paywall.ui.LoginFragment
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

class PaywallLoginContainerFragment :
    BaseBindingFragment<FragmentContainerBinding>(),
    BackButtonListener {
    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentContainerBinding =
            FragmentContainerBinding::inflate
    /**
     * Set in onViewCreated; calling onBackPressed before then throws because this lateinit is
     * unset.
     */
    lateinit var loginFragment: LoginFragment

    companion object {
        /**
         * The same key is used to read the model from this fragment's arguments and to pass it on
         * to the child LoginFragment.
         */
        const val EXTRA_LOGIN_MODEL = "login_model_key"
    }

    lateinit var loginFragmentModel: LoginFragmentModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding

        if (binding != null) {
            binding.fcToolbar.backButton.setOnClickListener(
                BackClickListener(this)
            )

            if (arguments != null) {
                // The arguments must carry a LoginFragmentModel under EXTRA_LOGIN_MODEL; otherwise
                // either the !! here or the unset lateinit on the next line throws.
                loginFragmentModel = (arguments?.getSerializable(EXTRA_LOGIN_MODEL) as? LoginFragmentModel)!!
            }
            loginFragmentModel.isOpenedFromReminder.let {
                // The toolbar is shown only when the screen was not opened from a reminder.
                binding.fcToolbar.tbvContainerRelativeLayout.beVisibleIf(it.not())
            }
            loginFragmentModel.isHideBackground.takeIf { it }?.let {
                binding.background.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // The host activity must be a BaseActivity, or this cast throws.
        val baseActivity = activity as BaseActivity
        loginFragment = LoginFragment()
        injectFragment(baseActivity, loginFragment)
        val bundle = Bundle()
        bundle.putSerializable(EXTRA_LOGIN_MODEL, loginFragmentModel)
        loginFragment.arguments = bundle
        // replace puts the child in fcContainer, swapping out any fragment already there.
        childFragmentManager.commit {
            replace(R.id.fcContainer, loginFragment)
        }
    }

    override fun onBackPressed(isFromBusinessLogic: Boolean): Boolean {
        return loginFragment.onBackPressed(isFromBusinessLogic)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
