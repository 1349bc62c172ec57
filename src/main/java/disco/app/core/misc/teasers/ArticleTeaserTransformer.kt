/*
 * Maps each loaded feed entry to a feed row by its runtime type in one pass, then walks the rows a
 * second time to flag runs of story-bundle teasers. Article teasers take their times from the
 * teaser first and from the DataProvider's loaded stories second. The provider's clock then drives
 * the relative time text and the updated mark. Ad-typed and element-typed teasers become ad rows
 * and stub rows, and a section gets a category only when it points to one.
 */
package disco.app.core.misc.teasers

import ch.valneza.disco.model.ArticleType
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoNativeAdTeaser
import ch.valneza.disco.model.DiscoStubElement
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.ExternalLinkTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser
import ch.valneza.unity.sdk.model.domain.SectionItem
import disco.app.core.domain.feeds.DataProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Turns the loaded feed (server teasers, sections, ads) into the rows the feed list binds.
 */
object ArticleTeaserTransformer {

    /** Feed elements whose data a processor loads on its own (newsletter, embed, most read, ...). */
    const val ELEMENT_TYPE = "element"
    /**
     * A teaser with this cell type is drawn without its image (isImageHidden).
     */
    const val NEWSTICKER_CELL = "newsticker"
    /**
     * Article teasers of this type become native ad rows, not teaser rows.
     */
    const val AD_TYPE = "ad"

    /**
     * One hour, 3,600,000 ms; an update older than this no longer shows the updated mark.
     */
    private const val UPDATED_MARK_MILLIS = 60 * 60 * 1000L

    /**
     * Rows in the feed's order; null entries are dropped. Story bundles are drawn as bundles only on
     * the front page, or everywhere when [showBundlesInAllSections].
     */
    fun transform(
        items: List<FeedItem?>,
        dataProvider: DataProvider,
        showBundlesInAllSections: Boolean
    ): List<DiscoFeedItem> {
        // Entries of a type not listed below also map to null, so they are dropped along with null
        // entries.
        val result = items.mapNotNull { item ->
            when (item) {
                null -> null
                is DiscoFeedItem -> item
                is NativeAdTeaser -> DiscoNativeAdTeaser(item)
                is SectionItem -> toSection(item)
                is ExternalLinkTeaser -> toTeaser(item)
                is ArticleTeaser ->
                    if (item.type == AD_TYPE) {
                        // The feed's rectangle and wideboard ad units take an ad row.
                        DiscoNativeAdTeaser(NativeAdTeaser(item.id.orEmpty(), item.category, item.correlator))
                    } else if (item.type == ELEMENT_TYPE && !item.id.isNullOrEmpty()) {
                        // The id is known to be non-empty from the check above; an element teaser
                        // with no id falls through to a normal teaser row.
                        DiscoStubElement(item.id!!)
                    } else {
                        toTeaser(item, dataProvider, showBundlesInAllSections)
                    }
                else -> null
            }
        }
        // Bundle flags are set only after the mapping, because they depend on each teaser's
        // neighbours in the finished row list.
        return markStoryBundles(result)
    }

    fun toTeaser(
        teaser: ArticleTeaser,
        dataProvider: DataProvider,
        showBundlesInAllSections: Boolean
    ): UIArticleTeaserModel {
        val content = teaser.content
        val settings = content?.settings
        // The clock is read once, so the time text and the updated mark are measured from the same
        // instant.
        val now = dataProvider.now()
        // The teaser's own times; a story loaded in this run knows them too.
        val published = DataProvider.parseTime(content?.published) ?: dataProvider.getPublishedTime(teaser.id)
        val updated = DataProvider.parseTime(content?.updated) ?: dataProvider.getUpdatedTime(teaser.id)
        // Bundles outside the front page are turned into plain articles here, before
        // markStoryBundles runs, so they never form a bundle run.
        val isFrontPage = teaser.requestCategoryId == DomainCategoryItem.FRONT_PAGE_ID
        var articleType = ArticleType.fromLayout(teaser.layout)
        if (articleType == ArticleType.StoryBundle && !showBundlesInAllSections && !isFrontPage) {
            articleType = ArticleType.Article
        }
        // Takes the variant named by the teaser's image key, or the default key when there is
        // none, and otherwise the first variant the map yields.
        val imageUrl = content?.image?.variants?.let { variants ->
            (variants[teaser.imageKey ?: DEFAULT_IMAGE_KEY] ?: variants.values.firstOrNull())?.src
        }
        val focusPoint = content?.image?.variants?.values?.firstOrNull()?.focusPoint
        val comments = teaser.community?.comments
        val lead = content?.lead
        // Lowercased so the brand checks ignore case; the second brand accepts two spellings.
        val tenant = teaser.tenant?.lowercase()
        val isDasMagazin = tenant == "dasmagazin"
        val isZuritipp = tenant == "zuritipp" || tenant == "zueritipp"
        return UIArticleTeaserModel(
            id = teaser.id,
            title = content?.title ?: teaser.title,
            lead = lead,
            keyword = content?.kickword?.name ?: content?.titleHeader,
            time = published?.let { formatTime(it, now) },
            comments = comments?.toString(),
            imageUrl = imageUrl,
            imageFocusPoint = focusPoint,
            imageColor = null,
            cellType = teaser.cellType,
            articleType = articleType,
            date = published,
            isImageHidden = teaser.cellType == NEWSTICKER_CELL,
            isFocus = teaser.layout.equals("focus", ignoreCase = true),
            isLeadVisible = !lead.isNullOrEmpty(),
            isCommentsVisible = settings?.commentingEnabled.toBoolean() && (comments ?: 0) > 0 &&
                    teaser.hideCommunityData != true,
            isVideoInContent = settings?.videoInContent.toBoolean(),
            isPremium = settings?.premium == true,
            isBreakingNews = settings?.breakingNews.toBoolean() || teaser.type == "breakingnews",
            isLiveVisible = settings?.live.toBoolean(),
            isRead = teaser.readAt != null,
            // Updated within the last hour, after it was published.
            isUpdatedAtVisible = updated != null && (published == null || updated > published) &&
                    now - updated in 0..UPDATED_MARK_MILLIS,
            isOpinion = settings?.opinion.toBoolean(),
            isBrandVisible = isDasMagazin || isZuritipp,
            isDasMagazinBrand = isDasMagazin,
            isZuritippBrand = isZuritipp,
            isSlideshow = teaser.type == "slideshows",
            isVideo = teaser.type == "videos" || !teaser.videoId.isNullOrEmpty(),
            teaser = teaser
        )
    }

