/*
 * Subscribes one listener under each given article identifier, then emits callable's result once
 * at the start and again after each update signal, until the collector closes or the flow is
 * cancelled. Map edits hold the shared update-state mutex, and the finally block removes the
 * listener in a fresh scope.
 */
package ch.valneza.unitysdk.data.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.EmptyCoroutineContext

internal suspend fun ProducerScope<Any>.observeListenersBlock(
    listenersList: Set<String>,
    callable: suspend (Set<String>) -> Any,
    map: MutableMap<String, MutableList<ArticleActivityRepository.Listener>>
) {

    // Conflated, so updates that arrive while callable runs merge into one pending signal, and a
    // burst of updates causes only one recompute.
    val observerChannel = Channel<Unit>(Channel.CONFLATED)


    val updateStateMutex =
        ArticleActivityRepository.UserActivityDataCoroutine.updateStateMutex
    val observer = ChannelListener(observerChannel)
    listenersList.forEach { articleIdentifier: String ->
        updateStateMutex.withLock {
            val articleObserversList = map[articleIdentifier]
            if (articleObserversList == null) {
                map[articleIdentifier] = mutableListOf(observer)
            } else {
                articleObserversList.add(observer)
            }
        }
    }

    // Primes one signal so the first result is sent before any listener fires.
    observerChannel.trySend(Unit)
    try {
        for (ignored in observerChannel) {
            val result = callable(listenersList)
            send(result)
        }
    } catch (e: ClosedSendChannelException) {
        // The flow's collector is gone; stop observing quietly
    } finally {
        // Unregister in a separate scope so the removal still runs after cancellation
        CoroutineScope(EmptyCoroutineContext).launch {
            removeObserverBlock(listenersList, map, observer)
        }
    }
}
