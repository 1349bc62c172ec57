/*
 * Feeds category changes to the detector: front-page items count as registration categories, and
 * tracking then runs again with that flag.
 */
package ch.valneza.disco.domain.paywall


import ch.valneza.disco.model.domain.DomainCategoryItem

class PaywallRegistrationOverlayDetectorCategoryListener(val paywallRegistrationOverlayDetector: PaywallRegistrationOverlayDetector) :
    Function1<DomainCategoryItem, Unit> {
    override fun invoke(item: DomainCategoryItem) {
        this.paywallRegistrationOverlayDetector.isRegistrationCategory = item.isFrontPage
        this.paywallRegistrationOverlayDetector.trackRegistrationOverlay()
    }
}
