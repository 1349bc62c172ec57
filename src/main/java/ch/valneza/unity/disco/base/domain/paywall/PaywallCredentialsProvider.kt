package ch.valneza.unity.disco.base.domain.paywall

/**
 * The target's paywall (C1) credentials.
 */
interface PaywallCredentialsProvider {

    /** The C1 service id of the target; null when the target has no paywall. */
    fun getServicesId(): String?

    /** The paywall status code of the target ("0" off, "1" active, "2" requests only). */
    fun getPaywallStatus(): String?
}
