package ch.valneza.unity.ui.misc.extensions.model

import ch.valneza.unity.sdk.model.UnityImageSizes
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.ExternalLinkTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser
import ch.valneza.unity.sdk.model.domain.SectionContent
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unity.sdk.model.domain.SectionWidgetContent
import ch.valneza.unity.ui.feature.articles.misc.ArticleUtils

private const val TEASER_BIG_KEY = "big_teaser"
private const val TEASER_SMALL_KEY = "small_teaser"
private const val ARTICLE_TYPE = "article"
private const val AD_TYPE = "ad"
private const val BIG_CELL_TYPE = "big"
internal const val SMALL_CELL_TYPE = "small"

/**
 *  A big cell may only follow a cell that is not big,
 *  and only when the current row of small cells is empty or holds 3 cells.
 * */
fun isBigCellType(lastCellType: String, smallCellsRowCount: Int): Boolean {
    // A row holds three small cells, so a count of 1 or 2 means an unfinished row and the next
    // cell stays small. Two big cells never follow each other.
    return lastCellType != BIG_CELL_TYPE && (smallCellsRowCount == 0 || smallCellsRowCount == 3)
}

/**
 * Generates a unique identifier for an advertisement based on the receiver string and its position.
 *
 * @param position The position of the advertisement in the list.
 * @return A unique identifier for the advertisement.
 */
fun String?.getAdsUniqueId(position: Int): Int {
    // A null receiver counts as hash 0, so null at position 5 gives -5. Int arithmetic wraps on
    // overflow.
    return  -position - (this?.hashCode() ?: 0)
}

fun ArticleTeaser?.isLifestyleTeaser(): Boolean {
    return this?.content?.styles?.name.equals("Lifestyle", ignoreCase = true)
            || this?.layout.equals("Lifestyle", ignoreCase = true)
}

val ArticleTeaser.isEmbeddedTeaserWebView: Boolean
    get() = content?.let {
        it.useEmbedUrl == true && it.embedUrl.isNullOrEmpty().not()
    } ?: false
/**
 * Unlike isEmbeddedTeaserWebView, this does not check that embedUrl is present.
 */
fun ArticleTeaser?.isEmbeddedWebView() = this?.type == "links" && this?.content?.useEmbedUrl == true


/**
 * @return teaser image url according to [imageKey]
 * */
fun ArticleTeaser?.getTeaserImage(): String? {
    // The lambda returns null from this function before checkNotNull can throw, so a null receiver
    // yields null.
    checkNotNull(this) { return null }
    // "400px" is used until setImageKeys has set imageKey.
    return content?.image?.variants?.get(imageKey ?: "400px")?.src
}

fun ArticleTeaser?.isVideoBanner(): Boolean {
    return getTeaserImage()?.let {
        // Only an exact ".mp4" after the last dot counts, compared case-sensitively. A missing
        // image url yields false.
        val extension = it.substring(it.lastIndexOf("."))
        return extension == ".mp4"
    } ?: false
}

/**
 * Returns the big teaser image url from [ArticleContent] (used for share text articles).
 * Variant key depends on the image sizes configuration and screen size.
 * */
fun ArticleContent?.getImageUrlShareDialog(imageSizes: UnityImageSizes?,
                                           isTablet: Boolean = false): String? {
    val variant = imageSizes.getImageVariantKey(isTablet, TEASER_BIG_KEY)
    return this?.image?.variants?.get(variant)?.src
}

/**
 * Sets the image key of every [ArticleTeaser] based on the configuration parameters of the app.
 *
 * @param imageSizes Configuration info based of images variants and sizes.
 * @param isTablet Whether the image is being generated for a tablet or phone.
 */
fun Collection<FeedItem>.setImageKeys(imageSizes: UnityImageSizes?, isTablet: Boolean) {
    forEach {
        (it as? ArticleTeaser)?.let { articleTeaser ->
            val teaserType = articleTeaser.getImageVariantKey(imageSizes, isTablet)
            articleTeaser.imageKey = teaserType
        }
    }
}

/**
 *
 * Retrieve image variant key based on image sizes configuration and device type .
 * Determines whether to use tablet or phone image set based on [isTablet] parameter.
 *
 *
 * @param isTablet Indicates whether the device type is tablet or not.
 * @param type Image type (default: [ARTICLE_TYPE]),
 *             Small cells images type [TEASER_SMALL_KEY]
 *             Big cells images type [TEASER_BIG_KEY]
 * @return The key of the image variant that matches the provided criteria.
 */
fun UnityImageSizes?.getImageVariantKey(isTablet: Boolean, type: String = ARTICLE_TYPE): String {
    val images = if (isTablet) this?.tablet else this?.phone
    // Takes the first configured image whose type starts with the given prefix. "1200px" is used
    // when the config is null, nothing matches, or the match has no variant.
    images?.find { image ->
        image?.type?.startsWith(type) == true
    }?.let {
        return it.variant ?: "1200px"
    } ?: run { return "1200px" }
}

private fun ArticleTeaser?.getImageVariantKey(
    imageSizes: UnityImageSizes?,
    isTablet: Boolean = false
) =
        imageSizes.getImageVariantKey(
            isTablet, this?.cellType ?: TEASER_SMALL_KEY
        )

