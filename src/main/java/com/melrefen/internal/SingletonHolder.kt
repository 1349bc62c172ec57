/*
 * Lazily builds one instance from the creator on the first getInstance call, using double-checked
 * locking under this holder's monitor; later arguments are ignored.
 */
package com.melrefen.internal

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping the creator frees whatever it captured; the !! above is reached only
                // once.
                creator = null
                created
            }
        }
    }
}
