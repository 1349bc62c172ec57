/*
 * Pairs one termId with one productId, either of which may be null.
 */
package ch.valneza.unity.piano.model.config

data class TermIdToProductIdMappingConfig(
    val productId: String?,
    val termId: String?
)
