/*
 * Serializable holder for a category's URL path, identifiers, feed, names and tag data, all
 * nullable and mutable.
 */
package ch.valneza.disco.ui.screens.main.model

import java.io.Serializable

data class CategoryItemSavedModel(
    var fullUrlPath: String?,
    var categoryId: String?,
    var feed: String?,
    var name: String?,
    var sectionTitle: String?,
    var tagName: String?,
    var tagId: String?
) : Serializable
