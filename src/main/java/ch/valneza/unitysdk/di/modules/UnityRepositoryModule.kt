/*
 * Supplies the article-activity repository to the dependency graph, assembled from DAOs and a
 * database that the caller provides.
 */
package ch.valneza.unitysdk.di.modules

import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository

/**
 * Provides the Unity repositories. The JVM names keep the names the generated factories call.
 */
object UnityRepositoryModule {

    /**
     * The repository gets the likes, state and shares DAOs together with the database they came
     * from. All four arrive as arguments and none is created here.
     */
    @JvmName("provideUserActivityDataWrapper\$unity_data_release")
    internal fun provideUserActivityDataWrapper(
        articleLikesDao: ArticleLikesDao,
        articleStateDao: ArticleStateDao,
        articleSharesDao: ArticleSharesDao,
        database: UnityDatabase
    ): ArticleActivityRepository =
        ArticleActivityRepository(articleLikesDao, articleStateDao, articleSharesDao, database)
}
