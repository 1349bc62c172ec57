/*
 * Gson targets for the content service endpoints read from remote config. Every field is nullable,
 * so a key missing from the JSON leaves its field null.
 */
package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** Endpoints of the content services, from remote config ("apiEndpoints"). */
data class ApiEndpointsModel(
    @SerializedName("newsletter")
    var newsletter: NewsletterEndpoints? = null,
    @SerializedName("mostPopular")
    var mostPopular: String? = null,
    @SerializedName("mostConsumedArticlesUrl")
    var mostConsumedArticlesUrl: String? = null,
    @SerializedName("albumStacks")
    var albumStacks: String? = null,
    @SerializedName("contentRating")
    var contentRating: String? = null
)

/**
 * Newsletter endpoints, read from the nested object under the "newsletter" key.
 */
data class NewsletterEndpoints(
    @SerializedName("images")
    var images: String? = null,
    @SerializedName("subscription")
    var subscription: String? = null,
    @SerializedName("url")
    var url: String? = null
)
