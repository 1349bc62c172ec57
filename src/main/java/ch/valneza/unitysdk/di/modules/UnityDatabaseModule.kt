/*
 * Supplies the Unity database and the three article DAOs to the dependency graph, each DAO read
 * from the database instance it is handed.
 */
package ch.valneza.unitysdk.di.modules

import android.content.Context
import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao

/**
 * Provides the Unity database and its DAOs. The JVM names keep the names the generated factories
 * call.
 */
object UnityDatabaseModule {

    /**
     * Each call asks UnityDatabase.create for a database. The DAO providers below do not fetch one
     * themselves: they use whichever instance the caller passes in.
     */
    fun provideUnityDatabase(context: Context): UnityDatabase = UnityDatabase.create(context)

    @JvmName("provideLikesDao\$unity_data_release")
    internal fun provideLikesDao(db: UnityDatabase): ArticleLikesDao = db.articleLikesDao()

    @JvmName("provideStateDao\$unity_data_release")
    internal fun provideStateDao(db: UnityDatabase): ArticleStateDao = db.articleStateDao()

    @JvmName("provideSharesDao\$unity_data_release")
    internal fun provideSharesDao(db: UnityDatabase): ArticleSharesDao = db.articleSharesDao()
}
