/*
 * Detaches a listener from each given article identifier's list while holding the shared
 * update-state mutex, so removal cannot interleave with registration.
 */
package ch.valneza.unitysdk.data.repository

import kotlinx.coroutines.sync.withLock

internal suspend fun removeObserverBlock(
    listenersList: Set<String>,
    map: MutableMap<String, MutableList<ArticleActivityRepository.Listener>>,
    observer: ChannelListener,
) {
    val updateStateMutex =
        ArticleActivityRepository.UserActivityDataCoroutine.updateStateMutex
    updateStateMutex.withLock {
        listenersList.forEach { articleIdentifier: String ->
            val articleObserversList = map[articleIdentifier]
            // Identifiers with no list are skipped, and lists left empty stay in the map.
            if (articleObserversList != null) {
                articleObserversList.remove(observer)
            }
        }
    }
}
