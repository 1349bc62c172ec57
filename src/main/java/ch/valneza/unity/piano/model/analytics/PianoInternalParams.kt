/*
 * Holds offer, template and template-variant ids, each optional and null by default.
 */
package ch.valneza.unity.piano.model.analytics

class PianoInternalParams(
    val offerId: String? = null,
    val templateId: String? = null,
    val templateVariantId: String? = null
)
