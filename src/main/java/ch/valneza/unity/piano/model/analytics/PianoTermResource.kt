/*
 * Describes a resource by name, description and rid, each nullable.
 */
package ch.valneza.unity.piano.model.analytics

class PianoTermResource(
    val name: String?,
    val description: String?,
    val rid: String?
)
