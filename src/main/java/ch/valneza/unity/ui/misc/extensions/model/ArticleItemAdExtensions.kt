package ch.valneza.unity.ui.misc.extensions.model

import android.net.Uri
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.feature.ads.UnityAdViewModel

/**
 * A crass (paid teaser) ad: an ad item the feed transformer marked as crass or, for PROMETHEUS,
 * an ad whose unit is a paid "paid-inside-full-pos" unit.
 */
fun ArticleItem.isCrassAd(group: UnityTenantsGroup): Boolean {
    if (type != "ad") return false
    if (isCrassAdItem) return true
    return group == UnityTenantsGroup.PROMETHEUS && id?.startsWith(UnityAdViewModel.CRASS2_UNIT_ID_PREFIX) == true
}

/**
 * The teaser position a crass ad wants in its section: the number after "pos" in its unit id
 * ("paid-inside-full-pos3/news" gives 3); null without one.
 */
fun ArticleItem.getCrassTeaserPos(group: UnityTenantsGroup): Int? {
    if (!isCrassAd(group)) return null
    return id?.let { CRASS_POSITION.find(it)?.groupValues?.get(1)?.toIntOrNull() }
}

/**
 * The feed row of a crass ad, loaded as a native ad with the feed's correlator.
 */
fun ArticleItem.toNativeAdTeaser(correlation: String?, group: UnityTenantsGroup): NativeAdTeaser =
    NativeAdTeaser(
        id = id.orEmpty(),
        category = category,
        correlator = correlation,
        allowPlaceholder = group == UnityTenantsGroup.DISCO
    )

/**
 * For a teaser whose url is an app deep link of the given host ("…://cmd/slider?category=7"),
 * the action: the first path segment ("slider") or the "action" parameter; null for other urls.
 */
fun ArticleItem.getDeepLinkTeaserAction(cmdDeepLinkHost: String): String? {
    val url = content?.url ?: return null
    val uri = try {
        Uri.parse(url)
    } catch (e: Exception) {
        return null
    }
    if (!uri.host.equals(cmdDeepLinkHost, ignoreCase = true)) return null
    return uri.pathSegments.firstOrNull() ?: uri.getQueryParameter("action")
}

private val CRASS_POSITION = Regex("pos(\\d+)")
