package ch.valneza.unitysdk.data.model

import java.io.Serializable

/**
 * The app's navigation as the content server sends it: {"categories": [...]}, the top-level
 * categories in tab order, each with its subcategories (shown in the menu). Field names are the
 * JSON keys.
 */
data class CategoryListResponse(
    var categories: List<NavigationCategory>? = null
) : Serializable

/**
 * One category: its id, title, feed url (absolute or relative to the content root), path on the
 * web site, the title of its section in the feeds, and its subcategories.
 */
data class NavigationCategory(
    var categoryId: String? = null,
    var title: String? = null,
    var url: String? = null,
    var fullUrlPath: String? = null,
    var sectionTitle: String? = null,
    var type: String? = null,
    var subcategories: List<NavigationCategory>? = null
) : Serializable
