package base.unity.config.target.values

import ch.valneza.unity.disco.base.domain.paywall.PaywallCredentialsProvider
import javax.inject.Inject

/**
 * The values fixed per target: the target's C1 service id and its paywall status ("2": the
 * paywall is active).
 */
class TargetHardcodedValues @Inject constructor() : PaywallCredentialsProvider {

    override fun getServicesId(): String = SERVICES_ID

    override fun getPaywallStatus(): String = PAYWALL_STATUS

    companion object {
        const val SERVICES_ID = "disco"
        const val PAYWALL_STATUS = "2"
    }
}
