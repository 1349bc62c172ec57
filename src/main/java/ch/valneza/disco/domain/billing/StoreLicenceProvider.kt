package ch.valneza.disco.domain.billing

import ch.valneza.unity.inapp.domain.IABLicenceProvider
import javax.inject.Inject

/**
 * The store's licence key is not part of this source. With none, no purchase signature verifies,
 * so purchases are refused until a build supplies the key.
 */
class StoreLicenceProvider @Inject constructor() : IABLicenceProvider {

    override fun provideLicence(): String = ""
}
