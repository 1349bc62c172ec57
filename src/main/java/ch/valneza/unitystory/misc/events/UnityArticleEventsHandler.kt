/*
 * Callbacks from article content to the host for tags, comments, video, images, login, downloads,
 * links and community data. Each one has a no-op, false or null default, so an implementer
 * overrides only what it supports.
 */
package ch.valneza.unitystory.misc.events

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView

import ch.valneza.unity.sdk.model.data.Image
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.local.StoryCommunityStatus

interface UnityArticleEventsHandler {

    fun setRelatedArticleAdapter(recyclerView: RecyclerView){
    }

    fun openTagScreen(
        name: String,
        feed: String
    ) {}

    fun openCommentsPage(
        url: String
    ) {}

    fun playVideo(
        videoFeedUrl: String?,
        showAds: Boolean = true
    ) {}

    fun playVideoById(
        inlineCallback: (Boolean) -> Unit,
        videoId: String?,
        showAds: Boolean = true,
        categoryName: String?
    ) {
        // The default plays nothing and reports true to inlineCallback right away.
        inlineCallback(true)
    }

    fun openSlideShow(

    ) {}

    fun openImage(
        image: Image?
    ) {}

    fun openLoginScreen() {}

    fun isUserLoggedIn(): Boolean = false

    fun downloadFile(
        url: String
    ): Boolean = false

    /**
     * The default returns null, which means no community status LiveData is available to observe.
     */
    fun getArticleCommunityData(
        article: UnityArticle
    ): LiveData<StoryCommunityStatus>? {
        return null
    }

    fun openWebsiteUrl(
        external: Boolean,
        url: String?,
        feedWebView: Boolean? = false,
        article: UnityArticle? = null
    ){}

}
