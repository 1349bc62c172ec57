/*
 * Stores and reads cache rows in the database, each keyed by a string with its payload as
 * converter-made text. Callers save an object under a key, then read it back once, as a list, or
 * as a flow following that row; inline reified functions hand the concrete type T to the
 * converter.
 */
package ch.valneza.unitysdk.data.local.db.wrapper

import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.local.db.converter.fromString
import ch.valneza.unitysdk.data.local.db.model.CacheItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CacheDaoWrapper(
    val unityDatabase: UnityDatabase,
    val objectToStringConverter: ObjectToStringConverter
) {
    suspend inline fun <reified T : Any> getCachedObject(key: String): T? {
        return unityDatabase.cacheDao().get(key)?.run {
            objectToStringConverter.fromString<T>(value)
        }
    }

    /**
     * Lists are decoded as Array<T>, whose element type reified T makes known, then copied into a
     * List.
     */
    suspend inline fun <reified T : Any> getCachedList(key: String): List<T>? {
        return unityDatabase.cacheDao().get(key)?.run {
            objectToStringConverter.fromString<Array<T>>(value)?.toList()
        }
    }

    suspend inline fun <reified T : Any> getCachedObjectFlow(key: String): Flow<T?> {
        return unityDatabase.cacheDao().getFlow(key).map {
            objectToStringConverter.fromString<T>(it.value)
        }
    }

    suspend inline fun <reified T : Any> save(key: String, data: T) {
        unityDatabase.cacheDao().save(
            CacheItem(key, objectToStringConverter.toString(data))
        )
    }

    suspend fun delete(key: String) {
        unityDatabase.cacheDao().deleteByKey(key)
    }
}
