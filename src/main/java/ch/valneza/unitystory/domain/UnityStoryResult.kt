package ch.valneza.unitystory.domain

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.domain.model.DomainArticleElement

/**
 * A loaded story: the article, its page HTML, the elements the page was built from (their
 * indexes are the positions the page reports), the url to share, and whether it came from the
 * server (false: a stored copy shown offline).
 */
data class UnityStoryResult(
    val unityArticle: UnityArticle,
    val storyHtml: String?,
    val elements: List<DomainArticleElement> = emptyList(),
    val shareUrl: String? = null,
    val onlineMode: Boolean = true
)
