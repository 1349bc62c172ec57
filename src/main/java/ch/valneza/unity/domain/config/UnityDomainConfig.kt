package ch.valneza.unity.domain.config

import java.util.Locale

/**
 * Domain settings of a target: the tenant's locale (story language, dates) and whether the
 * target is a German one.
 */
data class UnityDomainConfig(
    val tenantLocale: Locale,
    val isGermanTarget: Boolean
)
