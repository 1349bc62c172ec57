package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

/** Inserts shared by the DAOs; an existing row with the same key is replaced. */
abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(items: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(items: T)

    /** Blocking insert, for callers outside coroutines. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertItem(item: T)
}
