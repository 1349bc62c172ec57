/*
 * Declares the Room database of bookmarks at schema version 1, with the bookmark and bookmark
 * detail tables and one DAO for each, opened by create under DATABASE_NAME.
 */
package ch.valneza.unitysdk.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDao
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDetailsDao
import ch.valneza.unitysdk.data.local.db.model.Bookmark
import ch.valneza.unitysdk.data.local.db.model.BookmarkDetail

/**
 * The user's bookmarks, kept apart from [UnityDatabase] so that clearing the content cache keeps
 * them.
 */
@Database(entities = [Bookmark::class, BookmarkDetail::class], version = 1, exportSchema = false)
abstract class UnityBookmarkDatabase : RoomDatabase() {

    abstract fun bookmarkDao(): BookmarkDao

    abstract fun bookmarkDetailsDao(): BookmarkDetailsDao

    companion object {
        const val DATABASE_NAME = "unity_bookmarks.db"

        /**
         * Each call builds a new instance on the same file from the application context; with no
         * migration and no destructive fallback, raising the version without a Migration makes
         * opening fail.
         */
        fun create(context: Context): UnityBookmarkDatabase =
            Room.databaseBuilder(context.applicationContext, UnityBookmarkDatabase::class.java, DATABASE_NAME)
                .build()
    }
}
