/*
 * Holds app rating settings as raw strings and derives two flags from them.
 */
package ch.valneza.unitysdk.data.model

internal data class AppRatingOptions(
    val daysPeriod: String?,
    val strings: AppRatingUIData?,
    val showImmediately: String?
) {
    val isEnabled: Boolean
        get() {
            // Unparseable text falls back to -1, so "0" enables rating while "abc" or "-5"
            // disables it.
            return if (!daysPeriod.isNullOrEmpty())
                daysPeriod?.toIntOrNull()
                    ?: DISABLED > DISABLED
            else false
        }

    val isShowImmediately: Boolean
        get() = showImmediately?.toBoolean()
            ?: false


    companion object {
        private const val DISABLED = -1
    }
}
