/*
 * Wraps a value with a status and an optional throwable. Only the error factory sets the
 * throwable, and an error can still carry data.
 */
package ch.valneza.unitysdk.data.repository.util

data class Resource<out T>(val status: Status, val data: T?, val error: Throwable?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {
        fun <T> error(error: Throwable, data: T?): Resource<T> =
            Resource(Status.ERROR, data, error)

        fun <T> loading(data: T?): Resource<T> =
            Resource(Status.LOADING, data, null)

        fun <T> success(data: T?): Resource<T> =
            Resource(Status.SUCCESS, data, null)
    }
}
