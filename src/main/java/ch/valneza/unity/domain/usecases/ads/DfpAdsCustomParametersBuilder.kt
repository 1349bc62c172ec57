package ch.valneza.unity.domain.usecases.ads

/**
 * Custom targeting of an ad request: the page (story) id, whether it is premium content, the
 * content url and the ad preview key of the hidden settings.
 */
open class DfpAdsCustomParametersBuilder(private val adsManager: UnityAdsManager) {

    open fun getParameters(pageId: String?, isPremium: Boolean, sturePurl: String?): Map<String, String> =
        buildMap {
            pageId?.takeIf { it.isNotEmpty() }?.let { put("pageId", it) }
            put("premium", if (isPremium) "1" else "0")
            sturePurl?.takeIf { it.isNotEmpty() }?.let { put("sturePurl", it) }
            adsManager.adPreView.takeIf { it.isNotEmpty() }?.let { put("adpreview", it) }
        }
}
