package ch.valneza.unity.domain.usecases.analytics.model

/** Context of an overlay event: the story and category it was shown on. */
data class OverlayTrackingExtraData(
    val articleId: String? = null,
    val categoryId: String? = null,
    val label: String? = null
)
