package ch.valneza.unity.disco.base.misc.helpers

/** Answer of an asynchronous call: a result or an error. */
interface UniversalCallback<T> {

    fun onResult(result: T)

    fun onError() {}
}
