/*
 * Loads data from the database, optionally refreshes it from the network, and publishes each stage
 * as a Resource on a state flow. Subclasses supply the load, call, parse and save steps. build
 * must run before asFlow, because build creates the flow that asFlow returns. The flow starts as
 * loading with no data. It then goes to success with the database data, or to loading while the
 * fetch runs and then to success or error.
 */
package ch.valneza.unitysdk.data.repository.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import java.io.IOException
import kotlin.coroutines.coroutineContext

abstract class NetworkBoundResource<ResultType, RequestType> {

    /**
     * Assigned only in build, so calling asFlow or setValue earlier throws an
     * uninitialized-property error.
     */
    private lateinit var confChannel: MutableStateFlow<Resource<ResultType?>>
    private val supervisorJob = SupervisorJob()

    open fun shouldReturnNetworkResultDirectly(): Boolean = false

    @Throws(IOException::class, JSONException::class)
    abstract fun processResponse(response: RequestType?): ResultType?

    abstract suspend fun saveCallResults(items: ResultType?)

    abstract fun shouldFetch(data: ResultType?): Boolean

    @Throws(IOException::class, JSONException::class)
    private suspend fun fetchFromNetwork(dbResult: ResultType?) {
        // Existing database data stays visible while loading; after saving, the database is read
        // again, so success carries the stored form rather than the parsed response.
        setValue(Resource.loading(dbResult))

        val response = createCallAsync()
        val items = processResponse(response)

        saveCallResults(items)

        val result = loadFromDb()
        setValue(Resource.success(result))
    }

    private suspend fun setValue(newValue: Resource<ResultType?>) {
        confChannel.value = newValue
    }

    @Throws(IOException::class)
    abstract suspend fun createCallAsync(): RequestType
    abstract suspend fun loadFromDb(): ResultType?

    fun asFlow(): Flow<Resource<ResultType?>> = confChannel

    suspend fun build(): NetworkBoundResource<ResultType, RequestType> {
        confChannel = MutableStateFlow(Resource.loading<ResultType?>(null))

        // build returns at once. The load runs with this object's supervisor job as its parent
        // instead of the caller's job.
        CoroutineScope(coroutineContext).launch(supervisorJob) {
            val result = loadFromDb()
            if (shouldFetch(result)) {
                try {
                    fetchFromNetwork(result)
                } catch (e: Exception) {
                    // Any exception from the call, parse or save ends as error, together with a
                    // fresh database read.
                    setValue(Resource.error(e, loadFromDb()))
                }
            } else {
                setValue(
                    Resource.success(result)
                )
            }
        }
        return this
    }
}
