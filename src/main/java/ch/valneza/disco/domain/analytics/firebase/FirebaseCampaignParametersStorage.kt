package ch.valneza.disco.domain.analytics.firebase

import ch.valneza.unity.di.ActivityScope

/**
 * The utm parameters of the last dynamic link the app was opened with; each is null when that
 * link did not carry it.
 */
@ActivityScope
class FirebaseCampaignParametersStorage {
    var utmSource: String? = null
    var utmCampaign: String? = null
    var utmMedium: String? = null
}
