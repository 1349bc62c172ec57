package ch.valneza.unitysdk.data.model

import java.io.Serializable

/** A category (section) of the app's navigation: its id and its path on the web site. */
data class CategoryItem(
    var categoryId: String? = null,
    var title: String? = null,
    var fullUrlPath: String? = null,
    var url: String? = null,
    var sectionTitle: String? = null
) : Serializable
