package ch.valneza.unity.disco.base.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher background work runs on; tests pass their own. */
open class CoroutineDispatcherProvider(
    open val dispatcher: CoroutineDispatcher = Dispatchers.IO
)
