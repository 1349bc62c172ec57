package ch.valneza.unity.disco.base.domain.events

/**
 * Something that hands events of type [T] to registered listeners, in the order they were added.
 */
interface EventsProvider<T> {

    val pageChangeListeners: List<(T) -> Unit>

    fun addListener(listener: (T) -> Unit) {
        (pageChangeListeners as? MutableList<(T) -> Unit>)?.add(listener)
    }

    fun removeListener(listener: (T) -> Unit) {
        (pageChangeListeners as? MutableList<(T) -> Unit>)?.remove(listener)
    }

    fun notifyListeners(event: T) {
        pageChangeListeners.toList().forEach { it(event) }
    }
}
