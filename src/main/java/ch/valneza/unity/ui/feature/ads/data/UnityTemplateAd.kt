package ch.valneza.unity.ui.feature.ads.data

/**
 * A native (custom format) ad's fields, taken from its text assets.
 */
data class UnityTemplateAd(
    val customHeaderText: String? = null,
    val title: String? = null,
    val link: String? = null,
    val kickword: String? = null,
    val kickwordColor: String? = null,
    val image: String? = null,
    val teaserType: String? = null
) {
    /** The line shown above the title. */
    val headerText: String?
        get() = customHeaderText

    val kickwordText: String?
        get() = kickword

    val imageUrl: String?
        get() = image

    val clickThroughUrl: String?
        get() = link
}
