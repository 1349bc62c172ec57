package ch.valneza.disco.domain.feeds

import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoStubElement
import ch.valneza.disco.model.UISectionItem
import ch.valneza.unitysdk.data.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Fills feed elements whose data comes from a request of its own (most read, newest articles,
 * embedded feeds, newsletters). The feed shows a [DiscoStubElement] (or a custom section) whose id
 * contains [typeIdentifier]; [loadData] fetches the data once and keeps it in [dataProvider] by
 * element id, then calls [onDataLoaded]; [insertData] and [applyData] put the element's rows in
 * place of its stub. Callers lock [dataProvider] while they look at it.
 */
abstract class FeedsItemNetworkProcessor<T : Any>(
    private val dispatchers: AppDispatchers
) {

    /** Loaded data by element id. */
    val dataProvider: MutableMap<String, T> = HashMap()

    /** The custom sections of the feed by their type identifier; their url says what to load. */
    val sectionItems: MutableMap<String, UISectionItem> = HashMap()

    /** Called on the main thread with the element id after its data was stored. */
    var onDataLoaded: ((String) -> Unit)? = null

    private val loading = HashSet<String>()
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.main)

    abstract fun typeIdentifier(): String

    /** Fetches the data of the element; null when there is nothing to show. Runs on the IO dispatcher. */
    protected abstract suspend fun fetch(elementId: String): T?

    /** The rows that stand for the element. */
    protected abstract fun createItems(elementId: String, data: T): List<DiscoFeedItem>

    /** Requests the element's data unless a request for it is already running. */
    fun loadData(elementId: String) {
        synchronized(loading) {
            if (!loading.add(elementId)) return
        }
        scope.launch {
            val data = try {
                withContext(dispatchers.io) { fetch(elementId) }
            } catch (e: Exception) {
                Timber.w(e, "Feed element %s not loaded", elementId)
                null
            }
            synchronized(loading) { loading.remove(elementId) }
            if (data != null) {
                synchronized(dataProvider) { dataProvider[elementId] = data }
                onDataLoaded?.invoke(elementId)
            }
        }
    }

    /**
     * Puts the rows of [elementId] into [list]: in place of its stub, or below the section at
     * [index]. Without data yet, a section gets a stub below it, which the feed's next pass
     * loads.
     */
    open fun insertData(index: Int, elementId: String, list: MutableList<DiscoFeedItem>) {
        val stubIndex = findStub(index, elementId, list)
        // The section's own place: earlier insertions may have moved it away from index.
        val sectionIndex = sectionItems[elementId]
            ?.let { section -> list.indexOfFirst { it === section } }
            ?.takeIf { it >= 0 } ?: index
        val data = dataProvider[elementId]
        if (data == null) {
            if (stubIndex < 0 && sectionIndex in list.indices) {
                list.add(sectionIndex + 1, DiscoStubElement(elementId))
            }
            return
        }
        val items = createItems(elementId, data)
        if (stubIndex >= 0) {
            list.removeAt(stubIndex)
            list.addAll(stubIndex, items)
        } else if (sectionIndex in list.indices) {
            list.addAll(sectionIndex + 1, items)
        }
    }

    /** Puts the loaded rows in place of every stub of this processor whose data is there. */
    open fun applyData(list: MutableList<DiscoFeedItem>) {
        list.toList().forEach { item ->
            if (item is DiscoStubElement && item.elementId.contains(typeIdentifier())) {
                synchronized(dataProvider) {
                    if (dataProvider.containsKey(item.elementId)) {
                        insertData(list.indexOf(item), item.elementId, list)
                    }
                }
            }
        }
    }

    /** The stub of the element: at [index] when it is there, else its first place in the list. */
    private fun findStub(index: Int, elementId: String, list: List<DiscoFeedItem>): Int {
        val at = list.getOrNull(index)
        if (at is DiscoStubElement && at.elementId == elementId) return index
        return list.indexOfFirst { it is DiscoStubElement && it.elementId == elementId }
    }

    /** The url of the custom section of the element, if the feed has one. */
    protected fun sectionUrl(elementId: String): String? =
        (sectionItems[elementId] ?: sectionItems.entries.firstOrNull { elementId.contains(it.key) }?.value)
            ?.sectionModel?.url
}
