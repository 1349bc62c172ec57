package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.local.db.model.CacheItem
import ch.valneza.unitysdk.data.model.CategoryListResponse
import ch.valneza.unitysdk.data.model.TenantListResponse
import ch.valneza.unitysdk.data.model.article.ContentResponse
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.repository.extensions.model.toCommunitiesDTO
import ch.valneza.unitysdk.data.repository.util.NetworkBoundResource
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Feeds and tenants from the content server. A feed page kept for offline use is stored in the
 * cache table under its category (and tenant) and shown first while the network answer is
 * awaited; pages not kept live in memory for this run only.
 */
class UnityRepository(
    private val service: UnityService,
    private val database: UnityDatabase,
    private val objectToStringConverter: ObjectToStringConverter,
    private val preferenceUtils: UnityPreferenceUtils,
    private val inMemoryArticleDetailsStorage: InMemoryArticleDetailsStorage
) {

    private val memoryPages = HashMap<String, ContentResponse>()

    private fun feedKey(url: String?, categoryId: String?) =
        "feed_${preferenceUtils.tenantId}_" + (categoryId ?: url.orEmpty())

    /**
     * One feed page: loading (with the stored page, if any), then the server's page, or an error
     * that carries the stored page. With shouldFetch false a stored page is shown without asking
     * the server; without one the server is asked anyway.
     */
    fun getArticles(
        url: String?,
        categoryId: String?,
        shouldFetch: Boolean,
        shouldSaveToDB: Boolean
    ): Flow<Resource<ContentResponse?>> = flow {
        val key = feedKey(url, categoryId)
        val resource = object : NetworkBoundResource<ContentResponse, ContentResponse>() {
            override fun processResponse(response: ContentResponse?): ContentResponse? = response

            override suspend fun saveCallResults(items: ContentResponse?) {
                items ?: return
                synchronized(memoryPages) { memoryPages[key] = items }
                if (shouldSaveToDB) {
                    database.cacheDao().save(CacheItem(key, objectToStringConverter.toString(items)))
                    items.content?.elements?.toCommunitiesDTO(categoryId)?.let {
                        if (it.isNotEmpty()) database.communityDao().insert(it)
                    }
                }
            }

            override fun shouldFetch(data: ContentResponse?): Boolean = shouldFetch || data == null

            override suspend fun createCallAsync(): ContentResponse {
                if (url.isNullOrEmpty()) throw IllegalArgumentException("No feed url")
                return service.getArticles(url)
            }

            override suspend fun loadFromDb(): ContentResponse? {
                synchronized(memoryPages) { memoryPages[key] }?.let { return it }
                if (!shouldSaveToDB) return null
                return database.cacheDao().get(key)?.let {
                    objectToStringConverter.fromString(it.value, ContentResponse::class.java)
                }
            }
        }.build()
        emitAll(resource.asFlow())
    }

    /** The tenants the server offers: loading, then the list or the error. */
    fun getTenants(): Flow<Resource<TenantListResponse>> = flow {
        emit(Resource.loading(null))
        emit(
            try {
                Resource.success(service.getTenants(TENANTS_PATH))
            } catch (e: Exception) {
                Resource.error(e, null)
            }
        )
    }

    /** Forgets all stored stories (also those kept in memory). */
    suspend fun clearArticleDetails() {
        inMemoryArticleDetailsStorage.clear()
        database.articleDetailDao().deleteArticles()
    }

    /** Empties every table: stored stories, pages, likes, reads, shares and votes. */
    suspend fun clearDatabase() {
        synchronized(memoryPages) { memoryPages.clear() }
        inMemoryArticleDetailsStorage.clear()
        database.articleDetailDao().deleteArticles()
        database.cacheDao().deleteAll()
        database.communityDao().deleteAll()
        database.contentRatingDao().deleteAll()
        database.articleLikesDao().deleteAll()
        database.articleStateDao().deleteAll()
        database.articleSharesDao().deleteAll()
    }

    /** The app's navigation (categories for the tabs and the menu): loading, then the list or the error. */
    fun getCategories(): Flow<Resource<CategoryListResponse>> = flow {
        emit(Resource.loading(null))
        emit(
            try {
                Resource.success(service.getCategories(CATEGORIES_PATH))
            } catch (e: Exception) {
                Resource.error(e, null)
            }
        )
    }

    companion object {
        const val TENANTS_PATH = "tenants"
        const val CATEGORIES_PATH = "categories"
    }
}