/**
 * [ArticleTeaser] - content: [ArticleContent] - image
 * @return teaser focus point of the image variant matching the teaser image key
 * */
fun ArticleTeaser?.getFocusPoint() =
    this?.let { teaser ->
        teaser.content?.image?.variants?.get(teaser.imageKey ?: "400px")?.focusPoint
    }

fun ArticleTeaser?.isAdvertisment() = this?.type == AD_TYPE
fun ArticleTeaser?.isArticle() =
    this?.type == "articles" || this?.type == "breakingnews"
fun ArticleTeaser?.isExternalLink() = this?.type == "links"
fun ArticleTeaser?.isSection() = this?.type == "section"
fun ArticleTeaser?.isSlideShow() =
    this?.type == "slideshows" || this?.content?.kickword?.name == "slideshow"

fun ArticleTeaser?.isVideo() = this?.type == "videos"
fun ArticleTeaser?.isSubNavigation() = this?.layout == "subnavigation" && isSection()
fun ArticleTeaser?.isTicker() = this?.type == "tickers"

fun ArticleTeaser?.isSharingEnabled() = this?.content?.settings?.sharingEnabled?.toBoolean() ?: false
fun ArticleTeaser?.isLikesEnabled() = this?.content?.settings?.likesEnabled?.toBoolean() ?: false
fun ArticleTeaser?.isRatingEnabled() = this?.content?.settings?.ratingEnabled?.toBoolean() ?: false
fun ArticleTeaser?.isAdsEnabled() = this?.content?.settings?.adsEnabled?.toBoolean() ?: false
fun ArticleTeaser?.isCommentingEnabled() = this?.content?.settings?.commentingEnabled?.toBoolean()
    ?: false

/**
 * Embedded link teasers never count as breaking news, even when the setting is set.
 */
fun ArticleTeaser?.isBreakingNews() =
    !isEmbeddedWebView() && ((this?.content?.settings?.breakingNews?.toBoolean()
        ?: false) || this?.type == "breakingnews")

fun ArticleTeaser?.isHighCommentRisk() = this?.content.isHighCommentRisk()
fun ArticleTeaser?.isVideoInContent() = this?.content?.settings?.videoInContent?.toBoolean() ?: false
/**
 * Slideshows are never rendered in the web view. A missing setting counts as false.
 */
fun ArticleTeaser?.isRenderInWebView() = this?.type != "slideshows" &&
        this?.content?.settings?.renderedInWebView?.toBoolean() ?: false

fun ArticleTeaser?.isPremium() = this?.content.isPremium()

fun Collection<FeedItem>.setCellsType(isTablet: Boolean = false) {
    var lastCellType = ""
    var smallCellsRowCount = 0
    forEach {
        when (it) {
            is ArticleTeaser -> when {
                // Teasers with an invalid type get no cell type and leave the row state untouched.
                !ArticleUtils.isValidType(it.type) -> {}
                // Ads get a fixed cell type and do not touch the row state, so the article layout
                // around them stays the same.
                it.isAdvertisment() -> {
                    it.cellType = if (isTablet) BIG_CELL_TYPE else SMALL_CELL_TYPE
                }
                it.isSection() -> {
                    lastCellType = "section"
                    smallCellsRowCount = 0
                }
                else -> {
                    // Worked sequence after a section: big, small at position 0, small 1, small 2,
                    // then the count reaches 3 and the next cell is big again with the count back
                    // to 0.
                    lastCellType = if (isBigCellType(lastCellType, smallCellsRowCount)) {
                        smallCellsRowCount = 0
                        BIG_CELL_TYPE
                    } else {
                        it.smallCellPositionInRow = smallCellsRowCount
                        smallCellsRowCount++
                        SMALL_CELL_TYPE
                    }
                    it.cellType = lastCellType
                }
            }
            is NativeAdTeaser -> {
                lastCellType = if (isBigCellType(lastCellType, smallCellsRowCount)) {
                    smallCellsRowCount = 0
                    BIG_CELL_TYPE
                } else {
                    smallCellsRowCount++
                    it.smallCellPositionInRow = smallCellsRowCount - 1
                    SMALL_CELL_TYPE
                }
                it.cellType = lastCellType
            }
            is ExternalLinkTeaser -> {
                // External links are always small, whatever the row state. They add to the row
                // count but get no row position.
                it.apply {
                    cellType = SMALL_CELL_TYPE
                    smallCellsRowCount = smallCellsRowCount % 3 + 1
                }
                lastCellType = SMALL_CELL_TYPE
            }
            else -> if (it is SectionItem || it is SectionWidgetContent
                || (it is SectionContent && it.type == "incentives")) {
                lastCellType = "section"
                smallCellsRowCount = 0
            }
        }
    }
}

fun ArticleContent?.isPremium(): Boolean = this?.settings?.premium ?: false

/**
 * Only the exact lowercase value "high" counts. A missing setting is never high.
 */
fun ArticleContent?.isHighCommentRisk(): Boolean = (this?.settings?.commentRisk ?: "") == "high"
