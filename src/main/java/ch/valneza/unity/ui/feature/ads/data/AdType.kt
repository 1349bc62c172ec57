/*
 * Names each step of an ad waterfall and carries that step's unit id, plus, for DFP and Melsadex,
 * the article or share URL the step needs. Each subclass fixes its name from a companion constant,
 * and its getters return the constructor values under the names callers read.
 */
package ch.valneza.unity.ui.feature.ads.data

import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * One step of an ad waterfall. name is what an ad view reports in onAdFailedToLoad(type).
 */
sealed class AdType(val name: String) {

    class DfpAd(
        val adUnitId: String?,
        val unityArticle: UnityArticle? = null,
        val articleShareUrl: String? = null
    ) : AdType(NAME_DFP) {
        val dfpAdUnitId: String? get() = adUnitId
        val story: UnityArticle? get() = unityArticle
        val shareUrl: String? get() = articleShareUrl
    }

    class BbwAd(val adUnitId: String?) : AdType(NAME_BBW) {
        val dfpAdUnitId: String? get() = adUnitId
    }

    class MelsadexAd(
        val adUnitId: String?,
        val articleShareUrl: String? = null
    ) : AdType(NAME_MELSADEX) {
        val dfpAdUnitId: String? get() = adUnitId
        val shareUrl: String? get() = articleShareUrl
    }

    companion object {
        const val NAME_DFP = "dfp"
        const val NAME_BBW = "bbw"
        const val NAME_MELSADEX = "melsadex"
    }
}
