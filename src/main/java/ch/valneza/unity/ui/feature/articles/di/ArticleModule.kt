/*
 * Builds a single ArticleUseCase by handing it the article, community, activity, rating and
 * details-storage repositories together with asset access and configuration. Nothing here holds
 * state, and a new instance comes back on every call.
 */
package ch.valneza.unity.ui.feature.articles.di

import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.feature.articles.domain.ArticleUseCase
import ch.valneza.unitysdk.data.local.assets.AssetsDataManager
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import ch.valneza.unitysdk.data.repository.CommunityRepository
import ch.valneza.unitysdk.data.repository.ContentRatingRepository
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import ch.valneza.unitysdk.data.repository.UnityRepository

/**
 * Has no fields, so one instance can serve any number of provider calls.
 */
class ArticleModule {
    /**
     * Arguments go to the constructor by position in its own order, not this parameter order:
     * assetsDataManager moves from fifth to second. Every parameter has a distinct type, so a
     * misplaced argument fails to compile.
     */
    internal fun provideArticleUseCase(
        unityRepository: UnityRepository,
        communityRepository: CommunityRepository,
        articleActivityRepository: ArticleActivityRepository,
        unityFBConfigValuesProvider: UnityFBConfigValuesProvider,
        assetsDataManager: AssetsDataManager,
        inMemoryArticleDetailsStorage: InMemoryArticleDetailsStorage,
        unityTargetConfig: UnityTargetConfig,
        contentRatingRepository: ContentRatingRepository,
    ): ArticleUseCase =
        ArticleUseCase(
            unityRepository,
            assetsDataManager,
            communityRepository,
            articleActivityRepository,
            unityFBConfigValuesProvider,
            inMemoryArticleDetailsStorage,
            unityTargetConfig,
            contentRatingRepository,
        )
}
