package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/**
 * Where a story was opened from, passed along to the trackers: the teaser's id and position in
 * its list, the list (category) and the kind of source ("feed", "push", "deeplink", ...).
 */
data class TrackingData(
    var itemId: String? = null,
    var position: Int? = null,
    var categoryId: String? = null,
    var source: String? = null
) : Serializable
