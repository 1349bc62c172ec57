/*
 * Maps raw feed items to the domain models the app shows: teasers, external-link teasers and
 * section rows. Fields are copied by name, with fallbacks where the item leaves a value null. The
 * slider and tag mappers reuse the section and teaser shapes with a fixed type.
 */
package ch.valneza.unity.sdk.model.data

import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.ExternalLinkTeaser
import ch.valneza.unity.sdk.model.domain.SectionItem

/**
 * The item's own paywall and community take precedence. When either is null, the content's paywall
 * or clientdata's community is used instead; for example, a null item paywall with a content
 * paywall set yields the content's paywall.
 */
fun ArticleItem.toArticleTeaser() = ArticleTeaser(
    id = id,
    category = category,
    pointerCategoryID = pointerCategoryID,
    layout = layout,
    tenant = tenant,
    type = type,
    subType = subtype,
    feed = feed,
    clientdata = clientdata,
    content = content,
    nextPageUrl = nextPageUrl,
    title = title,
    showTitle = showTitle,
    paywall = paywall ?: content?.paywall,
    readAt = readAt,
    isArticleLiked = isArticleLiked,
    community = community ?: clientdata?.community,
    duration = duration,
    embedUrl = embedUrl,
    fullUrlPath = fullUrlPath,
    videoId = videoId,
    icon = icon,
    isArticleShared = isArticleShared
)

/**
 * The first non-null value wins: the item's embedUrl, then content.embedUrl, then content.url. If
 * all are null, the result is null.
 */
fun ArticleItem.toExternalLinkTeaser() = ExternalLinkTeaser(
    id = id,
    category = category,
    type = type,
    content = content,
    embedUrl = embedUrl ?: content?.embedUrl ?: content?.url
)

/**
 * A showTitle of "true" in any letter case gives true; null or any other text gives false.
 */
fun ArticleItem.toSectionItem() = SectionItem(
    title = title,
    layout = layout,
    pointerCategoryID = pointerCategoryID,
    fullUrlPath = fullUrlPath,
    customTypeIdentifier = identifier,
    showTitle = showTitle?.toBoolean() == true,
    subtype = subtype,
    type = type,
    icon = icon,
    url = url
)

/** A slider is shown as a section row whose url points at the slider's content. */
fun ArticleItem.toSliderItem() = SectionItem(
    title = title ?: content?.title,
    layout = layout,
    pointerCategoryID = pointerCategoryID ?: id,
    fullUrlPath = fullUrlPath,
    customTypeIdentifier = identifier,
    showTitle = showTitle?.toBoolean() == true,
    subtype = subtype,
    type = "slider",
    icon = icon,
    url = url ?: content?.url
)

/** A tag is shown as a teaser of type "tag" that opens the tag's feed. */
fun ArticleItem.toTagItem() = toArticleTeaser().apply { type = "tag" }
