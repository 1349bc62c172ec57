package ch.valneza.unitysdk.data.repository

import kotlinx.coroutines.channels.Channel

internal class ChannelListener(val observerChannel: Channel<Unit>) : ArticleActivityRepository.Listener {
    override fun onDataUpdate() {
        // trySend never suspends, so this can be called from non-suspending listener code.
        observerChannel.trySend(Unit)
    }
}
