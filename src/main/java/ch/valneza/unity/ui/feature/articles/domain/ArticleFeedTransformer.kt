/*
 * Turns raw article lists into feed lists. The steps depend on the tenant group in the target
 * config: the PROMETHEUS group takes one path and every other group takes the "Disco" path. Both
 * paths walk the items in order, keep track of the current section and an article count, and
 * insert ad items along the way. Crass ad items are repositioned or given unit ids from the
 * Firebase config. The firstPage flag is shared state that each transform call overwrites, and
 * each item returned by transform is stamped with the transformer's creation time. Incentive
 * teasers are later grouped into SectionContent blocks by groupCategory.
 */
package ch.valneza.unity.ui.feature.articles.domain

import android.net.Uri

import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.firebase.CrassAdsUnit
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.SectionContent
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unity.ui.base.FeedAdTransformer
import ch.valneza.unity.ui.base.FeedTransformer
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.feature.ads.UnityAdViewModel
import ch.valneza.unity.ui.feature.articles.misc.ArticleUtils
import ch.valneza.unity.ui.feature.articles.model.ArticlesLoadingParameters
import ch.valneza.unity.ui.misc.extensions.model.getCrassTeaserPos
import ch.valneza.unity.ui.misc.extensions.model.getDeepLinkTeaserAction
import ch.valneza.unity.ui.misc.extensions.model.isCrassAd
import ch.valneza.unity.ui.misc.extensions.model.setCellsType
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider

/**
 * Open so that a subclass can supply a different adTransformer; the config objects are only read,
 * never changed here.
 */
