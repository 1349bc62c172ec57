package ch.valneza.disco.misc.utils

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import javax.inject.Inject

/**
 * Web addresses of stories: the content server gives a story's page as a path on the website
 * ("/story/1") or as a full address; sharing and the browser need the full one.
 */
class StoryUrlUtils @Inject constructor(private val configValuesProvider: UnityFBConfigValuesProvider) {

    /** The story's full web address, null when the story has no page. */
    fun getArticleWebUrl(article: UnityArticle?): String? {
        val url = article?.content?.meta?.url
        if (url.isNullOrEmpty()) return null
        return configValuesProvider.getStoryUrlForWebView(url)
    }
}
