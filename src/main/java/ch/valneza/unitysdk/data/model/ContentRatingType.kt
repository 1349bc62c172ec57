package ch.valneza.unitysdk.data.model

/** What a rating question is about; [type] is the value the rating service takes. */
enum class ContentRatingType(val type: String) {
    ARTICLE("article"),
    VIDEO("video")
}
