/*
 * Runs the listener-observing loop on the given coroutine context, or on the producer scope's own
 * context when none is passed.
 */
package ch.valneza.unitysdk.data.repository

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

private suspend fun ProducerScope<Any?>.channelFlowBlock(
	context: CoroutineContext?,
	listenersList: Set<String>,
	callable: suspend (Set<String>) -> Any,
	map: MutableMap<String, MutableList<ArticleActivityRepository.Listener>>
) = withContext(context ?: coroutineContext) {
	observeListenersBlock(listenersList, callable, map)
}
