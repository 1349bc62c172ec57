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
