package ch.valneza.unity.sdk.model.data

/** State of a network load of a paged list. */
data class NetworkState(
    val status: Status,
    val msg: String? = null
) {
    enum class Status { RUNNING, SUCCESS, FAILED }

    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(msg: String?) = NetworkState(Status.FAILED, msg)
    }
}
