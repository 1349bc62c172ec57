/*
 * Room type converters that map a nullable Instant to and from an epoch-millisecond Long column;
 * null passes through as null both ways.
 */
package ch.valneza.unitysdk.data.local.db.converter

import androidx.room.TypeConverter
import org.threeten.bp.Instant

/** Stores an Instant as epoch milliseconds. */
object InstantConverter {

    @TypeConverter
    @JvmStatic
    fun toEpochMilli(instant: Instant?): Long? = instant?.toEpochMilli()

    @TypeConverter
    @JvmStatic
    fun fromEpochMilli(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }
}
