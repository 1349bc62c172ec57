package ch.valneza.disco.ui.screens.story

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
                // The callback is set before the container opens; article may still be null.
                owner.paywallNavigatorController.callback = PianoContainerCallback(owner)
                Timber.d("track story open piano container ${model.event}")
                owner.topNavigatorController.openPianoContainer(model.event, owner.article)
            }
        }
    }
}

/**
 * What a story does once the Piano overlay over it was left: after a login or a purchase the story
 * is tracked again (and opens), after back the user leaves the locked story too; other close
 * statuses leave the story as it is.
 */
class PianoContainerCallback(private val owner: DetailsViewModel) : () -> Unit {

    override fun invoke() {
        when (owner.loginFragmentListener.lastCloseStatus) {
            1, 6 -> owner.trackStory()
            2 -> owner.topNavigatorController.navigateAfterLoginClose(true)
        }
    }
}
