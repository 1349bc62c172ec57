package ch.valneza.disco.model.analytics

/**
 * What a deep link opened at start: the category id or the story (item) id.
 */
class AppStartStatistics(
    var categoryId: String? = null,
    var itemId: String? = null
)
