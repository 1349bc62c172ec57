/*
 * Describes a term by id, name and description, plus an optional resource.
 */
package ch.valneza.unity.piano.model.analytics

class PianoTerm(
    val termId: String?,
    val name: String?,
    val description: String?,
    val resource: PianoTermResource?,
)
