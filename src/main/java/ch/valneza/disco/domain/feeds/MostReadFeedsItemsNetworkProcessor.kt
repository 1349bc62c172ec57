package ch.valneza.disco.domain.feeds

import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoMostPopularHeader
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.model.FirebaseMostPopularConfig
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.remote.UnityService
import disco.app.core.domain.feeds.DataProvider
import javax.inject.Inject

/**
 * The most read articles ("most-popular"): a header and the first [collapsedCount] articles, or all
 * of them while the header is expanded ([expandedTypes], toggled by a click on the header).
 */
class MostReadFeedsItemsNetworkProcessor @Inject constructor(
    unityService: UnityService,
    dataProvider: DataProvider,
    private val firebaseConfigValues: FirebaseConfigValuesProvider,
    dispatchers: AppDispatchers
) : FeedPageNetworkProcessor(unityService, dataProvider, dispatchers) {

    /** Expanded state by most-popular type (element id); no entry is collapsed. */
    val expandedTypes: MutableMap<String, Boolean> = HashMap()

    // Remote config without "MostPopular" has no config object (the provider then throws).
    private val mostPopularConfig: FirebaseMostPopularConfig?
        get() = runCatching { firebaseConfigValues.getMostPopularConfig() }.getOrNull()

    private val collapsedCount: Int
        get() = mostPopularConfig?.count ?: DEFAULT_COUNT

    override fun typeIdentifier(): String = "most-popular"

    override fun defaultUrl(): String? = firebaseConfigValues.getMostPopularUrl()

    override fun createItems(elementId: String, data: List<UIArticleTeaserModel>): List<DiscoFeedItem> {
        val isExpanded = expandedTypes[elementId] == true
        val header = DiscoMostPopularHeader(
            mostPopularType = elementId,
            title = sectionItems[elementId]?.title ?: mostPopularConfig?.title,
            isExpanded = isExpanded
        )
        return listOf(header) + if (isExpanded) data else data.take(collapsedCount)
    }

    /**
     * Also redraws lists already shown (a header was toggled): the header and the articles below it
     * are replaced by the rows of the current state.
     */
    override fun applyData(list: MutableList<DiscoFeedItem>) {
        list.toList().forEach { item ->
            if (item is DiscoMostPopularHeader) {
                val data = synchronized(dataProvider) { dataProvider[item.mostPopularType] } ?: return@forEach
                val start = list.indexOf(item)
                val shown = data.map { it.id }.toSet()
                var end = start + 1
                while (end < list.size && (list[end] as? UIArticleTeaserModel)?.id in shown &&
                    list[end] is UIArticleTeaserModel
                ) end++
                list.subList(start, end).clear()
                list.addAll(start, createItems(item.mostPopularType, data))
            }
        }
        super.applyData(list)
    }

    companion object {
        const val DEFAULT_COUNT = 5
    }
}
