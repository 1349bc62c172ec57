package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/** Icon shown beside a teaser or section title. */
data class ArticleIcon(
    var name: String? = null,
    var url: String? = null,
    var color: String? = null
) : Serializable