open class ArticleFeedTransformer(
    private val unityTargetConfig: UnityTargetConfig,
    private val fbConfigValuesProvider: UnityFBConfigValuesProvider
) : FeedTransformer {

    /**
     * Overwritten at the start of each transform call, from whether the call starts at offset 0;
     * it is then passed to the ad transformer.
     */
    private var firstPage = true
    /**
     * Taken once, when the transformer is constructed, so every item from every transform call on
     * this instance gets the same time.
     */
    private var transformCreateTime = System.currentTimeMillis()

    /**
     * Used only by the PROMETHEUS path; being lazy, it is never built for other tenant groups.
     */
    open val adTransformer: FeedAdTransformer by lazy {
        PrometheusAdTransformer()
    }

    /**
     * Only PROMETHEUS feeds get incentive grouping; other groups keep the FeedTransformer default.
     */
    override fun groupCategory(posts: List<FeedItem>): List<FeedItem> {
        return when (unityTargetConfig.unityTenantsGroup) {
            UnityTenantsGroup.PROMETHEUS -> groupPromIncentivesCategories(posts)
            else -> super.groupCategory(posts)
        }
    }

    override fun transform(
        parameters: ArticlesLoadingParameters,
        start: Int,
        posts: List<ArticleItem>
    ): List<ArticleItem> {
        val transformedItems: List<ArticleItem> =
            when (unityTargetConfig.unityTenantsGroup) {
                UnityTenantsGroup.PROMETHEUS -> handlePostsForPrometheus(
                    start,
                    posts,
                    parameters
                )

                else -> handlePostsForDisco(start, posts, parameters)
            }
        //set transform time
        transformedItems.forEach {
            // Every item, including inserted ad items, gets the instance creation time rather than
            // the time of this call.
            it.transformTime = transformCreateTime
        }
        return transformedItems
    }

    override fun setCellsType(
        list: Collection<FeedItem>,
        parameters: ArticlesLoadingParameters?
    ) {
        // A missing parameters object is treated as a phone layout.
        list.setCellsType(parameters?.isTablet ?: false)
    }

    /**
     * Runs each item through ad-placeholder handling, style conversion, type filtering and ad
     * insertion, in that order. It then moves crass ads within their sections and lets
     * InsertSectionTransformer insert its sections.
     */
    private fun handlePostsForPrometheus(
        itemCount: Int,
        items: List<ArticleItem>,
        initialParams: ArticlesLoadingParameters
    ): List<ArticleItem> {
        val transformedItems = mutableListOf<ArticleItem>()
        // itemCount is the start offset of this page, so only a call with offset 0 counts as the
        // first page.
        firstPage = itemCount == 0

        val deeplinkSectionWhitelist = fbConfigValuesProvider.deeplinkWhitelist
        val videoConfig = fbConfigValuesProvider.videoConfig
        // With no video config, the class constant serves both as the style to detect and as the
        // style applied.
        val nowStyleString = videoConfig?.nowStyleString ?: STYLE_FULLFORMAT_NO_INTERACTION

        // Custom "contentSlider" items are kept only when a most-consumed articles URL is
        // configured.
        fun isMostConsumed(item: ArticleItem): Boolean {
            //most consumed logic
            return item.identifier?.startsWith("contentSlider") == true &&
                    fbConfigValuesProvider.apiEndpointsModel?.mostConsumedArticlesUrl.isNullOrEmpty()
                        .not()
        }

        // Custom "userStacks" items are kept only when an album stacks endpoint is configured.
        fun isUserStack(item: ArticleItem): Boolean {
            //user stacks articles logic
            return item.identifier?.startsWith("userStacks") == true &&
                    fbConfigValuesProvider.apiEndpointsModel?.albumStacks.isNullOrEmpty().not()
        }

        // currentSection follows every section, while firstSectionWithMediumAd follows only
        // sections with a visible title; those titled sections also reset the article and ad
        // counters.
        var currentSection: ArticleItem? = null
        var firstSectionWithMediumAd: ArticleItem? = null
        var mediumPos = 0
        var articleCount = 0

        for (index in items.indices) {
            val item = items[index]
            // store  basics
            if (item.isSection) {
                currentSection = item
            }

            if (item.isSection && item.showTitle.toBoolean()) {
                firstSectionWithMediumAd = item
                articleCount = 0 //first position after title
                mediumPos = 0
            }

            // This placeholder position is later passed to insertAdsIfNeeded as lastAdPos. The
            // value that call returns becomes mediumPos, which the next item's placeholder call
            // receives, so ad positions chain from item to item.
            val adFeedPlaceholderPos = adTransformer.processAdFeedPlaceholder(
                item = item,
                adPath = initialParams.adPath,
                category = initialParams.url,
                lastSection = firstSectionWithMediumAd,
                lastAdPos = mediumPos
            )

            // convertTypeOfItemIfNeeded
            item.convertTypeIfNeeded()
            // convertStyleOfItemIfNeeded
            item.convertStyleIfNeeded(currentSection, nowStyleString)

            //check if valid type
            run itemHandling@{
                // Items pass if they are a valid type, a type the section inserter handles, or an
                // incentives layout. Any other item is dropped unless it is a qualifying custom
                // item.
                if (ArticleUtils.isValidType(item) ||
                    InsertSectionTransformer.canHandle(item) ||
                    item.layout == "incentives"
                ) {
                    //process slider type items
                    val actionDeepLink = item.getDeepLinkTeaserAction(
                        unityTargetConfig.unityUIConfig.cmdDeepLinkHost
                    )
                    // A slider whose content URL is empty does not return early; it falls through
                    // to the whitelist filter below.
                    if (actionDeepLink == "slider" || item.type == "slider") {
                        if (item.content?.url.isNullOrEmpty().not()) {
                            //parse deeplink
                            val uri = Uri.parse(item.content?.url)
                            item.apply {
                                type = "slider"
                                // For example, a content URL ending in "?category=12" gives
                                // pointerCategoryID "12"; with no category parameter the value is
                                // null.
                                pointerCategoryID = uri.getQueryParameter("category")
                            }
                            transformedItems.add(item)
                            // Sliders skip the deeplink whitelist check and go straight into the
                            // output.
                            return@itemHandling
                        }
                    }
                    //apply deeplink filtering if needed
                    if (deeplinkSectionWhitelist?.enabled == true && !actionDeepLink.isNullOrEmpty()) {
                        // Once the whitelist is enabled, an item with a deeplink is kept only if
                        // that deeplink is listed; items without a deeplink are always kept.
                        if (deeplinkSectionWhitelist.deeplinks?.contains(actionDeepLink) == true) {
                            transformedItems.add(item)
                        }
                    } else {
                        transformedItems.add(item)
                    }
                } else if (item.type == "custom") {
                    // Qualifying custom items are turned into sliders, so the article count below
                    // does not count them.
                    if (isMostConsumed(item) || isUserStack(item)) {
                        item.type = "slider"
                        transformedItems.add(item)
                    }
                }
            }
            //cal number of articles for ads
            if (!item.isSection && item.type != "ad" && item.type != "slider" && item.type != "slideshows" && item.type != "incentives") {
                articleCount++
            }

            //ad insertion if needed
            mediumPos = adTransformer.insertAdsIfNeeded(
                firstPage = firstPage,
                items = transformedItems,
                adPath = initialParams.adPath,
                category = initialParams.url,
                lastSection = firstSectionWithMediumAd,
                lastAdPos = adFeedPlaceholderPos,
                countOfArticlesInSection = articleCount
            )
        }
        //Insert sections if needed
        val postProcessedItems =
            InsertSectionTransformer.transform(processCrassPositionsForPrometheus(transformedItems))
        // Crass ads are moved inside their sections first; only after that are sections inserted.
        return postProcessedItems
    }

    /**
     * Puts a medium rectangle ad at the end of each section that precedes a titled section. It
     * also adds one wideboard ad, but only on a first load, and turns app-available ad items into
     * crass ads. It does not use the ad transformer.
     */
    private fun handlePostsForDisco(
        itemCount: Int,
        items: List<ArticleItem>,
        initialParams: ArticlesLoadingParameters
    ): List<ArticleItem> {
        val transformedItems = mutableListOf<ArticleItem>()

        var addedMediumAd = false
        var addedWideboardAd = false
        var currentSection: ArticleItem? = null
        var firstSectionWithMediumAd: ArticleItem? = null
        // Set for consistency with the other path, but this method does not read firstPage itself.
        firstPage = itemCount == 0

        var articleCount = 0
        var mediumPos = 0
        // Counts the crass ads placed on this page; each one gets its unit id from this running
        // number.
        var lastArticlePos = 0

        val crassAdsUnit = fbConfigValuesProvider.crassAdUnitConfig

        items.forEachIndexed { _, item ->
            // store  basics
            if (item.isSection) {
                currentSection = item
            }

            // A titled section closes the previous section, which gets a rectangle ad unless it
            // has no URL path or is custom. For example, with sections S1 and S2 both titled, the
            // ad goes just before S2 and uses S1's mediumPos.
            if (item.isSection && item.showTitle.toBoolean()) {
                //  insert ad at the end of the previous section
                if (firstSectionWithMediumAd?.fullUrlPath.isNullOrEmpty().not() &&
                    firstSectionWithMediumAd?.subtype != "custom"
                ) {
                    transformedItems.add(
                        createAdsItem(
                            initialParams.adPath,
                            initialParams.url,
                            firstSectionWithMediumAd,
                            mediumPos
                        )
                    )
                    addedMediumAd = true
                }
                // Ad positions count from the start of each titled section.
                mediumPos = 0 //first position after title
            }
            if (item.isSection) {
                // Unlike the PROMETHEUS path, this tracks every section, titled or not, so the
                // end-of-section check above looks at the section just before.
                firstSectionWithMediumAd = item
            }

            // Because this check runs before the current item is counted, the wideboard lands
            // before the third counted article. With articles A, B and C, it is inserted between B
            // and C. Any later page, which has previously loaded items, gets none.
            val isAllowWideboardAd: Boolean =
                articleCount > 1 && !addedWideboardAd && initialParams.previouslyLoadedItemsList.isEmpty()

            if (isAllowWideboardAd) {
                transformedItems.add(
                    createAdsItem(
                        initialParams.adPath,
                        initialParams.url,
                        firstSectionWithMediumAd,
                        mediumPos,
                        true
                    )
                )
                mediumPos++
                addedWideboardAd = true
            }
            // Crass ad items are added to the output here, before the type filter below runs.
            lastArticlePos = processCrassAdDisco(
                item,
                initialParams.adPath,
                initialParams.url,
                initialParams.categoryId,
                lastArticlePos,
                transformedItems,
                currentSection?.pointerCategoryID,
                crassAdsUnit
            )

            // convertStyleOfItemIfNeeded
            item.convertStyleIfNeeded(currentSection)

            //check if valid type
            if (ArticleUtils.isValidTypeDisco(item)) {
                //cal number of articles for ads
                if (item.type != "ad" && (item.type == "articles" || item.type == "tickers" || item.type == "links" || item.type == "breakingnews")) {
                    articleCount++
                }
                // Counting happens before the type conversion, so the count sees the original
                // type.
                item.convertTypeIfNeeded()
                transformedItems.add(item)
            }
        }
        // If no section triggered a medium ad, a first load still gets one at the end, at fixed
        // position 1.
        if (addedMediumAd.not() && initialParams.previouslyLoadedItemsList.isEmpty()) {
            transformedItems.add(
                createAdsItem(
                    initialParams.adPath,
                    initialParams.url,
                    firstSectionWithMediumAd,
                    1
                )
            )
        }
        return transformedItems
    }

    /**
     * A titled incentives section is kept, followed by its first incentive teaser. The later
     * incentive teasers of that section are collected and inserted as one SectionContent right
     * after that first teaser. Pending teasers are flushed whenever a new section, a non-teaser
     * item or the end of the list is reached.
     */
    private fun groupPromIncentivesCategories(items: List<FeedItem>): List<FeedItem> {
        if (items.isEmpty()) return items

        val result = mutableListOf<FeedItem>()
        // Int.MIN_VALUE means no pending insert position, so addIncentiveItems appends instead of
        // inserting.
        var incentivesStartingIndex = Int.MIN_VALUE
        var incentivesList: MutableList<ArticleTeaser>? = null
        var incentiveSectionFound = false
        for (i in 0 until items.size) {
            val it = items[i]

            when (it) {
                is SectionItem -> {
                    // Flush the previous section's collected teasers before starting a new
                    // section.
                    incentivesStartingIndex = addIncentiveItems(incentivesList, result, incentivesStartingIndex)
                    if (it.articleTeaser?.layout == "incentives") {
                        if (it.showTitle) {
                            result.add(it)
                        }
                        // Points one past the first incentive teaser, which comes next. With 3
                        // items already in the result and a titled section added, the index is 5:
                        // the teaser goes to 4 and the grouped block to 5.
                        incentivesStartingIndex = result.size + 1
                        incentivesList = mutableListOf()
                        incentiveSectionFound = false
                    } else {
                        result.add(it)
                        incentivesList = null
                    }
                }
                is ArticleTeaser -> {
                    incentivesList?.let { unwrappedIncentivesList ->
                        if (it.layout == "incentives") {
                            // The first incentive teaser is added directly; only the ones after it
                            // are grouped.
                            if (incentiveSectionFound) {
                                unwrappedIncentivesList.add(it)
                            } else {
                                result.add(it)
                                incentiveSectionFound = true
                            }
                        } else {
                            result.add(it)
                        }
                    } ?: result.add(it)
                }
                else -> {
                    incentivesStartingIndex = addIncentiveItems(incentivesList, result, incentivesStartingIndex)
                    result.add(it)
                    incentivesList = null
                }
            }
        }
        // Flush teasers still pending at the end; the returned sentinel is not needed here.
        addIncentiveItems(incentivesList, result, incentivesStartingIndex)
        return result
    }

    /**
     * A non-empty list implies its section's first incentive teaser was already appended, so a
     * positive position is within the list's bounds.
     */
    private fun addIncentiveItems(
        incentivesList: List<ArticleTeaser>?,
        result: MutableList<FeedItem>,
        incentivesPosition: Int
    ): Int {
        if (incentivesList.isNullOrEmpty()) return incentivesPosition
        if (incentivesPosition > 0) {
            result.add(incentivesPosition, SectionContent(type = "incentives", items = incentivesList))
        } else {
            result.add(SectionContent(type = "incentives", items = incentivesList))
        }
        // Returns the sentinel so the same list is never inserted twice.
        return Int.MIN_VALUE
    }

    /**
     * Every item, the section itself included, takes the layout of the current section. Items that
     * already use the now style get that style's content style, which is the class constant.
     */
    private fun ArticleItem.convertStyleIfNeeded(
        section: ArticleItem?,
        nowStyleString: String? = null
    ) {
        // convert style of this item to section style if needed
        section?.let { sec ->
            layout = sec.layout
        }
        // if any now item – change layout:
        if (nowStyleString != null && hasStyle(nowStyleString)) {
            // This only takes effect when content is non-null.
            content?.styles =
                ArticleContent.Style(STYLE_FULLFORMAT_NO_INTERACTION)
        }
    }

    // no type conversion is currently applied
    private fun ArticleItem.convertTypeIfNeeded() {}

    /**
     * Moves each crass ad to the teaser position it requests within its own section, counted from
     * the section header. It works on the list in place and returns the same list.
     */
    private fun processCrassPositionsForPrometheus(srcTeasers: MutableList<ArticleItem>): MutableList<ArticleItem> {
        srcTeasers.apply {
            //if size = 0 adding won't take place.
            for (iter in indices) {
                val item = get(iter)
                val tenantsGroupConfig = unityTargetConfig.unityTenantsGroup
                if (item.isCrassAd(tenantsGroupConfig)) {
                    // A crass ad with no teaser position stays where it is.
                    val teasersIndex = item.getCrassTeaserPos(tenantsGroupConfig) ?: continue
                    //ads index
                    val desiredIdx = teasersIndex - 1
                    var sectionStartPos = size - 1
                    // Finds the nearest section above the ad; without one, index 0 is used as the
                    // section start.
                    run findingSectionStart@{
                        val prevIter = iter - 1
                        for (j in prevIter downTo 0) {
                            if (get(j).isSection) {
                                sectionStartPos = j
                                return@findingSectionStart
                            }
                        }
                        sectionStartPos = 0
                    }
                    // Finds the nearest section below the ad; without one, the last index is used.
                    var sectionEndPos = size - 1
                    val nextIter = iter + 1
                    run findingSectionEnd@{
                        for (j2 in nextIter until size) {
                            if (get(j2).isSection) {
                                sectionEndPos = j2
                                return@findingSectionEnd
                            }
                        }
                        sectionEndPos = size - 1
                    }
                    //find medium pos
                    if (sectionStartPos + desiredIdx + 1 < sectionEndPos) {
                        var mediumPos = 0
                        for (i in sectionStartPos + 1 until sectionStartPos + desiredIdx + 1) {
                            if (get(i).type == "ad") {
                                mediumPos += 1
                            }
                        }
                        // Ads that already sit between the section start and the target shift the
                        // target down. For example, a section at 0 with teaser position 3 targets
                        // index 3; one ad at index 1 or 2 makes it index 4.
                        val adDestIndex = sectionStartPos + desiredIdx + 1 + mediumPos
                        rearrange(iter, adDestIndex)
                    } else if (sectionEndPos == size - 1 && !get(sectionEndPos).isSection) {
                        // If the position falls outside an open-ended last section, the ad goes to
                        // the end of the list.
                        rearrange(iter, size - 1)
                    } else {
                        // Otherwise it goes just before the next section.
                        rearrange(iter, sectionEndPos - 1)
                    }
                }
            }
            return this
        }
    }

    /**
     * `to` is an index into the list after the removal. Moving index 2 to 5 in [a,b,X,c,d,e,f]
     * gives [a,b,c,d,e,X,f].
     */
    private fun MutableList<ArticleItem>.rearrange(from: Int, to: Int) {
        if (from == to) return
        val fromItem = removeAt(from)
        add(to, fromItem)
    }

    /**
     * Case-insensitive match on either the layout or the content style name; a null style name
     * gives false.
     */
    private fun ArticleItem.hasStyle(
        styleName: String
    ): Boolean {
        if (layout.equals(styleName, true)) return true
        if (content?.styles?.name.equals(styleName, true)) return true
        return false
    }

    /**
     * Only ad items marked available for "app" are handled. Each one raises the counter and takes
     * a unit id built from that counter and the ad path, or a special unit id for the configured
     * category when the feed's category id is "1". Other items leave the counter unchanged.
     */
    private fun processCrassAdDisco(
        item: ArticleItem,
        adPath: String?,
        category: String,
        currentCategoryId: String?,
        lastArticlePosition: Int,
        resultItems: MutableList<ArticleItem>,
        currentSectionId: String? = "",
        crassAdsUnit: List<CrassAdsUnit>? = null
    ): Int {
        var localLastArticlePosition = lastArticlePosition
        if (item.type == "ad" && item.availableFor?.get("app") == true) {
            localLastArticlePosition++
            item.id = UnityAdViewModel.getCrassAdId(localLastArticlePosition, adPath)
            val isMainSection = (currentCategoryId == "1")
            if (currentSectionId.isNullOrBlank().not() && crassAdsUnit != null && isMainSection) {
                if (crassAdsUnit.any { unit ->
                        unit.categoryId == currentSectionId
                    }) {
                    // The first config unit whose category matches the current section wins.
                    item.id = UnityAdViewModel.getCrassAdIdSpecials(
                        crassAdsUnit.first { it.categoryId == currentSectionId }.adUnit,
                        adPath
                    )
                }
            }
            item.category = category
            item.isCrassAdItem = true
            resultItems.add(item)
            return localLastArticlePosition
        }
        return localLastArticlePosition
    }

    /**
     * The wideboard id depends only on the ad path; the rectangle id also uses the position and
     * the parent section.
     */
    private fun createAdsItem(
        adPath: String?, category: String?,
        parentSection: ArticleItem?,
        adPos: Int, isWideboardAd: Boolean = false
    ): ArticleItem {
        val adId = if (isWideboardAd) {
            UnityAdViewModel.getWideboardAdId(adPath ?: "")
        } else {
            UnityAdViewModel.getRectangleAdDiscoId(
                adPos, adPath, parentSection
            )
        }
        return getAdItem(adId, category)
    }

    /**
     * A null ad unit becomes an empty string.
     */
    private fun getAdItem(adunit: String?, category: String?): ArticleItem {
        return ArticleItem(adunit ?: "", category, "ad")
    }

    companion object {
        /**
         * Serves both as the default now style to detect and as the style that matching items are
         * switched to.
         */
        const val STYLE_FULLFORMAT_NO_INTERACTION = "20MinutenNow"
    }
}
