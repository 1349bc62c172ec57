package ch.valneza.disco.domain.analytics.firebase

import ch.valneza.disco.model.analytics.FirebaseEventModel
import ch.valneza.unity.sdk.model.data.UnityArticle

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Fills a FirebaseEventModel with the data of a story: id, title, type, category and subcategory
 * (from the main category path), premium flag, publication date and authors.
 */
class FirebaseTrackingEventUtils(
    val dateUtils: TrackingDateUtils = TrackingDateUtils()
) {

    fun getArticleId(article: UnityArticle?): String? = article?.id

    /**
     * The label a story screen is tracked under: the story's URL, or its id when it has none.
     */
    fun getContentLabel(article: UnityArticle?): String? = article?.content?.meta?.url ?: article?.id

    /**
     * A null article leaves the model as it is.
     */
    fun updateEventModelWithArticleData(model: FirebaseEventModel, article: UnityArticle?) {
        if (article == null) return
        val meta = article.content?.meta
        model.articleId = getArticleId(article)
        model.articleTitle = article.content?.article?.title ?: article.content?.video?.title
        model.articleType = article.type
        // "/sport/fussball" gives category "sport" and subcategory "fussball".
        val categoryPath = meta?.mainCategoryFullUrlPath?.split("/")?.filter { it.isNotEmpty() }
        model.category = categoryPath?.getOrNull(0) ?: meta?.mainCategoryName
        model.subcategory = categoryPath?.getOrNull(1)
        model.premuim = article.isPremium().toString()
        model.publicationDate = meta?.published?.let { dateUtils.formatPubDateToTrackFormat(it) }
        model.authorName = meta?.authors?.mapNotNull { it.name }?.takeIf { it.isNotEmpty() }?.joinToString(", ")
    }

    /**
     * Adds the story data and marks the page as content. id is the count the caller knows for
     * the story (comments); the model has no field for it, so it is not sent.
     */
    fun addArticleParams(model: FirebaseEventModel, article: UnityArticle?, id: Int?) {
        if (article == null) return
        updateEventModelWithArticleData(model, article)
        model.pagetype = "content"
    }

    /**
     * Turns the server's ISO date ("2021-05-03T10:15:00+02:00") into "2021-05-03"; a value in
     * another form is passed on unchanged.
     */
    class TrackingDateUtils {
        fun formatPubDateToTrackFormat(date: String): String {
            for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd")) {
                try {
                    val parsed = SimpleDateFormat(pattern, Locale.US).parse(date) ?: continue
                    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed)
                } catch (e: ParseException) {
                    // try the next pattern
                }
            }
            return date
        }
    }
}
