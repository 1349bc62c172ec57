/*
 * Builds Google Ad Manager requests, tracks the load state of one ad slot in public mutable flags,
 * and turns native custom-format ads into UnityTemplateAd values. Callers store a unit suffix with
 * setAdParameters, and getFullAdUnitId prefixes it with the configured base unit. getAdRequest
 * adds targeting, content URL, correlator and publisher-provided ID. reset clears the loading,
 * loaded, expanded and closed flags and the suffix. The companion object builds ad unit path
 * strings from positions, section paths and an ad path.
 */
package ch.valneza.unity.ui.feature.ads

import android.os.Bundle
import ch.valneza.unity.domain.misc.extensions.toAdUnit
import ch.valneza.unity.domain.usecases.ads.DfpAdsCustomParametersBuilder
import ch.valneza.unity.domain.usecases.ads.PublisherProvidedIdProvider
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.feature.ads.data.UnityTemplateAd
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

class UnityAdViewModel(
    val unityTargetConfig: UnityTargetConfig,
    private val customParametersBuilder: DfpAdsCustomParametersBuilder,
    private val ppidProvider: PublisherProvidedIdProvider,
) {
    /**
     * Holds only the unit suffix, and isSameAdId compares against it; it is null until
     * setAdParameters is called and again after reset.
     */
    private var unitId: String? = null
    var isAdLoading: Boolean = false
    var isAdLoaded: Boolean = false
    var isImpressionsRecorded: Boolean = false
    var isAdWasExpanded: Boolean = false
    var isAdClosed = false
    var isAttached: Boolean = false
    var lastAdsCallTime: String? = null

    fun getAdRequest(
        story: UnityArticle? = null,
        contentUrl: String? = null,
        correlator: String? = null,
    ): AdManagerAdRequest {
        val requestBuilder = AdManagerAdRequest.Builder()
        // With no story, pageId is null and isPremium is false; contentUrl is passed here even
        // when it is empty.
        val customParameters = customParametersBuilder.getParameters(
            pageId = story?.id,
            isPremium = story?.isPremium() == true,
            sturePurl = contentUrl,
        )

        // Every parameter from the builder becomes one custom targeting key/value pair.
        customParameters.entries.forEach { customParameter ->
            requestBuilder.addCustomTargeting(customParameter.key, customParameter.value)
        }

        // The content URL is set only when it is non-null and non-empty.
        if (!contentUrl.isNullOrEmpty()) {
            requestBuilder.setContentUrl(contentUrl)
        }

        // The correlator reaches the request only through the AdMobAdapter network extras bundle,
        // under the key "correlator", and only when it is non-empty.
        if (!correlator.isNullOrEmpty()) {
            val extras = Bundle()
            extras.putString("correlator", correlator)
            requestBuilder.addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                extras,
            )
        }

        // The publisher-provided ID is set only when the provider returns a non-null value.
        ppidProvider.getPublisherProvidedId()?.let {
            requestBuilder.setPublisherProvidedId(it)
        }

        return requestBuilder.build()
    }

    fun getFullAdUnitId(): String {
        return unityTargetConfig.adsParameters.dfp.baseAdUnit + unitId
    }

    fun getNativeAd(nativeCustomTemplateAd: NativeCustomFormatAd): UnityTemplateAd {
        // A non-empty "image_url" text asset wins; if it is empty or absent, the URI of the
        // "image" asset is used, which may itself be null.
        val imageUrl = nativeCustomTemplateAd.getText("image_url")?.toString()?.ifEmpty {
            nativeCustomTemplateAd.getImage("image")?.uri?.toString()
        } ?: nativeCustomTemplateAd.getImage("image")?.uri?.toString()

        // PROMETHEUS reads each field from the asset of the same name. Other tenants remap assets:
        // "text" becomes the title, "title" becomes the header text, and "customHeaderText"
        // becomes the kickword.
        return when (unityTargetConfig.unityTenantsGroup) {
            UnityTenantsGroup.PROMETHEUS -> UnityTemplateAd(
                customHeaderText = nativeCustomTemplateAd.getText("customHeaderText")?.toString(),
                title = nativeCustomTemplateAd.getText("title")?.toString(),
                link = nativeCustomTemplateAd.getText("clickThroughUrl")?.toString(),
                kickword = nativeCustomTemplateAd.getText("kickwordText")?.toString(),
                kickwordColor = nativeCustomTemplateAd.getText("kickwordColor")?.toString(),
                image = imageUrl,
                teaserType = nativeCustomTemplateAd.getText("teaserType")?.toString(),
            )

            else -> UnityTemplateAd(
                title = nativeCustomTemplateAd.getText("text")?.toString(),
                customHeaderText = nativeCustomTemplateAd.getText("title")?.toString(),
                link = nativeCustomTemplateAd.getText("clickThroughUrl")?.toString(),
                kickword = nativeCustomTemplateAd.getText("customHeaderText")?.toString(),
                kickwordColor = nativeCustomTemplateAd.getText("kickwordColor")?.toString(),
                image = imageUrl,
                teaserType = nativeCustomTemplateAd.getText("teaserType")?.toString(),
            )
        }
    }

    fun isSameAdId(adUnitId: String?): Boolean {
        // Two nulls match, so after reset a null argument returns true.
        return unitId == adUnitId
    }

    /**
     * isImpressionsRecorded, isAttached and lastAdsCallTime are left unchanged here.
     */
    fun reset() {
        this.isAdLoaded = false
        this.isAdWasExpanded = false
        this.isAdLoading = false
        this.unitId = null
        this.isAdClosed = false
    }

    fun setAdParameters(adUnitId: String?) {
        this.unitId = adUnitId
    }

    fun setAdLoaded() {
        this.isAdLoading = false
        this.isAdLoaded = true
    }

    companion object {

        const val BRAND_DAY_PREFIX = "inside-full-brandday"

        const val STICKY_PREFIX = "inside-full-sticky"

        const val CRASS2_UNIT_ID_PREFIX = "paid-inside-full-pos"

        const val CRASS_UNIT_ID_PREFIX_SPECIAL = "paid-inside-full-specials"

        fun getNowAdId(pos: Int): String {
            return "inside-full-now-pos$pos"
        }

        fun getBrandDayAdId(adPath: String): String {
            return "$BRAND_DAY_PREFIX/$adPath"
        }

        fun getCrassAdIdSpecials(
            adUnitPrefix: String,
            adPath: String?,
        ): String {
            return "$adUnitPrefix/$adPath"
        }

        fun getCrassAdId(
            pos: Int,
            adPath: String?,
        ): String {
            return "$CRASS2_UNIT_ID_PREFIX$pos/$adPath"
        }

        /**
         * For example, pos 2 gives "inside-full-comment-pos2", or
         * "inside-full-comment-pos2-backfill" with fallback.
         */
        fun getCommentAdId(pos: Int, fallback: Boolean = false): String {
            return if (fallback) {
                "inside-full-comment-pos$pos-backfill"
            } else {
                "inside-full-comment-pos$pos"
            }
        }

        fun getEndContentAdId(adPath: String): String {
            return "inside-full-content-end/$adPath"
        }

        fun getRectangleAdDiscoId(
            pos: Int,
            adPath: String?,
            lastSection: ArticleItem?,
        ): String {
            // Position 0 adds no suffix. The section branch applies when showTitle is null or
            // toBoolean() returns true; it uses fullUrlPath as is and omits adPath. For example,
            // pos 2 with fullUrlPath "sport" gives "inside-full-sport-pos2".
            val postFix = if (pos == 0) "" else "-pos$pos"
            return if (lastSection != null && (lastSection.showTitle == null || lastSection.showTitle.toBoolean())) {
                "inside-full-${lastSection.fullUrlPath}$postFix"
            } else {
                "inside-full$postFix/$adPath"
            }
        }

        fun getWideboardAdId(
            adPath: String?,
        ): String {
            return "inside-full-top/$adPath"
        }

        fun getWideboardDurableAdId(
            adPath: String?,
        ): String {
            return "inside-top/$adPath/top"
        }

        fun getRectangleAdId(
            pos: Int,
            adPath: String?,
            lastSection: ArticleItem?,
            article: Boolean = false,
        ): String {
            // Any non-null section takes precedence and ignores the article flag. Without a
            // section, pos 1, adPath "home" and article true give "inside-full-content-pos1/home".
            return lastSection?.let {
                "inside-full-${toAdUnit(it.fullUrlPath)}-pos$pos/$adPath"
            } ?: run {
                val postFix = if (article) "-content" else ""
                "inside-full$postFix-pos$pos/$adPath"
            }
        }

        fun getRectangleDurableAdId(
            pos: Int,
            adPath: String?,
            lastSection: ArticleItem?,
            article: Boolean = false,
        ): String {
            // Article requests delegate with article = false, so their IDs never carry "-content".
            if (article) return getRectangleAdId(pos, adPath, lastSection, false)

            // For example, pos 3 and adPath "home" give "inside-pos3/home/top" without a section.
            return if (lastSection == null) {
                "inside-pos$pos/$adPath/top"
            } else {
                "inside-pos$pos/$adPath/${toAdUnit(lastSection.fullUrlPath)}"
            }
        }

        fun getRecommenderAdId(
            pos: Int,
            adPath: String?,
        ): String {
            // A null adPath leaves an empty final segment, giving "inside-full-recommender-pos1/"
            // for pos 1.
            return "inside-full-recommender-pos$pos/${adPath ?: ""}"
        }

        fun getInsideFullStickyAdId(
            brandDayAdId: String?,
        ): String? {
            // Every occurrence of the brand-day prefix is swapped, so "inside-full-brandday/x"
            // becomes "inside-full-sticky/x"; null stays null.
            return brandDayAdId?.replace(BRAND_DAY_PREFIX, STICKY_PREFIX)
        }
    }
}
