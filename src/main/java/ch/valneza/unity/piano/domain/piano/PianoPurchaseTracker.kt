package ch.valneza.unity.piano.domain.piano

import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.model.composer.PianoPurchaseTrackingModel

import g.d.a.a.b_2

import q.a.a

internal class PianoPurchaseTracker(
    private val remoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val pianoClient: b_2
) {

    /**
     * The lookup map is rebuilt from config on every call. If a productId appears twice, the last
     * termId wins. A missing config or no match gives null.
     */
    private fun getTermIdForTrackingModel(productId: String): String? {
            return remoteConfigParametersProvider.getTermIdToProductIdMappingConfig()?.associate { config ->
                config.productId to config.termId
            }?.get(productId)
    }

    fun trackPurchase(purchaseTrackingModel: PianoPurchaseTrackingModel) {
        a.d.a("track to ${getTermIdForTrackingModel(purchaseTrackingModel.productId)}")
    }
}
