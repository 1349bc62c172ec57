package ch.valneza.unity.ui.feature.ads

/**
 * What an ad creative can ask of its view through app events (see DfpAppEventListener).
 */
interface UnityAdAppEventListener {
    fun closeAd()
    fun setAdTitleText(text: String?)
    fun setHref(url: String?)
    fun updateAdTitleVisibility()
}
