package ch.valneza.unitystory.misc.extensions

import ch.valneza.unity.sdk.model.data.ArticleElement
import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * The story element (for example a "videocms" element) whose media holds the video with this id,
 * searched in the video body, its intro, the article body and the breaking-news body; null when
 * none does.
 */
fun UnityArticle.getElementByVideoId(videoId: String?): ArticleElement? {
    if (videoId == null) return null
    val bodies = listOfNotNull(
        content?.video?.content, content?.video?.intro, content?.video,
        content?.article, content?.breakingnews?.body
    )
    for (body in bodies) {
        body.elements?.firstOrNull { element ->
            element.content?.elements?.any { it.video_id == videoId } == true
        }?.let { return it }
    }
    return null
}
