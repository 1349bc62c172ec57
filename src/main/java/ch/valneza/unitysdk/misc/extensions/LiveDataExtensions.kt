package ch.valneza.unitysdk.misc.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * LiveData of the flow's values whose collection keeps running while the LiveData has no
 * observers (a plain liveData block would be cancelled after a timeout).
 */
fun <T> Flow<T>.asNonCancellingLiveData(
    context: CoroutineContext = EmptyCoroutineContext
): LiveData<T> = liveData(context, Long.MAX_VALUE) {
    collect { emit(it) }
}

/** As above, each value handed to [onEach], which emits what the LiveData shows. */
fun <T, R> Flow<T>.asNonCancellingLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    onEach: suspend LiveDataScope<R>.(T) -> Unit
): LiveData<R> = liveData(context, Long.MAX_VALUE) {
    collect { onEach(it) }
}
