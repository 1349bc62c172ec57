package ch.valneza.disco.ui.screens.story

import ch.valneza.unity.paywall.model.PaywallModel
import kotlinx.coroutines.flow.FlowCollector

/** Hands every paywall decision for the story to the view model; no decision (null) does nothing. */
class PaywallModelCollector(private val owner: DetailsViewModel) : FlowCollector<PaywallModel?> {
    override suspend fun emit(value: PaywallModel?) {
        value?.let { PaywallModelHandler(owner, it).handle() }
    }
}
