/*
 * Optional texts for the app rating prompt's header and three buttons.
 */
package ch.valneza.unitysdk.data.model

internal data class AppRatingUIData(
    val headerText: String?,
    val rateButton: String?,
    val emailButton: String?,
    val cancelButton: String?
)
