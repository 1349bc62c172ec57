/*
 * Declares the Room database of stories and user activity at schema version 1. It has seven entity
 * tables and one DAO for each, applies Instant conversion to all of them, and provides a create
 * function that opens the file DATABASE_NAME.
 */
package ch.valneza.unitysdk.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ch.valneza.unitysdk.data.local.db.converter.InstantConverter
import ch.valneza.unitysdk.data.local.db.dao.ArticleDetailDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao
import ch.valneza.unitysdk.data.local.db.dao.CacheDao
import ch.valneza.unitysdk.data.local.db.dao.CommunityDao
import ch.valneza.unitysdk.data.local.db.dao.ContentRatingDao
import ch.valneza.unitysdk.data.local.db.model.ArticleDetail
import ch.valneza.unitysdk.data.local.db.model.ArticleLike
import ch.valneza.unitysdk.data.local.db.model.ArticleShare
import ch.valneza.unitysdk.data.local.db.model.ArticleState
import ch.valneza.unitysdk.data.local.db.model.CacheItem
import ch.valneza.unitysdk.data.local.db.model.CommunityDataDTO
import ch.valneza.unitysdk.data.local.db.model.ContentRatingDTO

/**
 * The Unity libraries' database: stored stories, the user's likes, reads, shares and rating
 * votes, community counters and a key/value cache.
 */
@Database(
    entities = [
        ArticleDetail::class, ArticleLike::class, ArticleState::class, ArticleShare::class,
        CacheItem::class, CommunityDataDTO::class, ContentRatingDTO::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Declared on the database, so Room uses InstantConverter for Instant fields and parameters in
 * every entity and DAO here.
 */
@TypeConverters(InstantConverter::class)
abstract class UnityDatabase : RoomDatabase() {

    abstract fun articleDetailDao(): ArticleDetailDao

    abstract fun articleLikesDao(): ArticleLikesDao

    abstract fun articleStateDao(): ArticleStateDao

    abstract fun articleSharesDao(): ArticleSharesDao

    abstract fun cacheDao(): CacheDao

    abstract fun communityDao(): CommunityDao

    abstract fun contentRatingDao(): ContentRatingDao

    companion object {
        const val DATABASE_NAME = "unity.db"

        /**
         * fallbackToDestructiveMigration makes a version change without a Migration drop and
         * recreate all seven tables, so every stored story, like, read, share, vote, counter and
         * cache entry is lost. Each call builds a new instance from the application context.
         */
        fun create(context: Context): UnityDatabase =
            Room.databaseBuilder(context.applicationContext, UnityDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
