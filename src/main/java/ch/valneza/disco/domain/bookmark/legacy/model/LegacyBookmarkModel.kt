/*
 * Holds a nullable list of legacy bookmark items, null when none is given.
 */
package ch.valneza.disco.domain.bookmark.legacy.model

data class LegacyBookmarkModel(
    val articles: List<LegacyBookmarkItem>? = null
)
