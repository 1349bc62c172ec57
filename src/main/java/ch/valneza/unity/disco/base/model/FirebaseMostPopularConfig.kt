package ch.valneza.unity.disco.base.model

import com.google.gson.annotations.SerializedName

/** The "most popular" list from remote config ("MostPopular"). */
data class FirebaseMostPopularConfig(
    @SerializedName("enabled")
    var enabled: Boolean? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("count")
    var count: Int? = null
)
