/*
 * Bundles the settings for one article load: target URL, ad path, category, image sizes and mode
 * flags, plus items already loaded and the job running the load.
 */
package ch.valneza.unity.ui.feature.articles.model

import ch.valneza.unity.sdk.model.UnityImageSizes
import ch.valneza.unity.sdk.model.domain.FeedItem

import kotlinx.coroutines.Job

data class ArticlesLoadingParameters(
    var url: String,
    val adPath: String? = null,
    val categoryId: String,
    val imageSizes: UnityImageSizes? = null,
    val isTablet: Boolean = false,
    val shouldFetch: Boolean = true,
    val onlineMode: Boolean = true,
    val shouldSaveToDB: Boolean = true,
    val isNextPageAvailable: Boolean = false,
    val previouslyLoadedItemsList: List<FeedItem> = emptyList(),
    val loadingJob: Job? = null
)
