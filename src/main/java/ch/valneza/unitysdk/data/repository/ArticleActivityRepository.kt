/*
 * Keeps in-memory lists of article likes, read states and shares in step with their Room tables,
 * and tells per-article listeners when an entry changes. On construction a Main-dispatcher scope
 * loads the three lists. Each mutation launches on that scope, holds repositoryMutex while it
 * updates the list and the database, and then calls updateState for the affected id. Flows built
 * by createFlow register a listener under every requested id, emit the current filtered data at
 * once and again after each notification, and unregister when collection ends.
 */
package ch.valneza.unitysdk.data.repository

import androidx.room.withTransaction

import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao
import ch.valneza.unitysdk.data.local.db.model.ArticleLike
import ch.valneza.unitysdk.data.local.db.model.ArticleShare
import ch.valneza.unitysdk.data.local.db.model.ArticleState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

import org.threeten.bp.Instant

class ArticleActivityRepository(
    internal val articleLikesDao: ArticleLikesDao,
    internal val articleStateDao: ArticleStateDao,
    internal val articleSharesDao: ArticleSharesDao,
    private val db: UnityDatabase
) {

    /**
     * Carries no payload, so a receiver must query the repository again to see the new data.
     */
    interface Listener {
        fun onDataUpdate()
    }

    /**
     * Chooses which listener map updateState notifies.
     */
    enum class UserActivityType { LIKE, READ, SHARE }

    /**
     * These lists are replaced wholesale when loading finishes, so reads made before then see
     * empty lists.
     */
    internal var articleLikes = mutableListOf<ArticleLike>()
    internal var articleState = mutableListOf<ArticleState>()
    internal var articleShares = mutableListOf<ArticleShare>()
    private val repositoryMutex = Mutex()

    /**
     * Keyed by article id. One listener can sit under several ids, and each map is locked on
     * itself.
     */
    private val sharesListener: MutableMap<String, MutableList<Listener>> = mutableMapOf()
    private val likeListeners: MutableMap<String, MutableList<Listener>> = mutableMapOf()
    private val stateListeners: MutableMap<String, MutableList<Listener>> = mutableMapOf()

    /**
     * Mutations take the same repositoryMutex, so none of them can interleave with this load.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main).also {
        it.launch {
            // prime the cache from database
            repositoryMutex.withLock {
            articleLikes = articleLikesDao.getLikes().toMutableList()
            articleShares = articleSharesDao.getShares().toMutableList()
            articleState = articleStateDao.get().toMutableList()
            }
        }
    }

    private fun getLikes(ids: Set<String>) = synchronized(articleLikes) {
        articleLikes.filter { ids.contains(it.id) }
    }

    private fun getStates(ids: Set<String>) = synchronized(articleState) {
        articleState.filter { ids.contains(it.id) }
    }

    /**
     * An existing entry keeps its identity and only its likeActivityId changes. For example, a
     * cached like with id "a" and activity null becomes activity "x" in place. An id that is not
     * cached is appended.
     */
    internal fun updateLikeInLocalList(like: ArticleLike) = synchronized(articleLikes) {
        // if the id is in the local list update it! else add it
        val localLike = articleLikes.firstOrNull { like.id == it.id }
        if (localLike != null) {
            localLike.likeActivityId = like.likeActivityId
        } else {
            articleLikes.add(like)
        }
    }

    /**
     * The listener list is copied under the map lock and invoked after the lock is released. A
     * listener that registers or removes itself therefore never changes the list being iterated.
     * An id with no listeners does nothing.
     */
    private fun updateState(id: String, type: UserActivityType) = when (type) {
        UserActivityType.LIKE -> likeListeners
        UserActivityType.READ -> stateListeners
        UserActivityType.SHARE -> sharesListener
    }.let { map -> synchronized(map) { map[id]?.toList() } }?.forEach { listener ->
        listener.onDataUpdate()
    }

    /**
     * Returns the live list itself, so callers see later changes to it.
     */
    fun getAllStates() = synchronized(articleState) { articleState }
    fun getArticleState(id: String) = synchronized(articleState) {
        articleState.firstOrNull { id == it.id }
    }

    /**
     * Emits the states for these ids now and again after every READ update to any one of them.
     */
    fun getArticleState(
        ids: Set<String>,
        parentContext: CoroutineContext? = null
    ) = UserActivityDataCoroutine.createFlow(
        stateListeners, ids,
        parentContext, { getStates(it) }
    )

    /**
     * Each half is a separate snapshot taken under its own lock, so the pair is not read
     * atomically.
     */
    fun getLikeStates(ids: Set<String>) = Pair(getLikes(ids), getStates(ids))
    fun getLikedArticle(id: String) = synchronized(articleLikes) {
        articleLikes.firstOrNull { id == it.id }
    }

    fun getLikesFlow(ids: Set<String>, parentContext: CoroutineContext? = null) =
        UserActivityDataCoroutine.createFlow(likeListeners, ids, parentContext, { getLikes(it) })

    /**
     * Both flows inherit the caller's context. The pair is first emitted once each flow has
     * produced a value, then again whenever either one emits.
     */
    suspend fun getLikeStatePair(ids: Set<String>) = getLikesFlow(ids, coroutineContext).combine(
        getArticleState(ids, coroutineContext),
        transform = { articleLikes: List<ArticleLike>, articleStates: List<ArticleState> ->
            return@combine Pair(articleLikes, articleStates)
        })

    fun getShares(ids: Set<String>) = synchronized(articleShares) {
        articleShares.filter { ids.contains(it.id) }
    }

    /**
     * With no parentContext given, each update's send runs in the channelFlow's own scope with no
     * extra context.
     */
    fun getSharesFlow(ids: Set<String>) =
        UserActivityDataCoroutine.createFlow(sharesListener, ids, callable = { getShares(it) })

    fun onArticleRead(id: String) {
        // The timestamp is taken at call time, not when the launched coroutine runs.
        val state = ArticleState(id, Instant.now())
        coroutineScope.launch {
            repositoryMutex.withLock {
            db.withTransaction {
                synchronized(articleState) {
                    // Removing first keeps at most one state per id in the cache.
                    articleState.removeAll { it.id == id }
                    articleState.add(state)
                }
                articleStateDao.insert(state)
            }}
            updateState(id, UserActivityType.READ)
        }
    }

    fun onDislike(id: String) {
        coroutineScope.launch {
            repositoryMutex.withLock {
            // The cache entry is dropped before the database delete runs.
            synchronized(articleLikes) {
                articleLikes.removeAll { it.id == id }
            }
            db.withTransaction {
                articleLikesDao.delete(id)
            }}
            updateState(id, UserActivityType.LIKE)
        }
    }

    fun onLike(id: String, activityId: String?) {
        coroutineScope.launch {
            repositoryMutex.withLock {
            // A cached like is copied with the new activityId, which keeps its other fields.
            // Otherwise a fresh like is built.
            val articleLike = this@ArticleActivityRepository.getLikedArticle(id)?.copy(likeActivityId = activityId) ?: ArticleLike(id, activityId)
            db.withTransaction {
                articleLikesDao.insert(articleLike)
                updateLikeInLocalList(articleLike)
            }}
            updateState(id, UserActivityType.LIKE)
        }
    }

    fun onShare(id: String) {
        val share = ArticleShare(id, Instant.now())
        coroutineScope.launch {
            repositoryMutex.withLock {
            db.withTransaction {
                synchronized(articleShares) {
                    articleShares.removeAll { it.id == id }
                    articleShares.add(share)
                }
                articleSharesDao.insert(share)
            }}
            updateState(id, UserActivityType.SHARE)
        }
    }

    fun removeArticleReadFlag(id: String?) {
        // A null or empty id returns without touching the cache or the database.
        if (id.isNullOrEmpty()) return
        coroutineScope.launch {
            repositoryMutex.withLock {
            synchronized(articleState) {
                articleState.removeAll { it.id == id }
            }
            db.withTransaction {
                articleStateDao.delete(id)
            }}
            updateState(id, UserActivityType.READ)
        }
    }

    class UserActivityDataCoroutine private constructor() {
        companion object {

            /**
             * Shared by every flow from every repository instance. It serializes each listener's
             * registration together with its first emission.
             */
            internal val updateStateMutex = Mutex()

            fun <R> createFlow(
                map: MutableMap<String, MutableList<Listener>>,
                listenersList: Set<String>,
                parentContext: CoroutineContext? = null,
                callable: suspend (Set<String>) -> R
            ): Flow<R> {
                return channelFlow {
                    var l: Listener? = null
                    try {
                        updateStateMutex.withLock {
                            // re-emit the current data for the ids whenever one of them changes
                            val listener = object : Listener {
                                override fun onDataUpdate() {
                                    // Removing Job from parentContext keeps the sending coroutine
                                    // a child of the producer scope, while other elements such as
                                    // the dispatcher still apply. Each update launches its own
                                    // send.
                                    launch(parentContext?.minusKey(Job) ?: EmptyCoroutineContext) {
                                        send(callable(listenersList))
                                    }
                                }
                            }
                            // The same listener object is added under every requested id. A
                            // missing list is created on demand.
                            synchronized(map) {
                            listenersList.forEach { stateId ->
                                val currentListeners = map[stateId] ?: mutableListOf()
                                currentListeners.add(listener)
                                map[stateId] = currentListeners
                            }
                            }
                            // l is set only after registration, so the cleanup below removes only
                            // a listener that was actually added.
                            l = listener
                            // The initial emission happens under updateStateMutex, before any
                            // update-triggered send can compete with it.
                            send(callable(listenersList))
                        }
                        // Suspends until the collector cancels or closes the flow. Cancellation
                        // then runs the finally block.
                        awaitClose { /* nothing to close */ }
                    } finally {
                        l?.let { listener ->
                            // remove current listener from all keys referenced in the listener
                            synchronized(map) {
                            // Only ids still present in the map are touched. Emptied lists remain
                            // in the map.
                            map.keys
                                .intersect(listenersList)
                                .forEach { map[it]?.remove(listener) }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val MAX_LIKE_SIZE = 1000
        private const val MAX_READ_SIZE = 250
        private const val MAX_SHARES_SIZE = 1000
    }

}
