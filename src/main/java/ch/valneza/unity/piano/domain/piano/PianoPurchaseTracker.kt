/*
 * Resolves the Piano term id for a purchased product from a remote-config product-to-term mapping
 * and logs it.
 */
package ch.valneza.unity.piano.domain.piano

import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.model.composer.PianoPurchaseTrackingModel

import io.piano.android.api.PianoClient

import timber.log.Timber

class PianoPurchaseTracker(
    private val remoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val pianoClient: PianoClient
) {

    /**
     * The map is rebuilt on every call. associate keeps the last entry per productId, so
     * [{p1,t1},{p1,t2}] maps p1 to t2. A missing mapping or an unknown product gives null.
     */
    private fun getTermIdForTrackingModel(productId: String?): String? {
            return remoteConfigParametersProvider.getTermIdToProductIdMappingConfig()?.associate { config ->
                config.productId to config.termId
            }?.get(productId)
    }

    fun trackPurchase(purchaseTrackingModel: PianoPurchaseTrackingModel) {
        Timber.d("track to ${getTermIdForTrackingModel(purchaseTrackingModel.productId)}")
    }
}