    /**
     * External links carry no times, image or flags and need no DataProvider lookup.
     */
    private fun toTeaser(link: ExternalLinkTeaser) = UIArticleTeaserModel(
        id = link.id,
        title = link.content?.title,
        lead = link.content?.lead,
        keyword = link.content?.kickword?.name,
        cellType = link.cellType,
        isLeadVisible = !link.content?.lead.isNullOrEmpty()
    )

    /** Sections keep a teaser of their own kind so custom sections can be told apart later. */
    private fun toSection(section: SectionItem): UISectionItem {
        // A section without a teaser gets a synthetic one of type "section", whose id is the
        // section's pointer category id.
        val model = if (section.articleTeaser == null) {
            section.copy(articleTeaser = ArticleTeaser(id = section.pointerCategoryID, type = "section", subType = section.subtype))
        } else section
        // Only a section that points to a category gets a DomainCategoryItem; otherwise the
        // category is null.
        val category = section.pointerCategoryID?.let {
            DomainCategoryItem(categoryId = it, title = section.title, fullUrlPath = section.fullUrlPath, endpoint = section.url)
        }
        return UISectionItem(model, category)
    }

    /**
     * In a run of story-bundle teasers the first is the bundle's parent and the last closes the
     * bundle (it gets the larger bottom padding).
     */
    private fun markStoryBundles(items: List<DiscoFeedItem>): List<DiscoFeedItem> {
        val result = items.toMutableList()
        var index = 0
        while (index < result.size) {
            val item = result[index]
            if (item is UIArticleTeaserModel && item.articleType == ArticleType.StoryBundle) {
                var end = index
                while (end + 1 < result.size &&
                    (result[end + 1] as? UIArticleTeaserModel)?.articleType == ArticleType.StoryBundle
                ) end++
                result[index] = (result[index] as UIArticleTeaserModel).copy(isStoryBundleParent = true)
                // This reads result[end] after result[index] was replaced, so a lone bundle teaser
                // (end == index) keeps both flags. For example, bundle teasers at 2, 3 and 4 flag
                // 2 as parent and 4 as last, and the scan resumes at 5.
                result[end] = (result[end] as UIArticleTeaserModel).copy(isLastStoryBundle = true)
                index = end + 1
            } else {
                index++
            }
        }
        return result
    }

    /** "vor 5 Min." within the hour, the time of day within a day, otherwise the date. */
    private fun formatTime(time: Long, now: Long): String {
        val age = now - time
        return when {
            // For example, an age of 30 s gives 0 minutes, which is raised to "vor 1 Min."; an age
            // of 5 h gives the "HH:mm" time.
            age in 0 until TimeUnit.HOURS.toMillis(1) ->
                "vor ${maxOf(1, TimeUnit.MILLISECONDS.toMinutes(age))} Min."
            // A negative age (a time in the future) matches neither range and shows the full date.
            age in 0 until TimeUnit.DAYS.toMillis(1) ->
                SimpleDateFormat("HH:mm", Locale.GERMAN).format(Date(time))
            else -> SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(Date(time))
        }
    }

    /**
     * The image variant used when the teaser names no image key.
     */
    private const val DEFAULT_IMAGE_KEY = "400px"
}
