/*
 * Holds one analytics event as mutable nullable string fields plus a flag for category screen
 * views, defaulting to null and false. Callers set fields directly or through addBaseParams.
 */
package ch.valneza.disco.model.analytics

class FirebaseEventModel(
    var event: String? = null,
    var eventCategory: String? = null,
    var eventAction: String? = null,
    var eventLabel: String? = null,
    var articleId: String? = null,
    var articleTitle: String? = null,
    var articleType: String? = null,
    var pagetype: String? = null,
    var category: String? = null,
    var subcategory: String? = null,
    var premuim: String? = null,
    var articleLength: String? = null,
    var publicationDate: String? = null,
    var authorName: String? = null,
    var customScreenName: String? = null,
    var isCategoryScreenView: Boolean = false,
    var video_id: String? = null,
    var video_name: String? = null,
    var video_url: String? = null,
    var video_publication_date: String? = null,
    var video_duration: String? = null,
    var tag_id: String? = null,
    var tag_name: String? = null

) {


    /**
     * Overwrites all five base fields, writing null for any argument left out. Calling it after
     * setting eventCategory or customScreenName directly clears them unless they are passed again.
     */
    fun addBaseParams(
        eventName: String?,
        category: String? = null,
        action: String? = null,
        label: String? = null,
        screenName: String? = null
    ) {
        event = eventName
        eventCategory = category
        eventAction = action
        eventLabel = label
        customScreenName = screenName
    }
}
