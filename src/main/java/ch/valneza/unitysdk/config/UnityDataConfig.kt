package ch.valneza.unitysdk.config

/**
 * Data-layer settings of a target.
 *
 * @param defaultTenantId tenant whose content is loaded until another one is chosen.
 */
data class UnityDataConfig(
    val defaultTenantId: Int
)
