package ch.valneza.unity.disco.base.model

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.model.article.ContentData

/**
 * The content a paywall overlay was shown for: a story (id and article) or a list.
 */
data class PaywallFeed(
    var articleId: String? = null,
    var unityArticle: UnityArticle? = null,
    var contentData: ContentData? = null
)
