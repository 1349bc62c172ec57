package ch.valneza.unity.disco.base.data.remote.network

import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A network call as a flow: loading, then the answer (success, also when it is null) or the
 * error it threw.
 */
abstract class SimpleNetworkBoundResource<T> {

    private var flow: Flow<Resource<T>>? = null

    protected abstract suspend fun createCallAsync(): T?

    fun build(): SimpleNetworkBoundResource<T> {
        flow = flow {
            emit(Resource.loading(null))
            val result = try {
                Resource.success(createCallAsync())
            } catch (e: Exception) {
                Resource.error(e, null)
            }
            emit(result)
        }
        return this
    }

    fun asFlow(): Flow<Resource<T>> =
        flow ?: throw IllegalStateException("build() was not called")
}
