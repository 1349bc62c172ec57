package ch.valneza.disco.ui.screens.story

import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.unity.paywall.model.LoginFragmentModel
import ch.valneza.unity.paywall.model.PaywallModel
import ch.valneza.unity.paywall.model.PianoModel
import timber.log.Timber

class PaywallModelHandler(private val owner: DetailsViewModel, private val model: PaywallModel) {

    fun handle() {
        // PaywallModel types other than these two are ignored.
        when (model) {
            is LoginFragmentModel -> owner.handleOldPaywallTracking(model)
            is PianoModel -> {
                // The callback is set before the container opens; article may still be null. The
                // new overlay starts, as a login overlay does, from no close status (onOpenLogin).
                owner.paywallNavigatorController.callback = PianoContainerCallback(owner)
                owner.loginFragmentListener.onOpenLogin()
                Timber.d("track story open piano container ${model.event}")
                owner.topNavigatorController.openPianoContainer(model.event, owner.article)
            }
        }
    }
}

/**
 * What a story does once the Piano overlay over it was left: after a login or a purchase the story
 * is tracked again (and opens), after back or a close together with the story the user leaves the
 * locked story too; other close statuses leave the story as it is. Run while the overlay is still
 * on top, the reader has logged in from it (UserStateChangedRunnable): it closes as after a login.
 */
class PianoContainerCallback(private val owner: DetailsViewModel) : () -> Unit {

    override fun invoke() {
        if (owner.topNavigatorController.currentScreen is Screens.PianoPaywallScreen) {
            owner.loginFragmentListener.onLoginSuccess(false)
            return
        }
        when (owner.loginFragmentListener.lastCloseStatus) {
            1, 6 -> owner.trackStory()
            2 -> owner.topNavigatorController.navigateAfterLoginClose(true)
        }
    }
}
