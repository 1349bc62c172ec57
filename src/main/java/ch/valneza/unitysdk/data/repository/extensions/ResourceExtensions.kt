package ch.valneza.unitysdk.data.repository.extensions

import ch.valneza.unitysdk.data.repository.util.Resource

/** The same resource (status and error kept) with its data transformed. */
fun <T, R> Resource<T>.map(transform: (T?) -> R?): Resource<R> =
    Resource(status, transform(data), error)
