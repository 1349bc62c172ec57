package ch.valneza.unity.domain.usecases.bookmark

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDao
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDetailsDao
import ch.valneza.unitysdk.data.local.db.model.Bookmark
import ch.valneza.unitysdk.data.local.db.model.BookmarkDetail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The user's bookmarked stories: a bookmark keeps the story itself, so the bookmarks list opens
 * offline. Newest bookmarks come first.
 */
class BookmarkManager(
    private val bookmarkDao: BookmarkDao,
    private val bookmarkDetailsDao: BookmarkDetailsDao,
    private val objectToStringConverter: ObjectToStringConverter
) {

    fun isBookmarkedFlow(id: String): Flow<Boolean> = bookmarkDao.getItemFlow(id).map { it != null }

    suspend fun isBookmarked(id: String): Boolean = bookmarkDao.get(id) != null

    /** The bookmark ids, newest first. */
    fun getBookmarkIdsFlow(): Flow<List<String>> = bookmarkDao.getAllFlow().map { list -> list.map { it.id } }

    /** The stored story of a bookmark; null when it is not bookmarked. */
    suspend fun getBookmarkedArticle(id: String): UnityArticle? =
        bookmarkDetailsDao.get(id)?.let { objectToStringConverter.fromString(it.article, UnityArticle::class.java) }

    suspend fun addBookmark(article: UnityArticle) {
        val id = article.id ?: return
        bookmarkDetailsDao.insert(BookmarkDetail(id, objectToStringConverter.toString(article)))
        bookmarkDao.insert(Bookmark(id, System.currentTimeMillis()))
    }

    suspend fun removeBookmark(id: String) {
        bookmarkDao.deleteById(id)
        bookmarkDetailsDao.deleteById(id)
    }

    /** Bookmarks the story, or removes its bookmark; returns whether it is bookmarked now. */
    suspend fun toggleBookmark(article: UnityArticle): Boolean {
        val id = article.id ?: return false
        return if (isBookmarked(id)) {
            removeBookmark(id)
            false
        } else {
            addBookmark(article)
            true
        }
    }
}
