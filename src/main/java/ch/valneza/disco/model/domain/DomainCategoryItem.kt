package ch.valneza.disco.model.domain

import java.io.Serializable

/**
 * A category of the app's navigation as the screens use it: a tab, a menu entry, or a tag feed
 * opened from a story (then [endpoint] is the tag's feed URL).
 */
data class DomainCategoryItem(
    val categoryId: String? = null,
    val title: String? = null,
    val name: String? = title,
    val endpoint: String? = null,
    val pageId: String? = null,
    val type: String? = null,
    val fullUrlPath: String? = null,
    val sectionTitle: String? = null,
    val tagName: String? = null,
    val tagId: String? = null
) : Serializable {

    /** The front page (home) category, the one with id "1". */
    val isFrontPage: Boolean
        get() = categoryId == FRONT_PAGE_ID

    companion object {
        const val FRONT_PAGE_ID = "1"
    }
}
